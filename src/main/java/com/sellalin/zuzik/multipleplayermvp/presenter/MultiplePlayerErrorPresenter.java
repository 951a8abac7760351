/*
 * Shows the model's playback errors as messages on an error view. onAppear registers a single
 * listener object with the model, and onDisappear removes it, so errors raised while the screen is
 * disappeared are never converted or shown. onDestroy drops the view, and the listener ignores
 * errors until setView supplies a new one.
 */
package com.sellalin.zuzik.multipleplayermvp.presenter;

import com.sellalin.zuzik.multipleplayermvp.interfaces.MultiplePlayer;
import com.sellalin.zuzik.player.interfaces.Transformation;

/**
 * While appeared, shows each playback error of the model as a message.
 */
public class MultiplePlayerErrorPresenter<SourceInfo> implements MultiplePlayer.ErrorPresenter<SourceInfo> {

    private final MultiplePlayer.Model<SourceInfo, ?> model;
    private final Transformation<Throwable, String> errorToMessage;
    private MultiplePlayer.ErrorView<SourceInfo> view;

    /**
     * Raw so one listener instance fits a model of any second type argument; onAppear and
     * onDisappear cast the model to its raw type to add or remove it.
     */
    @SuppressWarnings("rawtypes")
    private final MultiplePlayer.Model.Listener listener = new ModelListenerAdapter() {
        @Override
        public void onError(Throwable throwable) {
            // The view is null before setView and after onDestroy, and the error is then dropped
            // without calling errorToMessage.
            if (view != null) {
                view.showError(errorToMessage.transform(throwable));
            }
        }
    };

    public MultiplePlayerErrorPresenter(MultiplePlayer.Model<SourceInfo, ?> model,
                                        Transformation<Throwable, String> errorToMessage) {
        this.model = model;
        this.errorToMessage = errorToMessage;
    }

    @Override
    public void setView(MultiplePlayer.ErrorView<SourceInfo> view) {
        this.view = view;
    }

    @Override
    public void onCreate() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onAppear() {
        // Added once, even when onAppear comes twice in a row.
        ((MultiplePlayer.Model) model).removeListener(listener);
        ((MultiplePlayer.Model) model).addListener(listener);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onDisappear() {
        ((MultiplePlayer.Model) model).removeListener(listener);
    }

    @Override
    public void onDestroy() {
        view = null;
    }
}
