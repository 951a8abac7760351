/*
 * Pairs a local file path with a remote path as a value object, so equality and hash code both use
 * the two paths and toString prints them.
 */
package io.gallero.sdk.entity

class Blob(val localPath: String, val remotePath: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Blob) return false
        return this.localPath == other.localPath && this.remotePath == other.remotePath
    }

    override fun hashCode(): Int {
        var result = localPath.hashCode()
        // Folds the remote path's hash in with the multiplier 31, so Blobs with equal paths always
        // hash alike.
        result = 31 * result + remotePath.hashCode()
        return result
    }

    override fun toString(): String {
        return "Blob{" +
                "localPath='" + localPath + '\''.toString() +
                ", remotePath='" + remotePath + '\''.toString() +
                '}'.toString()
    }
}
