package com.belnonex.hidrive.activity.pin_code;

/**
 * Whether the pin code screen creates a pin code or edits one.
 */
public enum PinCodeActivityType {
    CREATE,
    EDIT
}
