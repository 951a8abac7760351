/*
 * Provides one shared listener that ignores every playback event, for use wherever a playback
 * needs a listener but nothing should react.
 */
package com.sellalin.zuzik.multipleplayer.null_object;

import com.sellalin.zuzik.multipleplayer.interfaces.MultiplePlaybackListener;
import com.sellalin.zuzik.multipleplayer.interfaces.MultiplePlaybackState;

import java.util.List;

public class NullMultiplePlaybackListener<SourceInfo, Mode> implements MultiplePlaybackListener<SourceInfo, Mode> {

    /**
     * A single raw instance serves every type pair, since the class keeps no state.
     */
    @SuppressWarnings("rawtypes")
    private static final NullMultiplePlaybackListener INSTANCE = new NullMultiplePlaybackListener();

    /**
     * The unchecked cast cannot fail at run time: erasure leaves one class, and no method reads
     * its arguments.
     */
    @SuppressWarnings("unchecked")
    public static <SourceInfo, Mode> NullMultiplePlaybackListener<SourceInfo, Mode> getInstance() {
        return INSTANCE;
    }

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private NullMultiplePlaybackListener() {
    }

    @Override
    public void onUpdate(MultiplePlaybackState<SourceInfo, Mode> state) {
        // do nothing
    }

    @Override
    public void onError(Throwable error) {
        // do nothing
    }

    @Override
    public void onSourceInfosChanged(List<SourceInfo> originalSourceInfos, List<SourceInfo> currentSourceInfos) {
        // do nothing
    }
}
