/*
 * Backup intervals in hours: NEVER is 0, and a month counts as 30 days, giving 720.
 */
package com.syvera.automatic_backup;

public enum BackupPeriod {
    NEVER(0),
    EVERY_DAY(24),
    WEEKLY(24 * 7),
    MONTHLY(24 * 30);

    private final int hours;

    BackupPeriod(int hours) {
        this.hours = hours;
    }

    public int getValue() {
        return hours;
    }
}
