package com.belnonex.hidrive.utils;

/**
 * Paths in the form of document ids of the storage access framework, e.g. "primary:DCIM/Camera".
 */
public final class UriPathUtils {

    private static final char SEPARATOR = '/';
    private static final char ROOT_SEPARATOR = ':';

    private UriPathUtils() {
    }

    /**
     * @return true if {@code first} lies inside {@code second} (at any depth); a folder is no
     * subfolder of itself
     */
    public static boolean firstPathIsSubfolderOfSecond(String first, String second) {
        if (second.isEmpty() || first.length() <= second.length()) {
            return false;
        }
        char last = second.charAt(second.length() - 1);
        String prefix = last == SEPARATOR || last == ROOT_SEPARATOR ? second : second + SEPARATOR;
        return first.startsWith(prefix);
    }
}
