package com.belnonex.hidrive.core.utils;

import android.net.Uri;

/**
 * Helpers for building request URLs.
 */
public final class UrlUtils {

    private static final String SCHEME_SEPARATOR = "://";

    private UrlUtils() {
    }

    /**
     * @return {@code value} encoded for use as a query parameter value
     */
    public static String encodeUrlQueryValue(String value) {
        return Uri.encode(value);
    }

    /**
     * Collapses repeated slashes in the part after the scheme, e.g. "https://host//api/file" becomes
     * "https://host/api/file".
     */
    public static String normalizeSlashesInUrl(String url) {
        int schemeEnd = url.indexOf(SCHEME_SEPARATOR);
        int start = schemeEnd < 0 ? 0 : schemeEnd + SCHEME_SEPARATOR.length();
        return url.substring(0, start) + url.substring(start).replaceAll("/{2,}", "/");
    }
}
