package com.belnonex.hidrive.core.pagination;

import com.belnonex.hidrive.core.utils.file_view_display_params.SortType;
import com.belnonex.hidrive.core.utils.file_view_display_params.Sorter;
import com.sellalin.zuzik.itemsview.recyclerview.adapter.DataSource;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * A data source whose items come out sorted by a sort type. It wraps either a fixed list of items
 * or another data source (to re-sort what that one supplies). The sorting works on a copy, so the
 * wrapped list is never reordered.
 */
public class SortedDataSource<Item> implements DataSource<List<Item>> {

    private final DataSource<List<Item>> source;
    private final Sorter<Item> sorter;
    private final SortType sortType;

    public SortedDataSource(final List<Item> items, Sorter<Item> sorter, SortType sortType) {
        this(new DataSource<List<Item>>() {
            @Override
            public Observable<List<Item>> load() {
                return Observable.just(items);
            }
        }, sorter, sortType);
    }

    public SortedDataSource(DataSource<List<Item>> source, Sorter<Item> sorter, SortType sortType) {
        this.source = source;
        this.sorter = sorter;
        this.sortType = sortType;
    }

    @Override
    public Observable<List<Item>> load() {
        return source.load().map(new Function<List<Item>, List<Item>>() {
            @Override
            public List<Item> apply(List<Item> items) {
                final List<Item> sorted = new ArrayList<>(items);
                sorter.sort(sorted, sortType);
                return sorted;
            }
        });
    }
}
