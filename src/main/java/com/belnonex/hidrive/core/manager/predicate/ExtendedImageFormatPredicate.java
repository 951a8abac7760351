package com.belnonex.hidrive.core.manager.predicate;

import com.belnonex.hidrive.core.interfaces.predicate.Predicate;

import java.util.Arrays;
import java.util.List;

/**
 * Image formats the platform can't decode itself; the app shows them through images rendered by the server.
 */
public class ExtendedImageFormatPredicate implements Predicate<String> {

    private static final List<String> extendedImageTypes = Arrays.asList("tif", "tiff", "heic", "heif");

    /**
     * Case-sensitive exact match on the extension without a dot; null gives false.
     */
    @Override
    public boolean satisfied(String target) {
        return extendedImageTypes.contains(target);
    }
}
