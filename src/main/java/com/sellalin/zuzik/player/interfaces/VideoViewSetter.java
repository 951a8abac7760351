/*
 * Receives the surface holder used for video output, which may be null.
 */
package com.sellalin.zuzik.player.interfaces;

import android.view.SurfaceHolder;

import org.jetbrains.annotations.Nullable;

public interface VideoViewSetter {
    void setVideoView(@Nullable SurfaceHolder holder);
}
