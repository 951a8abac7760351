package de.belnonex.backupsdk.Backup.Services.Restore;

import de.belnonex.backupsdk.Backup.Models.Contact.Contact;

/**
 * Rewrites a contact from another platform's backup into the form Android stores.
 */
public interface IAndroidFormatMapper {
    void ChangeToAndroidFormat(Contact contact);
}
