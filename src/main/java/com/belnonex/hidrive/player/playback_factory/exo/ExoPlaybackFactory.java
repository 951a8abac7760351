/*
 * Builds ExoPlayer-backed playbacks. The constructor stores the source URI, header factory, user
 * agent and cache, and each create call passes them to a new ExoDefaultPlayerInitializer wrapped
 * in a new ExoPlayback.
 */
package com.belnonex.hidrive.player.playback_factory.exo;

import android.content.Context;

import com.sellalin.zuzik.exoplayer.playback.ExoPlayback;
import com.sellalin.zuzik.player.interfaces.HeadersFactory;
import com.sellalin.zuzik.player.interfaces.Playback;
import com.sellalin.zuzik.player.interfaces.PlaybackFactory;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.belnonex.hidrive.player.playback_factory.exo.initializer.ExoDefaultPlayerInitializer;

public class ExoPlaybackFactory<SourceInfo, PlayerMode> implements PlaybackFactory<SourceInfo, PlayerMode> {

    private final String sourceUri;
    private final HeadersFactory headersFactory;
    private final String userAgent;
    private final Cache cache;

    public ExoPlaybackFactory(final String sourceUri, final HeadersFactory headersFactory, final String userAgent, final Cache cache) {
        this.sourceUri = sourceUri;
        this.headersFactory = headersFactory;
        this.userAgent = userAgent;
        this.cache = cache;
    }

    @Override
    public Playback<SourceInfo> create(Context context, final boolean isPaused, final PlayerMode playerMode, SourceInfo info) {
        // The player mode argument is not used here. Every call yields a separate playback and
        // initializer, but all of them receive the same cache reference stored in this factory.
        return new ExoPlayback<>(context, info, isPaused, new ExoDefaultPlayerInitializer(sourceUri, headersFactory, userAgent, cache));
    }
}
