/*
 * Keeps search result files in a list in memory. save appends rather than replaces, so callers
 * clear first to swap in new results, and getAll returns the live list itself.
 */
package com.belnonex.hidrive.activity.pictureviewer.search;

import com.belnonex.hidrive.core.api.dal.FileInfo;

import java.util.ArrayList;
import java.util.List;

public class InMemorySearchRepository implements SearchRepository {

    private final List<FileInfo> items = new ArrayList<>();

    @Override
    public List<FileInfo> getAll() {
        return items;
    }

    @Override
    public void save(List<FileInfo> list) {
        items.addAll(list);
    }

    @Override
    public void clear() {
        items.clear();
    }

}
