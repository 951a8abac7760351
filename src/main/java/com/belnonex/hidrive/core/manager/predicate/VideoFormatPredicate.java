/*
 * Accepts a value only when it exactly matches one of five listed video extensions; matching is
 * case-sensitive, so "MP4" fails.
 */
package com.belnonex.hidrive.core.manager.predicate;

import com.belnonex.hidrive.core.interfaces.predicate.Predicate;

import java.util.Arrays;
import java.util.List;

public class VideoFormatPredicate implements Predicate<String> {

    private static final List<String> videoTypes = Arrays.asList("3gp", "mp4", "mkv", "ts", "webm");

    @Override
    public boolean satisfied(String value) {
        return videoTypes.contains(value);
    }
}
