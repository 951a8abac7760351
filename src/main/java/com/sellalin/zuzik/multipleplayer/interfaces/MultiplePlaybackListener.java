package com.sellalin.zuzik.multipleplayer.interfaces;

import java.util.List;

public interface MultiplePlaybackListener<SourceInfo, Mode> {

    void onUpdate(MultiplePlaybackState<SourceInfo, Mode> state);

    void onError(Throwable error);

    /**
     * The sources as given and in the order they are played (shuffled or not).
     */
    void onSourceInfosChanged(List<SourceInfo> originalSourceInfos, List<SourceInfo> currentSourceInfos);
}
