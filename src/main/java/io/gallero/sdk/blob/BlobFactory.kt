/*
 * Turns a BlobType into Blob entries that pair a local destination path with an asset path, and
 * checks whether a type is bundled in the app's assets. getBlobsForType gets the asset-side path
 * from getRemoteFile and the local path from blobStoreStrategy. A folder type expands into one
 * Blob per asset entry listed under that path, while a file type yields a single Blob.
 */
package io.gallero.sdk.blob

import android.content.res.AssetManager
import io.gallero.sdk.connectivity.BlobsStorage
import io.gallero.sdk.entity.Blob
import io.gallero.sdk.persistence.BlobStoreStrategy
import java.io.File
import java.io.IOException

class BlobFactory internal constructor(
  private val blobStoreStrategy: BlobStoreStrategy,
  private val blobsStorage: BlobsStorage,
  private val assetManager: AssetManager
) {

  @Throws(IOException::class)
  fun getBlobsForType(blobType: BlobType): Collection<Blob> {
    val remoteFile = getRemoteFile(blobType)
    val remotePath = remoteFile.path
    val localPath = blobStoreStrategy.getLocalFileFor(blobType)

    return if (blobType.isFolder) {
      val blobsToFetch = mutableSetOf<Blob>()
      // A null listing leaves the set empty. Only the direct entry names under remotePath are
      // listed, and each name is joined onto both the local and the asset directory.
      assetManager.list(remotePath)?.let { subDirectoryFileNames ->
        subDirectoryFileNames.forEach { fileName ->
          val localFile = File(localPath, fileName)
          val remoteFileSubFolder = File(remotePath, fileName)
          val blob = Blob(localFile.path, remoteFileSubFolder.path)
          blobsToFetch.add(blob)
        }
      }
      blobsToFetch
    } else {
      setOf(Blob(localPath.path, remotePath))
    }
  }

  /**
   * Folder types count as available when their asset directory has at least one entry. File types
   * must appear by name at the asset root.
   */
  fun isAvailableInAssets(blobType: BlobType): Boolean {
    return try {
      if (blobType.isFolder) {
        assetManager.list(blobType.filename)?.isNotEmpty() == true
      } else {
        assetManager.list("")?.contains(blobType.filename) == true
      }
    } catch (_: IOException) {
      // A listing failure is reported as not available instead of being thrown.
      false
    }
  }

  /**
   * Only OCR_BLOBS takes its asset path from blobsStorage. Every other type uses its filename as a
   * path relative to the asset root.
   */
  private fun getRemoteFile(blobType: BlobType): File {
    return if (blobType == BlobType.OCR_BLOBS) {
      File(blobsStorage.ocrBlobsPath().toString())
    } else {
      File(blobType.filename)
    }
  }
}
