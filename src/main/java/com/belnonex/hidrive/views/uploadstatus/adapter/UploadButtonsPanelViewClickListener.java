package com.belnonex.hidrive.views.uploadstatus.adapter;

/**
 * Told which bulk action of the transfer list the user tapped.
 */
public interface UploadButtonsPanelViewClickListener {
    void onResumeAllClicked();

    void onPauseAllClicked();

    void onCancelAllClicked();

    void onClearHistoryClicked();
}
