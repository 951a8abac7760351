/*
 * Lists each blob bundled with the SDK by asset name. isFolder makes BlobFactory expand the entry
 * into one blob per asset inside that directory, and isOcrBlob flags OCR data.
 */
package io.gallero.sdk.blob

enum class BlobType(
  val filename: String,
  val isFolder: Boolean = false,
  val isOcrBlob: Boolean = false
) {
  /**
   * BlobFactory takes this type's asset path from blobsStorage rather than from "tessdata".
   * isAvailableInAssets still checks "tessdata".
   */
  OCR_BLOBS("tessdata", true, false),
  PDF_FONT("pdf.ttf", false, true),
  BANKS_DATA("banks.csv", false, false),
  MRZ_TRAINEDDATA("ocrb.traineddata", false, true),
  MRZ_CASCADE("mrz.xml", false, false),
  BARCODE_DETECTION_MODEL("barcode_detector.tflite", false, false),
  BARCODE_BINARIZATION_MODEL("barcode_binarization.tflite", false, false),
  BLUR_ESTIMATOR_MODEL("blur_estimator_model.tflite", false, false),
  FILTER_PREDICTION_MODEL("FilterPrediction.tflite", false, false),
  CHEQUE_DIGIT_RECOGNITION_MODEL("ChequeDigitRecognizerModel.tflite", false, false),
  DC_FORM_MODELS("dc_forms_models", isFolder = true, isOcrBlob = false),
  DOC_DETECTOR_MODEL("DocumentDetectorModel.tflite", false, false),
  IDCARD_SCANNER_MODELS("idcard_scanner_models", isFolder = true, isOcrBlob = false),
  ;
}
