/*
 * Collects error strings, reports whether any were added, returns them combined as one string, and
 * can be cleared.
 */
package com.belnonex.hidrive.core.utils.interfaces;

public interface IErrorBucket {
    boolean hasErrors();
    String getAllErrors();
    void addError(String error);
    void clear();
}
