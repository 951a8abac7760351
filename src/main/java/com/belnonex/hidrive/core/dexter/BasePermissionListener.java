/*
 * Gives single-permission Dexter listeners defaults, so subclasses override only the outcomes they
 * need: a rationale request just continues without showing any explanation, and grant and denial
 * are ignored.
 */
package com.belnonex.hidrive.core.dexter;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

public abstract class BasePermissionListener implements PermissionListener {

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        // Continuing at once lets the system prompt appear with no rationale UI.
        token.continuePermissionRequest();
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
    }
}
