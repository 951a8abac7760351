package de.belnonex.backupsdk.Backup.Services.Contact;

import de.belnonex.backupsdk.Backup.Exceptions.ContactException;
import de.belnonex.backupsdk.Backup.Models.Contact.Contact;
import de.belnonex.backupsdk.Backup.Models.ItemsMetaData;

public interface IContactService {
    ItemsMetaData<Contact> createMetaData() throws ContactException;

    /**
     * Adds the backed-up contacts that the device does not hold yet.
     */
    void restoreContacts(ItemsMetaData<Contact> contacts) throws ContactException;
}
