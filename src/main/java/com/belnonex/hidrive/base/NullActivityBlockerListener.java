/*
 * Does nothing on each callback; ActivityBlocker uses it in place of a null listener.
 */
package com.belnonex.hidrive.base;

public class NullActivityBlockerListener implements ActivityBlockerListener {

    @Override
    public void onAccess() {

    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onCancel() {

    }

}
