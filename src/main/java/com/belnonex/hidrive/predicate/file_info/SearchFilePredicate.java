/*
 * True only for a path exactly equal to PathUtils.ROOT; any subpath of it gives false.
 */
package com.belnonex.hidrive.predicate.file_info;

import com.sellalin.zuzik.navigationview.file.PathUtils;
import com.belnonex.hidrive.core.interfaces.predicate.Predicate;

public class SearchFilePredicate implements Predicate<String> {

    @Override
    public boolean satisfied(String filePath) {
        return filePath.equals(PathUtils.ROOT);
    }
}
