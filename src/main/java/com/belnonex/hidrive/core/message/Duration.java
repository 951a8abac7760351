package com.belnonex.hidrive.core.message;

/**
 * INDEFINITE has no toast length, so toasts show it as short.
 */
public enum Duration {
    SHORT,
    LONG,
    INDEFINITE
}
