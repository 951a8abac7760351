/*
 * Supplies the accepted size and angle scores for contour detection.
 */
package com.dorrero.develop.scanbotlibrary.repository

interface GalleroContourDetectorParamsProvider {
    val acceptedSizeScore: Double
    val acceptedAngleScore: Double
}
