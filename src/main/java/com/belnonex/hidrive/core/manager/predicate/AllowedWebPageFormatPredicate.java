/*
 * Tests whether a file extension names a web page link.
 */
package com.belnonex.hidrive.core.manager.predicate;

import com.belnonex.hidrive.core.interfaces.predicate.Predicate;

import java.util.Arrays;
import java.util.List;

public class AllowedWebPageFormatPredicate implements Predicate<String> {
    private static final List<String> webPageTypes = Arrays.asList("url");

    @Override
    public boolean satisfied(String target) {
        // Only the exact, lowercase string "url" passes.
        return webPageTypes.contains(target);
    }
}
