/*
 * Copies blobs from the app's assets into local storage and hands out the local files of
 * individual blob types. fetch skips a blob once isBlobAvailable sees a local file whose length
 * equals the asset stream's available() count. Otherwise it creates the parent directory and
 * copies the asset over. forceFetch runs fetch for every Blob that BlobFactory builds for a type.
 * Getters that go through getLocalFileStrict throw while the file is absent, so a fetch must come
 * first. OCR languages are read from the file names in the OCR data directory.
 */
package io.gallero.sdk.blob

import android.content.res.AssetManager
import android.net.Uri
import io.gallero.sdk.entity.Blob
import io.gallero.sdk.entity.Language
import io.gallero.sdk.persistence.BlobStoreStrategy
import io.gallero.sdk.util.log.Logger
import io.gallero.sdk.util.log.LoggerProvider
import org.apache.commons.io.FileUtils
import org.apache.commons.io.FilenameUtils
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.EnumSet

class BlobManager internal constructor(
  private val blobStoreStrategy: BlobStoreStrategy,
  private val assetManager: AssetManager,
  private val blobFactory: BlobFactory,
) {

  private val logger: Logger = LoggerProvider.logger

  @Throws(IOException::class)
  fun allBlobsAvailable(blobs: Collection<Blob>): Boolean {
    // Stops at the first unavailable blob and returns true for an empty collection. An IOException
    // from a missing asset propagates.
    return blobs.all { blob ->
      isBlobAvailable(blob)
    }
  }

  @Throws(IOException::class)
  fun isBlobAvailable(blob: Blob): Boolean {
    val localBlob = File(blob.localPath)
    // Opening throws if the asset is absent, so this check needs the asset to exist even when the
    // local file is present.
    val remoteBlob: InputStream = assetManager.open(blob.remotePath)
    try {
      // Only sizes are compared, not contents. For example, a 1024-byte local file and an asset
      // reporting 1024 available bytes count as fetched.
      return localBlob.exists() && localBlob.length() == remoteBlob.available().toLong()
    } finally {
      remoteBlob.close()
    }
  }

  @Throws(IOException::class)
  fun getAllLanguagesWithAvailableOcrBlobs(): Set<Language> {
    // An EnumSet collapses duplicates when several files map to the same language.
    val result = EnumSet.noneOf(Language::class.java)
    // A missing directory makes listFiles return null, which gives an empty set. Subdirectories
    // are skipped.
    blobStoreStrategy.ocrDataDirectory.listFiles()?.forEach {
      if (!it.isDirectory) {
        // Only the last extension is stripped, so "eng.traineddata" yields the tag "eng". Tags
        // with no matching Language are dropped.
        val langTag = FilenameUtils.removeExtension(it.name)
        val language = Language.languageByTessTag(langTag)
        if (language != null) {
          result.add(language)
        }
      }
    }
    return result
  }

  @Throws(IOException::class)
  fun getOcrBlobsDirectory(): File {
    // Creates the directory on demand and throws only if it is absent and mkdirs fails.
    return blobStoreStrategy.ocrDataDirectory.apply {
      if (!exists() && !mkdirs()) {
        throw IOException("Can't get OCR blobs directory")
      }
    }
  }

  @Throws(IOException::class)
  fun getBanksDataFile(): File {
    return getLocalFileStrict(BlobType.BANKS_DATA)
  }

  @Throws(IOException::class)
  fun getBarcodeDetectionModelFile(): File {
    return getLocalFileStrict(BlobType.BARCODE_DETECTION_MODEL)
  }

  @Throws(IOException::class)
  fun getBarcodeBinarizationModelFile(): File {
    return getLocalFileStrict(BlobType.BARCODE_BINARIZATION_MODEL)
  }

  @Throws(IOException::class)
  fun getBlurEstimatorModelFile(): File {
    return getLocalFileStrict(BlobType.BLUR_ESTIMATOR_MODEL)
  }


  @Throws(IOException::class)
  fun getMrzCascadeFile(): File {
    return getLocalFileStrict(BlobType.MRZ_CASCADE)
  }

  @Throws(IOException::class)
  fun getFilterPredictionModelFile(): File {
    return getLocalFileStrict(BlobType.FILTER_PREDICTION_MODEL)
  }

  @Throws(IOException::class)
  fun getChequeDigitPredictionModelFile(): File {
    return getLocalFileStrict(BlobType.CHEQUE_DIGIT_RECOGNITION_MODEL)
  }

  @Throws(IOException::class)
  fun getDcModelsFolderFile(): File {
    return getLocalFileStrict(BlobType.DC_FORM_MODELS)
  }

  /**
   * Unlike the strict getters, this one and getDocumentDetectorModelFile return the path without
   * checking that it exists.
   */
  @Throws(IOException::class)
  fun getIdCardScannerModelsFolderFile(): File {
    return blobStoreStrategy.getLocalFileFor(BlobType.IDCARD_SCANNER_MODELS)
  }

  @Throws(IOException::class)
  fun getDocumentDetectorModelFile(): File {
    return blobStoreStrategy.getLocalFileFor(BlobType.DOC_DETECTOR_MODEL)
  }

  @Throws(IOException::class)
  private fun getLocalFileStrict(blobType: BlobType): File {
    val localFile = blobStoreStrategy.getLocalFileFor(blobType)
    if (!localFile.exists()) {
      throw IOException("Can't get file for blob type: $blobType")
    }
    return localFile
  }

  @Throws(IOException::class)
  fun fetch(blob: Blob) {
    // A blob that is already available is left alone, so repeated calls copy only missing or
    // size-mismatched blobs.
    if (isBlobAvailable(blob)) {
      return
    }

    ensureDirectoryCreated(blob)

    // Only the Uri path component is opened, so a '?' or '#' in the asset path would end the name
    // early.
    val remotePath = Uri.parse(blob.remotePath)
    copyFromAssets(blob, remotePath)
  }

  @Throws(IOException::class)
  fun forceFetch(blobType: BlobType) {
    // Despite the name, each blob still goes through fetch's availability check.
    val blobs = blobFactory.getBlobsForType(blobType)
    for (blob in blobs) {
      fetch(blob)
    }
  }

  @Throws(IOException::class)
  private fun copyFromAssets(blob: Blob, blobUri: Uri) {
    val remotePath = blobUri.path
    FileUtils.copyInputStreamToFile(
      assetManager.open(remotePath),
      File(blob.localPath)
    )
  }

  @Throws(IOException::class)
  private fun ensureDirectoryCreated(blob: Blob) {
    val blobFile = File(blob.localPath)
    val objectDirectory = blobFile.parentFile
    if (!objectDirectory.exists()) {
      if (!objectDirectory.mkdirs()) {
        throw IOException("Can't create destination directory")
      }
    }
  }
}
