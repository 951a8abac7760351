/*
 * Holds one failed copy entry with a nullable code, message and source.
 */
package com.belnonex.hidrive.api.bll.filesystem.copy

class CopyFailedEntityResponse(val code: String?,
                               val msg: String?,
                               val src: String?)
