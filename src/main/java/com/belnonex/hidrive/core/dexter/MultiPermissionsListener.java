/*
 * Turns Dexter's multi-permission report into a pass/fail callback. Every rationale request is
 * continued straight away. Once checking ends, subclasses get onPermissionGranted only when all
 * requested permissions were granted, and onPermissionDeny otherwise.
 */
package com.belnonex.hidrive.core.dexter;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

public abstract class MultiPermissionsListener implements MultiplePermissionsListener {

    @Override
    public final void onPermissionsChecked(MultiplePermissionsReport report) {
        if (report.areAllPermissionsGranted()) {
            onPermissionGranted();
        } else {
            // Any single denial among the requested permissions lands here.
            onPermissionDeny();
        }
    }

    @Override
    public final void onPermissionRationaleShouldBeShown(List<PermissionRequest> permission,
                                                         PermissionToken token) {
        token.continuePermissionRequest();
    }

    public abstract void onPermissionGranted();

    public abstract void onPermissionDeny();
}
