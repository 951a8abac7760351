package com.belnonex.hidrive.api.bll.pause_uploading.encryption;

/**
 * An upload into an encrypted folder was asked for, but the user's encryption key has not been
 * imported on this device.
 */
public class EncryptionKeyNotImportedException extends Exception {
}
