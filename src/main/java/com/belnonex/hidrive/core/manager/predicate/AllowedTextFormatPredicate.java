/*
 * Accepts a value only when it equals "txt" exactly; the match is case-sensitive, so "TXT" or
 * ".txt" is rejected.
 */
package com.belnonex.hidrive.core.manager.predicate;

import com.belnonex.hidrive.core.interfaces.predicate.Predicate;

import java.util.Collections;
import java.util.List;

public class AllowedTextFormatPredicate implements Predicate<String> {
    private static final List<String> textTypes = Collections.singletonList("txt");

    @Override
    public boolean satisfied(String value) {
        return textTypes.contains(value);
    }
}
