/*
 * Chain link that disables auto-upload under the server-error notification title when an
 * ApiException carries internal error, service unavailable or gateway timeout, and passes any
 * other error to the next handler.
 */
package com.belnonex.hidrive.cameraupload.error_handle;

import android.content.Context;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.api.connection.gateway.exceptions.ErrorCode;

import java.util.Arrays;

/**
 * Handles internal server error codes
 */

public class InternalServerErrorsHandler extends ApiErrorHandler {

    public InternalServerErrorsHandler(Context context) {
        super(context,
                Arrays.asList(
                        ErrorCode.INTERNAL_ERROR,
                        ErrorCode.SERVICE_UNAVAILABLE,
                        ErrorCode.GATEWAY_TIMEOUT
                ),
                context.getString(R.string.auto_upload_internal_server_error_notification_title)
        );
    }
}
