/*
 * Restores a backup twice into a device contact list held in memory, through an anonymous
 * IContactRepository. The service reads the device through getContacts and adds contacts only
 * through createContact, so the list shows exactly what it added.
 */
package de.belnonex.backupsdk.Backup.Services.Contact;

import static org.junit.Assert.assertEquals;

import de.belnonex.backupsdk.Backup.Models.Contact.Contact;
import de.belnonex.backupsdk.Backup.Models.ItemsMetaData;
import de.belnonex.backupsdk.Backup.Repositories.Contact.IContactRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ContactServiceTest {

    /** The device's contacts, held in memory. */
    private final List<Contact> device = new ArrayList<>();

    private final IContactRepository repository = new IContactRepository() {
        // Returns a copy, so a list the service holds is not changed by its own createContact
        // calls.
        public List<Contact> getContacts() { return new ArrayList<>(device); }
        public void createContact(Contact contact) { device.add(contact); }
        public ItemsMetaData<Contact> getContactsMetaData() { return new ItemsMetaData<>(getContacts(), Contact.class); }
        public boolean checkAccess() { return true; }
    };

    @Test
    public void contactOnDeviceOrTwiceInBackupIsRestoredOnce() throws Exception {
        Contact anna = contact("Anna"), ben = contact("Ben");
        device.add(contact("Anna"));
        // The backup holds Anna, who is already on the device, Ben twice with equal fields, and an
        // empty Contact.
        ItemsMetaData<Contact> backup = new ItemsMetaData<>(Arrays.asList(anna, ben, contact("Ben"), new Contact()), Contact.class);

        ContactService service = new ContactService(repository);
        service.restoreContacts(backup);
        service.restoreContacts(backup);

        // Only one Ben is added and nothing on the second run. The device's own Anna equals anna
        // only if Contact.equals compares fields.
        assertEquals(Arrays.asList(anna, ben), device);
    }

    private static Contact contact(String firstName) {
        // Contacts differ only by first name. All share the surname "Muster", and their other
        // fields are null.
        return new Contact(firstName, null, "Muster", null, null, null, null, null, null, null, null);
    }
}
