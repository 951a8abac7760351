package com.belnonex.hidrive.core.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 for texts that go into URLs and headers.
 */
public final class Base64Utils {

    private Base64Utils() {
    }

    /**
     * @return the UTF-8 bytes of {@code text} in Base64, on one line
     */
    public static String base64Encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
