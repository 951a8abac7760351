/*
 * Extends the backup tally with counts of restored paths that succeeded or failed. The constructor
 * passes the media counts to the four-argument base constructor, which leaves the duplicate fields
 * at zero, and derives overallPaths in the same way the base class derives overall. add() sums
 * both media and path counters into a new instance. equals checks the base counters and the path
 * counters.
 */
package de.belnonex.backupsdk.HDAdapter.Models;

/**
 * Util class used to collect statistics about the different entries of a restore
 * only include counts and megabyte infos, no paths.
 */
public class RestoreMediaReportSection extends ReportSection {

    public final int overallPaths;
    public final int successPaths;
    public final int failedPaths;


    public RestoreMediaReportSection(int success, int failed, long successBytes, long failedBytes, int successPaths, int failedPaths) {
        // The base class computes overall and overallBytes from these values. Duplicates are set
        // to zero here.
        super(success, failed, successBytes, failedBytes);

        this.successPaths = successPaths;
        this.failedPaths = failedPaths;
        // Example: successPaths 4, failedPaths 1 gives overallPaths 5.
        this.overallPaths = successPaths + failedPaths;
    }

    public static RestoreMediaReportSection empty() {
        return new RestoreMediaReportSection(0, 0, 0, 0, 0, 0);
    }

    /**
     * This method overloads the base add rather than overriding it. A call whose argument is typed
     * as ReportSection runs the base version and returns a plain ReportSection without path
     * counts. Duplicates are not carried over, because the six-argument constructor passes only
     * the media counts to super.
     */
    public RestoreMediaReportSection add(RestoreMediaReportSection other) {

        return new RestoreMediaReportSection(
                this.success + other.success,
                this.failed + other.failed,
                this.successBytes + other.successBytes,
                this.failedBytes + other.failedBytes,

                this.successPaths + other.successPaths,
                this.failedPaths + other.failedPaths
        );
    }

    @Override
    public String toString() {
        return "RestoreMediaReportSection{" +
                "overall=" + overall +
                ", success=" + success +
                ", failed=" + failed +
                ", overallBytes=" + overallBytes +
                ", successBytes=" + successBytes +
                ", failedBytes=" + failedBytes +
                ", overallPaths=" + overallPaths +
                ", successPaths=" + successPaths +
                ", failedPaths=" + failedPaths +
                '}';
    }

    /**
     * hashCode is inherited from ReportSection. Objects equal here also match on every field that
     * hash uses, so equal objects still hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RestoreMediaReportSection)) return false;

        RestoreMediaReportSection that = (RestoreMediaReportSection) o;

        if (overall != that.overall) return false;
        if (success != that.success) return false;
        if (failed != that.failed) return false;
        if (overallBytes != that.overallBytes) return false;
        if (failedBytes != that.failedBytes) return false;
        if (successBytes != that.successBytes) return false;
        if (overallPaths != that.overallPaths) return false;
        if (failedPaths != that.failedPaths) return false;
        return successPaths == that.successPaths;
    }
}
