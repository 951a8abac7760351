/*
 * Holds mutable progress counters for a batch of items, with totals in items and bytes set once
 * and processed counts advanced through add(). The copy constructor gives an independent snapshot
 * of the four values, and equals and hashCode cover all four fields, so two statuses with the same
 * counts compare equal.
 */
package de.belnonex.backupsdk.HDAdapter.Models;

public class FileStatus {
    public int overall;
    public int processed;
    public long overallBytes;
    public long processedBytes;

    public FileStatus(int overall, int processed, long overallBytes, long processedBytes) {
        this.overall = overall;
        this.processed = processed;
        this.overallBytes = overallBytes;
        this.processedBytes = processedBytes;
    }

    /**
     * Copies the four primitive fields, so later add() calls on either object do not affect the
     * other.
     */
    public FileStatus(FileStatus other) {
        this.overall = other.overall;
        this.processed = other.processed;
        this.overallBytes = other.overallBytes;
        this.processedBytes = other.processedBytes;
    }

    @Override
    public int hashCode() {
        int result = overall;
        result = 31 * result + processed;
        // Folds the long into an int by XOR-ing its high 32 bits onto its low 32 bits before
        // mixing it into the hash.
        result = 31 * result + (int) (overallBytes ^ (overallBytes >>> 32));
        result = 31 * result + (int) (processedBytes ^ (processedBytes >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof FileStatus)) return false;
        FileStatus other = (FileStatus) o;

        return overall == other.overall
                && processed == other.processed
                && overallBytes == other.overallBytes
                && processedBytes == other.processedBytes;
    }

    @Override
    public String toString() {
        return "overall=" + overall + " processed=" + processed + " overallBytes=" + overallBytes + " processedBytes=" + processedBytes;
    }

    /**
     * Only the processed counters change; overall and overallBytes keep their constructor values.
     * Example: processed 2, processedBytes 100, add(3, 50) gives 5 and 150.
     */
    public void add(int itemsCount, long bytes) {
        this.processed += itemsCount;
        this.processedBytes += bytes;
    }
}
