/*
 * Prepares ExoPlayer to play one URI as progressive media whose non-local reads come from
 * ExoEncryptedDataSourceFactory, built from the file's FileInfo.
 */
package com.belnonex.hidrive.player.playback_factory.exo.initializer

import android.content.Context
import android.net.Uri
import com.sellalin.zuzik.exoplayer.player_initializer.ExoPlayerInitializer
import com.sellalin.zuzik.player.device_sleep.DeviceSleep
import com.sellalin.zuzik.player.device_sleep.WiFiDeviceSleep
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.belnonex.hidrive.core.api.dal.FileInfo
import com.belnonex.hidrive.player.playback_factory.exo.datasource.factory.ExoEncryptedDataSourceFactory

class ExoEncryptedPlayerInitializer(private val uri: String, private val sourceInfo: FileInfo): ExoPlayerInitializer {


    override fun createDeviceSleep(context: Context?) : DeviceSleep = WiFiDeviceSleep(context)
    /**
     * Builds the media source from the parsed URI and prepares the player. Both false flags keep
     * the player's current position and state instead of resetting them.
     */
    override fun initializePlayerWithSource(context: Context, player: ExoPlayer) {
        val mediaSource = ProgressiveMediaSource.Factory(getDataSourceFactory(context)).createMediaSource(Uri.parse(uri))
        player.prepare(mediaSource, false, false)
    }

    /**
     * The bandwidth meter measures the transfer, and the encrypted factory receives sourceInfo and
     * the context.
     */
    private fun getDataSourceFactory(context: Context) : DefaultDataSourceFactory =
            DefaultDataSourceFactory(context, DefaultBandwidthMeter(), ExoEncryptedDataSourceFactory(sourceInfo, context))

}
