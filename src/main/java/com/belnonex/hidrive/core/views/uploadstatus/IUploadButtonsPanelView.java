/*
 * Panel of all-job buttons whose resume, pause and cancel controls can each be shown or hidden.
 */
package com.belnonex.hidrive.core.views.uploadstatus;

public interface IUploadButtonsPanelView {

    void setUploadButtonsPanelViewClickListener(UploadButtonsPanelViewClickListener clickListener);
    void setResumeAllVisibility(boolean visibility);
    void setPauseAllVisibility(boolean visibility);
    void setCancelAllVisibility(boolean visibility);
}
