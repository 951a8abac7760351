package com.belnonex.hidrive.activity.pin_code;

/**
 * Whether the pin code screen creates a pin code, edits one or unlocks the app with it.
 */
public enum PinCodeActivityType {
    CREATE,
    EDIT,
    UNLOCK
}
