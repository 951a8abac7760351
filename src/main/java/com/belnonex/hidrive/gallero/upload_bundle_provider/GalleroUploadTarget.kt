/*
 * Sealed choice between two upload destinations, each carrying only a remote path string.
 */
package com.belnonex.hidrive.gallero.upload_bundle_provider

sealed class GalleroUploadTarget(val remotePath: String) {
    class RemotePath(remotePath: String) : GalleroUploadTarget(remotePath)
    class PublicPath(remotePath: String) : GalleroUploadTarget(remotePath)
}
