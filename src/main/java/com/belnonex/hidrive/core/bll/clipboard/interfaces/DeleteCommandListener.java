/*
 * Callbacks for when a delete ends, either done or failed with an error and a message.
 */
package com.belnonex.hidrive.core.bll.clipboard.interfaces;

public interface DeleteCommandListener {

    void onDeletingDone();

    void onDeletingError(Throwable error, String responseMessage);
}
