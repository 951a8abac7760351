/*
 * Accepts a string that contains the top-level marker anywhere and ends in ".c"; e.g.
 * "/x/D_HDTLRN_a.c" passes and "/x/D_HDTLRN_a" fails.
 */
package com.belnonex.hidrive.encryption;

import com.belnonex.hidrive.core.interfaces.predicate.Predicate;

public class TopLevelEncryptionFolderPredicate implements Predicate<String> {
    @Override
    public boolean satisfied(final String s) {
        return s.contains(HdCryptConst.TOP_LEVEL_DIR_PREFIX) && s.endsWith(HdCryptConst.TOP_LEVEL_DIR_PREFIX_SUFFIX);
    }
}
