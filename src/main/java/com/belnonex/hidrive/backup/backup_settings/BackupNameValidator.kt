/*
 * Accepts a name only if it holds a non-whitespace character.
 */
package com.belnonex.hidrive.backup.backup_settings

class BackupNameValidator {
    fun isValid(name: String) = name.isNotBlank()
}
