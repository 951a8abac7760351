/*
 * Tests whether a file extension is one of seven audio types.
 */
package com.belnonex.hidrive.core.manager.predicate;

import com.belnonex.hidrive.core.interfaces.predicate.Predicate;

import java.util.Arrays;
import java.util.List;

public class AllowedAudioFormatPredicate implements Predicate<String> {

    private static final List<String> streamedAudioViewTypes = Arrays.asList("mp3","ogg", "wav", "m4a", "amr", "aac", "flac");

    @Override
    public boolean satisfied(String target) {
        // The match is exact and case-sensitive, so "mp3" passes, while "MP3", ".mp3" and null do
        // not.
        return streamedAudioViewTypes.contains(target);
    }
}
