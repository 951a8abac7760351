/*
 * Tests a file extension against ten castable media types: three video ones and all seven audio
 * ones.
 */
package com.belnonex.hidrive.core.manager.predicate;

import com.belnonex.hidrive.core.interfaces.predicate.Predicate;

import java.util.Arrays;
import java.util.List;

public class AllowedChromecastMediaFormatPredicate implements Predicate<String> {
    private static final List<String> streamedVideoViewTypes;

    @Override
    public boolean satisfied(String target) {
        // The match is exact and case-sensitive, and "3gp" fails here even though the plain video
        // list accepts it.
        return streamedVideoViewTypes.contains(target);
    }

    static {
        streamedVideoViewTypes = Arrays.asList("mp4", "m4v", "webm", "mp3", "ogg", "wav", "m4a", "amr", "aac", "flac");
    }
}
