/*
 * Sets up ExoPlayer for a URI so that the upstream reads the superclass normally makes go through
 * the given cache.
 */
package com.belnonex.hidrive.player.playback_factory.exo.initializer

import android.content.Context
import com.sellalin.zuzik.exoplayer.player_initializer.UriExoPlayerInitializer
import com.sellalin.zuzik.player.interfaces.HeadersFactory
import com.sellalin.zuzik.player.null_object.NullHeadersFactory
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory

class ExoDefaultPlayerInitializer(private val uri: String,
                                  private val headersFactory: HeadersFactory = NullHeadersFactory.INSTANCE,
                                  private val userAgent: String,
                                  private val cache: Cache
                                   ): UriExoPlayerInitializer(uri, headersFactory, userAgent) {
    /**
     * The superclass factory is wrapped in a CacheDataSourceFactory, so reads are served from the
     * cache where possible and fetched upstream otherwise. DefaultDataSourceFactory itself handles
     * local schemes and sends the other schemes to that cached factory.
     */
    override fun getDataSourceFactory(context: Context) : DefaultDataSourceFactory
            = DefaultDataSourceFactory(context, DefaultBandwidthMeter(), CacheDataSourceFactory(cache, super.getDataSourceFactory(context)))
}
