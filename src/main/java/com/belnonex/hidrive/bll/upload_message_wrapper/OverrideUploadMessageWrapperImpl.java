/*
 * Answers the overwrite prompt without asking: the override action runs at once and the cancel
 * action never runs.
 */
package com.belnonex.hidrive.bll.upload_message_wrapper;

import com.belnonex.hidrive.core.interfaces.actions.Action;

public class OverrideUploadMessageWrapperImpl implements UploadMessageWrapper {

    @Override
    public void showOverwriteMessage(String message, Action onFileOverride, Action onCancelClicked) {
        onFileOverride.execute();
    }
}
