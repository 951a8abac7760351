/*
 * Base for chain links that act only on an ApiException whose error code is in the list given at
 * construction. For those it runs the shared deactivate-and-notify step; every other throwable
 * goes to the next handler.
 */
package com.belnonex.hidrive.cameraupload.error_handle;

import android.content.Context;

import com.belnonex.hidrive.api.connection.gateway.exceptions.ApiException;
import com.belnonex.hidrive.api.connection.gateway.exceptions.ErrorCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Check ErrorCode list
 */

public abstract class ApiErrorHandler extends BaseErrorHandler {

    private final List<ErrorCode> errorCodeList = new ArrayList<>();


    public ApiErrorHandler(Context c, List<ErrorCode> codes, String errorNotificationText) {
        super(c, errorNotificationText);
        // The codes are copied into this handler's own list, so later changes to the caller's list
        // have no effect.
        errorCodeList.addAll(codes);
    }

    @Override
    public void handle(Throwable throwable) {
        if (throwable instanceof ApiException && errorCodeList.contains(((ApiException) throwable).getErrorCode())) {
            super.handle(throwable);
        } else {
            handleWithNextHandler(throwable);
        }
    }

}
