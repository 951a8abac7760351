package com.sellalin.zuzik.player.interfaces;

/**
 * Size of the decoded video in pixels.
 */
public class VideoSize {
    public final int height;
    public final int width;

    public VideoSize(int height, int width) {
        this.height = height;
        this.width = width;
    }
}
