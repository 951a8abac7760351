/*
 * Defines five named modes as enum constants for callers to choose among.
 */
package com.belnonex.hidrive.bll;

public enum FileSourceMode {
    FOLDER,
    FAVORITES,
    ALBUM,
    SHARES,
    SEARCH,
}
