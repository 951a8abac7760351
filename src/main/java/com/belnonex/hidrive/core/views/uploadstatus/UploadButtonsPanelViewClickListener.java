/*
 * Clicks from the panel's all-job buttons, plus a request to clear history.
 */
package com.belnonex.hidrive.core.views.uploadstatus;

public interface UploadButtonsPanelViewClickListener {

    void onResumeAllClicked();
    void onPauseAllClicked();
    void onCancelAllClicked();
    void onClearHistoryClicked();
}
