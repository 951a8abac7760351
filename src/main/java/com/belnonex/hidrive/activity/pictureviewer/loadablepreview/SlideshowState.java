/*
 * Two slideshow states: playing or stopped.
 */
package com.belnonex.hidrive.activity.pictureviewer.loadablepreview;

public enum SlideshowState {
    PLAYING,
    STOPPED
}
