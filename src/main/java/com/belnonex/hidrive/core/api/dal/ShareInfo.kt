/*
 * Holds a share's password, encryption and read/write flags plus its salt.
 */
package com.belnonex.hidrive.core.api.dal

class ShareInfo(val hasPassword: Boolean, val isEncrypted: Boolean, val readable: Boolean, val writable: Boolean,
                val salt: String)
