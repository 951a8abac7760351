/*
 * Storage for the pin code and the unlock attempt count, with a single call that clears both.
 */
package com.belnonex.hidrive.activity.pin_code.repository;

public interface PinCodeRepository {

    String getPinCode();

    void setPinCode(String pinCode);

    void savePinCodeAttemptsCount(int attemptsCount);

    int getPinCodeAttemptsCount();

    void clearAll();
}
