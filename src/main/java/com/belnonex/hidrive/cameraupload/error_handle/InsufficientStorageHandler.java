/*
 * Chain link that disables auto-upload and notifies under the insufficient-remote-storage title
 * only for an ApiException with the insufficient storage code.
 */
package com.belnonex.hidrive.cameraupload.error_handle;

import android.content.Context;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.api.connection.gateway.exceptions.ErrorCode;

import java.util.Collections;

/**
 * Handles insufficient remote storage errors
 */

public class InsufficientStorageHandler extends ApiErrorHandler {

    /**
     * A single-element list, so this link matches exactly one code and forwards everything else.
     */
    public InsufficientStorageHandler(Context context) {
        super(context,
                Collections.singletonList(
                        ErrorCode.INSUFFICIENT_STORAGE
                ),
                context.getString(R.string.auto_upload_insufficient_remote_storage_notification_title)
        );
    }
}
