/*
 * Gives empty implementations of all three model listener callbacks, so a presenter overrides only
 * the events it shows.
 */
package com.sellalin.zuzik.multipleplayermvp.presenter;

import com.sellalin.zuzik.multipleplayer.interfaces.MultiplePlaybackState;
import com.sellalin.zuzik.multipleplayermvp.interfaces.MultiplePlayer;

import java.util.List;

/**
 * A model listener that ignores everything; the presenters override what they show.
 */
abstract class ModelListenerAdapter<SourceInfo, Mode> implements MultiplePlayer.Model.Listener<SourceInfo, Mode> {

    /**
     * Presenter listeners that override only onUpdate rely on these no-ops for source changes and
     * errors.
     */
    @Override
    public void onSourceInfosChanged(List<SourceInfo> originalSourceInfos, List<SourceInfo> currentSourceInfos) {
    }

    @Override
    public void onUpdate(MultiplePlaybackState<SourceInfo, Mode> state) {
    }

    @Override
    public void onError(Throwable throwable) {
    }
}
