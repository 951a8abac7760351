/*
 * Tests whether a file extension is one of seven image types.
 */
package com.belnonex.hidrive.core.manager.predicate;

import com.belnonex.hidrive.core.interfaces.predicate.Predicate;

import java.util.Arrays;
import java.util.List;

public class AllowedImagesFormatPredicate implements Predicate<String> {

    private static final List<String> imageViewTypes = Arrays.asList("png", "gif", "jpg", "jpeg", "bmp", "tif", "tiff");


    @Override
    public boolean satisfied(String target) {
        // The match is exact and case-sensitive, so "jpg" and "jpeg" both pass because each is
        // listed, but "JPG" fails.
        return imageViewTypes.contains(target);
    }
}
