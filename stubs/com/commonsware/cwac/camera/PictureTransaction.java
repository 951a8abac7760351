// Stands in for com.commonsware.cwac.camera.PictureTransaction (CWAC-Camera, served by no Maven
// registry): the options of one picture request, written from the scanner SDK's callers.
package com.commonsware.cwac.camera;

public class PictureTransaction {

    private final CameraHost host;
    /**
     * This flag is stored but never read in this stub, so no Bitmap is ever made; CWAC-Camera
     * decodes one for the host when it is set.
     */
    private boolean needBitmap = false;
    private boolean needByteArray = true;
    private boolean useSingleShotMode = false;
    private String flashMode;

    public PictureTransaction(CameraHost host) {
        this.host = host;
    }

    public PictureTransaction needBitmap(boolean needBitmap) {
        this.needBitmap = needBitmap;
        return this;
    }

    public PictureTransaction needByteArray(boolean needByteArray) {
        this.needByteArray = needByteArray;
        return this;
    }

    public PictureTransaction useSingleShotMode(boolean useSingleShotMode) {
        this.useSingleShotMode = useSingleShotMode;
        return this;
    }

    public PictureTransaction flashMode(String flashMode) {
        this.flashMode = flashMode;
        return this;
    }

    CameraHost getHost() {
        return host;
    }

    boolean needsByteArray() {
        return needByteArray;
    }

    boolean isSingleShotMode() {
        return useSingleShotMode;
    }

    String getFlashMode() {
        return flashMode;
    }
}
