/*
 * Callbacks a host supplies to the help-and-feedback screen, plus the upload-screen handling it
 * inherits.
 */
package com.belnonex.hidrive.views.help_and_feedback;

import com.belnonex.hidrive.views.upload.ShowUploadScreenHandler;

public interface HelpAndFeedBackContainer extends ShowUploadScreenHandler {
    void onHelpAndFeedBackContentChanged();
    void onHelpAndFeedBackNavigateBack();
}
