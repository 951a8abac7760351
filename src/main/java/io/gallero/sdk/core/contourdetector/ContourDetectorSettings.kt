package io.gallero.sdk.core.contourdetector

/**
 * Settings for contour detection.
 */
class ContourDetectorSettings private constructor(builder: Builder) {
    /**
     * The current type of the contour detector.
     */
    val type: ContourDetector.Type

    /**
     * Fluid builder-like class for [ContourDetectorSettings]
     */
    class Builder {
        /**
         * Defaults to EDGE_BASED when useType is never called. The private setter leaves useType
         * as the only way to change it.
         */
        var type = ContourDetector.Type.EDGE_BASED
            private set

        /**
         * @param type the detector type
         * @return the builder
         */
        fun useType(type: ContourDetector.Type): Builder {
            this.type = type
            return this
        }

        /**
         * @return [ContourDetectorSettings]
         */
        fun build(): ContourDetectorSettings {
            return ContourDetectorSettings(this)
        }
    }

    /**
     * The type is copied when the settings are built, so later builder calls don't change a built
     * instance.
     */
    init {
        type = builder.type
    }
}
