/*
 * Contract for a panel of resume-all, pause-all and cancel-all buttons: one click listener plus a
 * separate visibility switch for each button.
 */
package com.belnonex.hidrive.views.uploadstatus.adapter;

import com.belnonex.hidrive.core.views.uploadstatus.UploadButtonsPanelViewClickListener;
public interface IUploadButtonsPanelView {
    void setUploadButtonsPanelViewClickListener(UploadButtonsPanelViewClickListener listener);

    void setResumeAllVisibility(boolean visible);

    void setPauseAllVisibility(boolean visible);

    void setCancelAllVisibility(boolean visible);
}
