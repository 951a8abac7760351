/*
 * Builds ExoPlayer HTTP data sources that share one user agent, one pair of timeouts, one redirect
 * setting and one set of extra request headers, all fixed at construction. Each createDataSource
 * call makes a new DefaultHttpDataSource, attaches a fresh bandwidth meter and copies every header
 * onto it. getDefaultRequestProperties reports those same headers.
 */
package com.sellalin.zuzik.exoplayer.player_initializer;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.util.Map;

public final class ExoHttpDataSourceFactory implements HttpDataSource.Factory {

    /**
     * Stored as passed, not copied, so entries the caller adds later reach data sources created
     * afterward. Must not be null, because createDataSource and getDefaultRequestProperties both
     * iterate it.
     */
    private final Map<String, String> headers;
    private final String userAgent;
    private final boolean allowCrossProtocolRedirects;
    private final int connectTimeoutMillis;
    private final int readTimeoutMillis;

    public ExoHttpDataSourceFactory(String userAgent, Map<String, String> headers) {
        // Uses the library's default connect and read timeouts, and disallows redirects that
        // switch between http and https.
        this(userAgent, DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS, DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, false, headers);
    }

    public ExoHttpDataSourceFactory(String userAgent, int connectTimeoutMillis, int readTimeoutMillis, boolean allowCrossProtocolRedirects, Map<String, String> headers) {
        this.userAgent = userAgent;
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
        this.headers = headers;
    }

    public void setDefaultRequestProperty(String name, String value) {
    }

    public void clearDefaultRequestProperty(String name) {
    }

    public void clearAllDefaultRequestProperties() {
    }

    @Override
    public HttpDataSource.Factory setDefaultRequestProperties(Map<String, String> defaultRequestProperties) {
        return this;
    }

    @Override
    public DefaultHttpDataSource createDataSource() {
        DefaultHttpDataSource defaultHttpDataSource = new DefaultHttpDataSource(this.userAgent, this.connectTimeoutMillis, this.readTimeoutMillis, this.allowCrossProtocolRedirects, null);
        // A new meter for each source, so no bandwidth estimate is shared between the sources this
        // factory creates.
        defaultHttpDataSource.addTransferListener(new DefaultBandwidthMeter());

        // Sets every configured header on this source, so each request it opens sends them.
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            defaultHttpDataSource.setRequestProperty(entry.getKey(), entry.getValue());
        }

        return defaultHttpDataSource;
    }

    @Override
    public HttpDataSource.RequestProperties getDefaultRequestProperties() {
        // Built anew on each call from the current map, so changes to the returned object never
        // reach data sources created later.
        HttpDataSource.RequestProperties requestProperties = new HttpDataSource.RequestProperties();

        for (Map.Entry<String, String> entry : headers.entrySet()) {
            requestProperties.set(entry.getKey(), entry.getValue());
        }

        return requestProperties;
    }
}
