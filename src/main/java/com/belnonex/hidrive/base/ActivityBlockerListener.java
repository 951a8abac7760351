/*
 * Receives the outcome of an unlock prompt: access, logout or cancel.
 */
package com.belnonex.hidrive.base;

public interface ActivityBlockerListener {

    void onAccess();

    void onLogout();

    void onCancel();

}
