package com.belnonex.hidrive.core.manager.predicate;

import com.belnonex.hidrive.core.interfaces.predicate.Predicate;

import java.util.Arrays;
import java.util.List;

/**
 * Image formats the platform decodes itself, so the app shows them from the file.
 */
public class NativeImageFormatPredicate implements Predicate<String> {

    private static final List<String> nativeImageTypes = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");

    /**
     * Case-sensitive exact match on the extension without a dot; null gives false.
     */
    @Override
    public boolean satisfied(String target) {
        return nativeImageTypes.contains(target);
    }
}
