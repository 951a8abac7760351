/*
 * Builds ExoPlayer playbacks for encrypted files. Each create call wraps the given FileInfo in an
 * ExoPlayback with an ExoEncryptedPlayerInitializer bound to this factory's uri and a newly built
 * load control, so no playback shares buffering state with another.
 */
package com.belnonex.hidrive.player.playback_factory.exo

import android.content.Context

import com.sellalin.zuzik.exoplayer.playback.ExoPlayback
import com.sellalin.zuzik.player.interfaces.Playback
import com.sellalin.zuzik.player.interfaces.PlaybackFactory
import com.google.android.exoplayer2.DefaultLoadControl
import com.belnonex.hidrive.core.api.dal.FileInfo
import com.belnonex.hidrive.player.playback_factory.exo.initializer.ExoEncryptedPlayerInitializer

class ExoEncryptedMediaPlaybackFactory<PlayerMode> constructor(private val uri: String) : PlaybackFactory<FileInfo, PlayerMode> {
    private val bufferAllocationSizeMs: Int = 10000
    private val targetBufferSize: Int = 327680

    override fun create(
        context: Context,
        repeat: Boolean,
        playerMode: PlayerMode,
        sourceInfo: FileInfo
    ): Playback<FileInfo> {
        return ExoPlayback(
            context,
            sourceInfo,
            repeat,
            ExoEncryptedPlayerInitializer(uri, sourceInfo),
            createLoadControl()
        )
    }

    private fun createLoadControl(): DefaultLoadControl {

        // Buffers at least 10000 ms, at most 2 * 10000 = 20000 ms, and needs 10000 ms buffered
        // before starting or resuming after a rebuffer; because time wins over size, the
        // 327680-byte (320 KiB) target does not stop loading before the minimum duration is
        // reached.
        val control = DefaultLoadControl.Builder()
            .setBufferDurationsMs(
                bufferAllocationSizeMs,
                2 * bufferAllocationSizeMs,
                bufferAllocationSizeMs,
                bufferAllocationSizeMs
            )
            .setPrioritizeTimeOverSizeThresholds(true)
            .setTargetBufferBytes(targetBufferSize)
            .createDefaultLoadControl()
        return control
    }
}
