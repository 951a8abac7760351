/*
 * Supplies a map of headers; NullHeadersFactory returns null instead of a map.
 */
package com.sellalin.zuzik.player.interfaces;

import java.util.Map;

public interface HeadersFactory {
    Map<String, String> createHeaders();
}
