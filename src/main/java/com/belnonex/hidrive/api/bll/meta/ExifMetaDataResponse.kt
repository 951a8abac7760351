/*
 * Holds the metadata reply for one file, with image details nested inside it and their EXIF values
 * nested inside those. Every field is nullable, so any value may be missing and callers must check
 * for null.
 */
package com.belnonex.hidrive.api.bll.meta

data class ExifMetaDataResponse(
    val size: Long?,
    val name: String?,
    val mtime: Long?,
    val ctime: Long?,
    val image: ImageResponse?
) {
    data class ImageResponse(
        val exif: ExifInfoResponse?
    )

    /**
     * DateTimeOriginal and ExposureTime are kept as text, while the other measurements are typed
     * as numbers.
     */
    data class ExifInfoResponse(
        val DateTimeOriginal: String?,
        val Make: String?,
        val Model: String?,
        val ImageWidth: Int?,
        val ImageHeight: Int?,
        val ExifImageWidth: Int?,
        val ExifImageHeight: Int?,
        val Aperture: Double?,
        val ExposureTime: String?,
        val ISO: Int?,
        val FocalLength: Double?,
        val Orientation: Int?,
        val XResolution: Int?,
        val YResolution: Int?,
        val ResolutionUnit: Int?,
        val BitsPerSample: Int?,
        val GPSLatitude: Double?,
        val GPSLongitude: Double?,
        val GPSAltitude: Double?
    )
}
