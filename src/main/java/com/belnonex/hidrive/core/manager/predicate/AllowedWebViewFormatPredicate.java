/*
 * Tests whether a file extension is one of six text-like types.
 */
package com.belnonex.hidrive.core.manager.predicate;

import com.belnonex.hidrive.core.interfaces.predicate.Predicate;

import java.util.Arrays;
import java.util.List;

public class AllowedWebViewFormatPredicate implements Predicate<String> {

    private static final List<String> webViewTypes = Arrays.asList("htm", "html", "txt", "css", "c", "h");

    @Override
    public boolean satisfied(String target) {
        // The match is exact and case-sensitive, so "c" and "h" pass but "C" fails.
        return webViewTypes.contains(target);
    }
}
