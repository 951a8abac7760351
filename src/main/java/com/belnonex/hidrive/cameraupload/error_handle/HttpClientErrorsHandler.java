/*
 * Chain link that disables auto-upload under the client-errors notification title when an
 * ApiException carries one of eight HTTP client codes, such as bad request, unauthorized or
 * conflict. Any other error goes to the next handler.
 */
package com.belnonex.hidrive.cameraupload.error_handle;

import android.content.Context;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.api.connection.gateway.exceptions.ErrorCode;

import java.util.Arrays;

/**
 * Handles HTTP client error codes
 */

public class HttpClientErrorsHandler extends ApiErrorHandler {

    public HttpClientErrorsHandler(Context context) {
        // The order of codes does not matter, because the base class only tests membership with
        // contains.
        super(context,
                Arrays.asList(
                        ErrorCode.BAD_REQUEST,
                        ErrorCode.UNAUTHORIZED,
                        ErrorCode.FORBIDDEN,
                        ErrorCode.CONFLICT,
                        ErrorCode.REQUEST_ENTITY_TOO_LARGE,
                        ErrorCode.UNSUPPORTED_MEDIA_TYPE,
                        ErrorCode.RANGE_NOT_SATISFIABLE,
                        ErrorCode.UNPROCESSABLE_ENTITY
                ),
                context.getString(R.string.auto_upload_client_errors_notification_title)
        );
    }
}
