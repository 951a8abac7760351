/*
 * Shared, stateless HeadersFactory whose createHeaders returns null rather than a map, so callers
 * must handle a null result.
 */
package com.sellalin.zuzik.player.null_object;

import com.sellalin.zuzik.player.interfaces.HeadersFactory;

import java.util.Map;

public final class NullHeadersFactory implements HeadersFactory {

    public static final NullHeadersFactory INSTANCE = new NullHeadersFactory();

    private NullHeadersFactory() {}

    @Override
    public Map<String, String> createHeaders() {
        return null;
    }
}
