/*
 * Builds German-locale ICU collation keys for sorting; synchronized so the single shared Collator
 * is never used by two threads at once.
 */
package com.belnonex.hidrive.manager;

import com.ibm.icu.text.CollationKey;
import com.ibm.icu.text.Collator;

import java.util.Locale;

public class CollationUtil {
    private static Collator collator = Collator.getInstance(Locale.GERMAN);

    public static synchronized CollationKey getCollationKey(String item) {
        return collator.getCollationKey(item);
    }
}
