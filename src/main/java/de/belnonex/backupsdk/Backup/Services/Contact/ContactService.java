package de.belnonex.backupsdk.Backup.Services.Contact;

import de.belnonex.backupsdk.Backup.Exceptions.ContactException;
import de.belnonex.backupsdk.Backup.Models.Contact.Contact;
import de.belnonex.backupsdk.Backup.Models.ItemsMetaData;
import de.belnonex.backupsdk.Backup.Repositories.Contact.IContactRepository;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads the device contacts for a backup and writes restored ones back.
 */
public class ContactService implements IContactService {
    private final IContactRepository contactRepository;

    public ContactService(IContactRepository contactRepository) {
        this.contactRepository = contactRepository;
    }

    @Override
    public ItemsMetaData<Contact> createMetaData() throws ContactException {
        return contactRepository.getContactsMetaData();
    }

    /**
     * A contact equal to one already on the device, or to one restored earlier in this run, is
     * skipped, so restoring the same backup twice adds nothing. Empty contacts are skipped too.
     */
    @Override
    public void restoreContacts(ItemsMetaData<Contact> contacts) throws ContactException {
        if (contacts == null || contacts.items == null) {
            return;
        }
        Set<Contact> present = new HashSet<>();
        List<Contact> deviceContacts = contactRepository.getContacts();
        if (deviceContacts != null) {
            present.addAll(deviceContacts);
        }
        for (Contact contact : contacts.items) {
            if (contact == null || contact.isEmpty() || present.contains(contact)) {
                continue;
            }
            contactRepository.createContact(contact);
            present.add(contact);
        }
    }
}
