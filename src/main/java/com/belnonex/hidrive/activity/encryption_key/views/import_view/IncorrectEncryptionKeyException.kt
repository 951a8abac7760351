/*
 * Error type the import view maps to its own key-mismatch message.
 */
package com.belnonex.hidrive.activity.encryption_key.views.import_view

class IncorrectEncryptionKeyException : Exception("Encryption Key is invalid.")
