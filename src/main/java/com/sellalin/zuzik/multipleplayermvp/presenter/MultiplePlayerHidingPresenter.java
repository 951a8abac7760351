/*
 * Keeps a hiding view's player view shown or hidden in step with the model's state. onAppear sets
 * the appeared flag, subscribes the listener and applies the current state at once. After that,
 * each source list change and each update applies it again, until onDisappear clears the flag and
 * unsubscribes.
 */
package com.sellalin.zuzik.multipleplayermvp.presenter;

import com.sellalin.zuzik.multipleplayer.interfaces.MultiplePlaybackState;
import com.sellalin.zuzik.multipleplayermvp.interfaces.MultiplePlayer;

import java.util.List;

/**
 * While appeared, hides the player view when the model has nothing to play, and shows it
 * otherwise.
 */
public class MultiplePlayerHidingPresenter<SourceInfo> implements MultiplePlayer.HidingPresenter<SourceInfo> {

    private final MultiplePlayer.Model<SourceInfo, ?> model;
    private MultiplePlayer.HidingView<SourceInfo> view;
    /**
     * Checked by display, so a call that arrives while disappeared changes nothing even though the
     * listener is still the same object.
     */
    private boolean appeared;

    @SuppressWarnings("rawtypes")
    private final MultiplePlayer.Model.Listener listener = new ModelListenerAdapter() {
        @Override
        public void onSourceInfosChanged(List originalSourceInfos, List currentSourceInfos) {
            display();
        }

        @Override
        public void onUpdate(MultiplePlaybackState state) {
            display();
        }
    };

    public MultiplePlayerHidingPresenter(MultiplePlayer.Model<SourceInfo, ?> model) {
        this.model = model;
    }

    @Override
    public void setView(MultiplePlayer.HidingView<SourceInfo> view) {
        this.view = view;
    }

    @Override
    public void onCreate() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onAppear() {
        appeared = true;
        ((MultiplePlayer.Model) model).addListener(listener);
        display();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onDisappear() {
        appeared = false;
        ((MultiplePlayer.Model) model).removeListener(listener);
    }

    @Override
    public void onDestroy() {
        view = null;
    }

    private void display() {
        if (view == null || !appeared) {
            return;
        }
        // Nothing to play when the model has no state yet, or its state holds an empty current
        // source list; for example, a present state with zero current source infos hides the
        // player view, while one source info shows it.
        final boolean nothingToPlay = !model.getState().isPresent() || model.getState().get().currentSourceInfos.isEmpty();
        if (nothingToPlay) {
            view.doNotDisplayPlayerView();
        } else {
            view.displayPlayerView();
        }
    }
}
