/*
 * Settings extension that adds a final backup name and a final keepDeletedItems flag. The five
 * contact and calendar flags are passed unchanged to the Settings constructor.
 */
package de.belnonex.backupsdk.Backup.Models;

public class BackupSettings extends Settings {

    public final String name;
    public final boolean keepDeletedItems;

    public BackupSettings(boolean upsertContacts, boolean upsertCalendarEntries, boolean overwriteLocalContacts, boolean overwriteLocalCalendarEntries, boolean deleteLocalContacts, String name, boolean keepDeletedItems)
    {
        super(upsertContacts, upsertCalendarEntries, overwriteLocalContacts, overwriteLocalCalendarEntries, deleteLocalContacts);
        this.name = name;
        this.keepDeletedItems = keepDeletedItems;
    }
}
