package com.belnonex.hidrive.core.utils.thumbnails;

/**
 * How an image is fitted into a thumbnail.
 */
public enum ScalingStrategy {
    /** The whole image, scaled to fit. */
    DEFAULT,
    /** Scaled to fill the thumbnail, the overhang cut off. */
    CROPPED
}
