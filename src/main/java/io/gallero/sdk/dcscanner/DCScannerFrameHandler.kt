/*
 * Runs disability certificate recognition on camera preview frames and passes each outcome to the
 * registered result handlers. The camera view calls handleFrame once per frame. When the handler
 * is disabled, handleFrame does nothing. When the feature is not licensed, it reports a license
 * failure. Otherwise it hands the frame to the DCScanner and notifies handlers only when a result
 * comes back. Adding, removing and notifying handlers lock on the handler set, which is a
 * different lock from the instance lock that handleFrame holds.
 */
package io.gallero.sdk.dcscanner

import android.content.Context
import io.gallero.dcscanner.model.DisabilityCertificateRecognizerResultInfo
import io.gallero.sap.SapManager
import io.gallero.sap.SdkFeature
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.BaseResultHandler
import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.security.SapSingleton
import io.gallero.sdk.ui.camera.IGalleroCameraView
import io.gallero.sdk.util.log.Logger
import io.gallero.sdk.util.log.LoggerProvider
import kotlin.ReplaceWith

class DCScannerFrameHandler(private val dcScanner: DCScanner) : FrameHandler {
  companion object {
    /**
     * Adds DC Scanner to your Camera View.
     * @return DCScannerFrameHandler instance
     */
    @JvmStatic
    fun attach(cameraView: IGalleroCameraView, dcScanner: DCScanner): DCScannerFrameHandler {
      val handler = DCScannerFrameHandler(dcScanner)
      cameraView.addFrameHandler(handler)
      return handler
    }
  }

  /**
   * Base callback class to process handling events from [DCScannerFrameHandler].
   */
  abstract class DcScannerResultHandler : ResultHandler

  interface ResultHandler : BaseResultHandler<DisabilityCertificateRecognizerResultInfo, SdkLicenseError>

  /**
   * Being a set, registering the same handler twice still notifies it only once per result.
   */
  private val handlers = mutableSetOf<ResultHandler>()
  private val sapManager: SapManager = SapSingleton.getInstance()
  private val logger: Logger = LoggerProvider.getLogger()

  var isEnabled = true

  @Synchronized
  override fun handleFrame(previewFrame: FrameHandler.Frame): Boolean {
    logger.logMethod()
    // A disabled handler returns before the license check, so no license failures are reported
    // while it is disabled.
    if (!isEnabled) {
      return false
    }

    if (!sapManager.checkLicenseStatus(SdkFeature.DisabilityCertRecognition)) {
      notifyHandlers(FrameHandlerResult.Failure(SdkLicenseError()))
      // Returns false whatever the handlers answered to the failure.
      return false
    }

    val dcInfoQr = dcScanner.recognizeDC(
        previewFrame.frame,
        previewFrame.width,
        previewFrame.height,
        previewFrame.frameOrientation)

    // A null recognition result notifies no one and marks the frame as not handled. Otherwise the
    // return value is whether any handler returned true.
    return if (dcInfoQr != null) {
      notifyHandlers(FrameHandlerResult.Success(dcInfoQr))
    } else false
  }

  fun addResultHandler(handler: ResultHandler) {
    synchronized(handlers) {
      handlers.add(handler)
    }
  }

  fun removeResultHandler(handler: ResultHandler) {
    synchronized(handlers) {
      handlers.remove(handler)
    }
  }

  private fun notifyHandlers(result: FrameHandlerResult<DisabilityCertificateRecognizerResultInfo, SdkLicenseError>): Boolean {
    var r = false
    synchronized(handlers) {
      for (handler in handlers.toList()) {
        // The non-short-circuit or calls every handler, even after one has returned true. Handlers
        // run under the lock over a copy, so one may change this set while being notified.
        r = r or handler.handle(result)
      }
    }
    return r
  }

  @Deprecated(message = "Context not needed anymore, use other constructor without it",
    replaceWith = ReplaceWith("DCScannerFrameHandler(dcScanner)"))
  constructor(context: Context?, dcScanner: DCScanner) : this(dcScanner)

}
