package com.belnonex.hidrive.core.utils.math;

/**
 * Progress as a percentage for progress bars.
 */
public final class TransformProgressValue {

    private static final int MAX_PERCENT = 100;

    private TransformProgressValue() {
    }

    /**
     * @return {@code current} of {@code total} in percent, 0 to 100; 0 if the total is unknown
     */
    public static int transform(long current, long total) {
        if (total <= 0) {
            return 0;
        }
        long percent = current * MAX_PERCENT / total;
        return (int) Math.max(0, Math.min(MAX_PERCENT, percent));
    }
}
