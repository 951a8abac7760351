/*
 * Pin code screen presenter: start, stop and handling each entered pin code.
 */
package com.belnonex.hidrive.activity.pin_code;

public interface PinCodePresenter {
    void onStart();

    void onStop();

    void onPinCodeEntered(String pinCode);
}
