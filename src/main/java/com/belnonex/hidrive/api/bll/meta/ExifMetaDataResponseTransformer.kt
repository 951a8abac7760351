package com.belnonex.hidrive.api.bll.meta

import com.belnonex.hidrive.api.dal.ExifMetaData
import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategy
import com.belnonex.hidrive.api.response.normalization.NormalizationStrategyImpl

/**
 * Maps an EXIF metadata response to ExifMetaData. The normalization strategy can be injected and
 * defaults to NormalizationStrategyImpl. The response carries no path: the path is the one given,
 * read as the response is transformed (off the main thread), and empty by default.
 */
class ExifMetaDataResponseTransformer(
    private val normalizationStrategy: NormalizationStrategy = NormalizationStrategyImpl(),
    private val path: () -> String = { "" })
    : ResponseTransformer<ExifMetaDataResponse, ExifMetaData> {

    /**
     * The ?. chains yield null when image or exif is absent, so every EXIF field reaches normalize
     * as null instead of throwing. ctime and mtime are multiplied after normalizing, so normalize
     * must return a number for them. For example, 1500000000 s becomes 1500000000000 ms.
     */
    override fun transform(response: ExifMetaDataResponse): ExifMetaData =
            ExifMetaData.Builder()
                    .ctime(normalizationStrategy.normalize(response.ctime)*1000)// response stores value in seconds, without fraction part. See Unix Time documentation
                    .mtime(normalizationStrategy.normalize(response.mtime)*1000)// response stores value in seconds, without fraction part. See Unix Time documentation
                    .name(normalizationStrategy.normalize(response.name))
                    .path(path())
                    .size(normalizationStrategy.normalize(response.size))
                    .imageWidth(normalizationStrategy.normalize(response.image?.exif?.ImageWidth))
                    .imageHeight(normalizationStrategy.normalize(response.image?.exif?.ImageHeight))
                    .exifImageWidth(normalizationStrategy.normalize(response.image?.exif?.ExifImageWidth))
                    .exifImageHeight(normalizationStrategy.normalize(response.image?.exif?.ExifImageHeight))
                    .aperture(normalizationStrategy.normalize(response.image?.exif?.Aperture))
                    .exposureTime(normalizationStrategy.normalize(response.image?.exif?.ExposureTime))
                    .iso(normalizationStrategy.normalize(response.image?.exif?.ISO))
                    .focalLength(normalizationStrategy.normalize(response.image?.exif?.FocalLength))
                    .orientation(normalizationStrategy.normalize(response.image?.exif?.Orientation))
                    .xResolution(normalizationStrategy.normalize(response.image?.exif?.XResolution))
                    .yResolution(normalizationStrategy.normalize(response.image?.exif?.YResolution))
                    .resolutionUnit(normalizationStrategy.normalize(response.image?.exif?.ResolutionUnit))
                    .bitsPerSample(normalizationStrategy.normalize(response.image?.exif?.BitsPerSample))
                    .gpsLatitude(normalizationStrategy.normalize(response.image?.exif?.GPSLatitude))
                    .gpsLongitude(normalizationStrategy.normalize(response.image?.exif?.GPSLongitude))
                    .gpsAltitude(normalizationStrategy.normalize(response.image?.exif?.GPSAltitude))
                    .dateTimeOriginal(normalizationStrategy.normalize(response.image?.exif?.DateTimeOriginal))
                    .make(normalizationStrategy.normalize(response.image?.exif?.Make))
                    .model(normalizationStrategy.normalize(response.image?.exif?.Model))
                    .build()
}
