/*
 * Callbacks a player presenter implements for single and double previous-button clicks.
 */
package com.belnonex.hidrive.views.player.presenter.play_previous_presenter;

public interface MultiplePlayerPlayPreviousPresenter<SourceInfo> {
    void onPreviousClicked();
    void onPreviousDoubleClicked();
}
