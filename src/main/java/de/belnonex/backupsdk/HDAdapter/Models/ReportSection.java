/*
 * Holds an immutable tally of succeeded and failed items with their byte sizes, plus a separate
 * duplicate count. Totals are derived in the constructor rather than passed in, and add() returns
 * a new section with every counter summed, so sections can be folded together starting from
 * empty() or file(). Duplicates stay outside overall and overallBytes. equals and hashCode compare
 * counts and bytes but not the duplicate fields.
 */
package de.belnonex.backupsdk.HDAdapter.Models;

/**
 * util class used to collect statistics about the different entries of a backup
 * only include counts and megabyte infos, no paths.
 */
public class ReportSection {

    /**
     * Always success + failed; duplicates are not part of it.
     */
    public final int overall;
    public final int success;
    public final int failed;
    /**
     * Always successBytes + failedBytes.
     */
    public final long overallBytes;
    public final long successBytes;
    public final long failedBytes;
    /**
     * Media items of the run that were copies of another item, and their size. They are counted
     * apart from success and failed.
     */
    public final int duplicates;
    public final long duplicatesBytes;

    /**
     * Sets duplicates and duplicatesBytes to zero.
     */
    public ReportSection(int success, int failed, long successBytes, long failedBytes) {
        this(success, failed, successBytes, failedBytes, 0, 0);
    }

    public ReportSection(int success, int failed, long successBytes, long failedBytes, int duplicates, long duplicatesBytes) {
        this.duplicates = duplicates;
        this.duplicatesBytes = duplicatesBytes;
        // Example: success 3, failed 1, duplicates 2 gives overall 4; the two duplicates are kept
        // only in their own field.
        overall = success + failed;
        this.success = success;
        this.failed = failed;

        overallBytes = successBytes + failedBytes;
        this.successBytes = successBytes;
        this.failedBytes = failedBytes;
    }

    public static ReportSection empty() {
        return new ReportSection(0, 0, 0, 0);
    }

    /**
     * Builds a section for one item, counted on exactly one side. Example: file(false, 500) gives
     * failed 1, failedBytes 500, overall 1, overallBytes 500, and success and successBytes 0.
     */
    public static ReportSection file(boolean success, long sizeBytes) {
        return new ReportSection(success ? 1 : 0,
                success ? 0 : 1,
                success ? sizeBytes : 0,
                success ? 0 : sizeBytes
        );
    }

    /**
     * Sums field by field into a new object, so neither operand changes. The totals are recomputed
     * by the constructor. The sums follow Java int and long arithmetic and wrap on overflow.
     */
    public ReportSection add(ReportSection other) {

        return new ReportSection(
                this.success + other.success,
                this.failed + other.failed,
                this.successBytes + other.successBytes,
                this.failedBytes + other.failedBytes,
                this.duplicates + other.duplicates,
                this.duplicatesBytes + other.duplicatesBytes
        );
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ReportSection)) return false;

        ReportSection that = (ReportSection) o;

        if (overall != that.overall) return false;
        if (success != that.success) return false;
        if (failed != that.failed) return false;
        if (overallBytes != that.overallBytes) return false;
        if (failedBytes != that.failedBytes) return false;
        return successBytes == that.successBytes;

    }

    @Override
    public int hashCode() {
        int result = overall;
        result = 31 * result + success;
        result = 31 * result + failed;
        result = 31 * result + (int) (overallBytes ^ (overallBytes >>> 32));
        result = 31 * result + (int) (successBytes ^ (successBytes >>> 32));
        result = 31 * result + (int) (failedBytes ^ (failedBytes >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "ReportSection{" +
                "overall=" + overall +
                ", success=" + success +
                ", failed=" + failed +
                ", overallBytes=" + overallBytes +
                ", successBytes=" + successBytes +
                ", failedBytes=" + failedBytes +
                '}';
    }
}
