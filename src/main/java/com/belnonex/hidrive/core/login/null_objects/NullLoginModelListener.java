/*
 * Provides a Login.Model.Listener whose callbacks all have empty bodies, so state updates,
 * authorization failures, cancellations and access-level errors passed to it are dropped.
 */
package com.belnonex.hidrive.core.login.null_objects;

import com.belnonex.hidrive.core.login.Login;

public class NullLoginModelListener implements Login.Model.Listener {
    @Override
    public void onUpdate(Login.Model.ModelState state) {
    }

    @Override
    public void onAuthorizationFailed() {
    }

    @Override
    public void onAuthorizationFailedNotAuthorized() {
    }

    @Override
    public void onAuthorizationFailedNoLongerAuthorized() {
    }

    @Override
    public void onAuthorizationCancelled() {
    }

    @Override
    public void onWrongAccessLevelError() {
    }
}
