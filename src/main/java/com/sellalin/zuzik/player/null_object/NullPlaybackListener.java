/*
 * PlaybackListener that drops every update and error, shared as one instance across all source
 * types.
 */
package com.sellalin.zuzik.player.null_object;

import com.sellalin.zuzik.player.interfaces.PlaybackListener;
import com.sellalin.zuzik.player.interfaces.PlaybackState;

public class NullPlaybackListener<SourceInfo> implements PlaybackListener<SourceInfo> {

    @SuppressWarnings("rawtypes")
    private static final NullPlaybackListener INSTANCE = new NullPlaybackListener();

    /**
     * The single raw instance is cast to the caller's type, which holds up only because the
     * listener never reads a PlaybackState or its SourceInfo.
     */
    @SuppressWarnings("unchecked")
    public static <SourceInfo> NullPlaybackListener<SourceInfo> getInstance() {
        return INSTANCE;
    }

    private NullPlaybackListener() {
    }

    @Override
    public void onUpdate(PlaybackState<SourceInfo> playbackState) {
        // do nothing
    }

    @Override
    public void onError(Throwable throwable) {
        // do nothing
    }
}
