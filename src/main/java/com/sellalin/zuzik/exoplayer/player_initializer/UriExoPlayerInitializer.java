/*
 * Prepares an ExoPlayer for progressive playback from one path or URI string given at
 * construction. initializePlayerWithSource builds a data source factory that reads local content
 * itself and sends remote requests with the configured user agent and the factory's headers. It
 * then turns the string into a Uri depending on whether a file exists at that path, and prepares
 * the player. createDeviceSleep returns a WiFiDeviceSleep for the given context.
 */
package com.sellalin.zuzik.exoplayer.player_initializer;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.sellalin.zuzik.exoplayer.player_initializer.predicate.LocalFileUriPredicate;
import com.sellalin.zuzik.player.device_sleep.DeviceSleep;
import com.sellalin.zuzik.player.device_sleep.WiFiDeviceSleep;
import com.sellalin.zuzik.player.exception.PlayerInitializeException;
import com.sellalin.zuzik.player.interfaces.HeadersFactory;
import com.sellalin.zuzik.player.null_object.NullHeadersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.File;

public class UriExoPlayerInitializer implements ExoPlayerInitializer {

    private final String uri;
    private final String userAgent;
    /**
     * Never null after construction, since a null argument falls back to
     * NullHeadersFactory.INSTANCE.
     */
    private HeadersFactory headersFactory = NullHeadersFactory.INSTANCE;

    public UriExoPlayerInitializer(String uri, HeadersFactory headersFactory, String userAgent) {
        this.uri = uri;
        this.userAgent = userAgent;
        this.headersFactory = headersFactory != null ? headersFactory : NullHeadersFactory.INSTANCE;
    }

    public UriExoPlayerInitializer(String uri, String userAgent) {
        this(uri, null, userAgent);
    }

    @Override
    public void initializePlayerWithSource(Context context, ExoPlayer exoPlayer) throws PlayerInitializeException {

        ProgressiveMediaSource.Factory factory = new ProgressiveMediaSource.Factory(getDataSourceFactory(context));
        factory.setExtractorsFactory(new DefaultExtractorsFactory());

        boolean isNetworkAvailable = !new LocalFileUriPredicate().apply(uri);

        MediaSource mediaSource = isNetworkAvailable ? factory.createMediaSource(Uri.parse(uri)) : factory.createMediaSource(Uri.fromFile(new File(uri)));

        // Both flags false: the player keeps its current position and state instead of resetting
        // them.
        exoPlayer.prepare(mediaSource, false, false);
    }

    @NonNull
    protected DefaultDataSourceFactory getDataSourceFactory(Context context) {
        // createHeaders is called on every invocation. DefaultDataSourceFactory reads local
        // schemes itself and hands http and https requests to this HTTP factory.
        ExoHttpDataSourceFactory exoHttpDataSourceFactory = new ExoHttpDataSourceFactory(userAgent, headersFactory.createHeaders());
        return new DefaultDataSourceFactory(context,
                new DefaultBandwidthMeter(), exoHttpDataSourceFactory);
    }

    @Override
    public DeviceSleep createDeviceSleep(Context context) {
        return new WiFiDeviceSleep(context);
    }
}
