package de.belnonex.backupsdk.Backup.Services.DuplicateColletor;

/**
 * How many media items of a run were copies of another item, and their size.
 */
public class DuplicateInformation {
    public final int count;
    public final long bytes;

    public DuplicateInformation(int count, long bytes) {
        this.count = count;
        this.bytes = bytes;
    }
}
