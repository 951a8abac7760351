/*
 * Every instance of this provider reports the same fixed size and angle scores.
 */
package com.dorrero.develop.scanbotlibrary.repository

class GalleroContourDetectorParamsProviderImpl : GalleroContourDetectorParamsProvider {
    override val acceptedSizeScore: Double = 70.0
    override val acceptedAngleScore: Double = 60.0
}
