/*
 * Lists the outcomes of the done-button check: enabled, or the one reason the button stays
 * disabled.
 */
package com.belnonex.hidrive.activity.filebrowser.done_button_strategy;

public enum  DoneButtonAvailabilityResult {
    ENABLED,
    FAILED_ENCRYPTED_TO_NON_ENCRYPTED,
    FAILED_NON_ENCRYPTED_TO_ENCRYPTED,
    FAILED_SAME_DIR_CHECK,
    FAILED_ENCRYPTED_DIRECTORY_WITHOUT_IMPORTED_KEY,
    FAILED_INITIAL_PATH,
    FAILED_READ_ONLY_FOLDER,
    FAILED_TO_DECRYPT_ENCRYPTED_FOLDER
}
