/*
 * One history entry: a file's uri and mHash, compared on both fields.
 */
package com.belnonex.hidrive.cameraupload.history

data class CameraUploadLoadedFile(val uri: String, val mHash: String)
