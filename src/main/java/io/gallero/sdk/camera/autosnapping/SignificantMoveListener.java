package io.gallero.sdk.camera.autosnapping;

/**
 * Told by {@link SignificantMoveCatcher} when the device moved more than its threshold.
 */
public interface SignificantMoveListener {

    float getMoveThreshold();

    void setMoveThreshold(float moveThreshold);

    void onSignificantMove();
}
