/*
 * Declares the contact operations the SDK uses: read all contacts, wrap them as item metadata,
 * write one contact, and check access; reads and writes may throw ContactException.
 */
package de.belnonex.backupsdk.Backup.Repositories.Contact;

import de.belnonex.backupsdk.Backup.Exceptions.ContactException;
import de.belnonex.backupsdk.Backup.Models.Contact.Contact;
import de.belnonex.backupsdk.Backup.Models.ItemsMetaData;

import java.util.List;

public interface IContactRepository {

    List<Contact> getContacts() throws ContactException;

    void createContact(Contact contact) throws ContactException;

    ItemsMetaData<Contact> getContactsMetaData() throws ContactException;

    boolean checkAccess();
}
