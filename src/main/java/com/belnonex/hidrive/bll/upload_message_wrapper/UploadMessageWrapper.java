/*
 * Asks whether an upload may overwrite an existing file, with one action for override and one for
 * cancel.
 */
package com.belnonex.hidrive.bll.upload_message_wrapper;

import com.belnonex.hidrive.core.interfaces.actions.Action;

public interface UploadMessageWrapper {

    void showOverwriteMessage(String message, Action onFileOverride, Action onCancelClicked);

}
