/*
 * Holds a shared zoom factor constant; the throwing private constructor blocks instantiation.
 */
package com.belnonex.hidrive.mvp.pictureviewer;

public class QualityZoom {
    public static final int QUALITY_ZOOM_FACTOR = 2;

    private QualityZoom() {
        throw new AssertionError();
    }
}
