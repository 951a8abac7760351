/*
 * Tests whether a file extension is one of four video types.
 */
package com.belnonex.hidrive.core.manager.predicate;

import com.belnonex.hidrive.core.interfaces.predicate.Predicate;

import java.util.Arrays;
import java.util.List;

public class AllowedVideoFormatPredicate implements Predicate<String> {

    private static final List<String> streamedVideoViewTypes = Arrays.asList("3gp", "mp4", "m4v", "webm");

    @Override
    public boolean satisfied(String target) {
        // The match is exact and case-sensitive, so "mp4" passes but "MP4" and ".mp4" fail.
        return streamedVideoViewTypes.contains(target);
    }
}
