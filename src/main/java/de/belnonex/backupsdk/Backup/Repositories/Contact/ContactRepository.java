/*
 * Moves contacts between the Android contacts provider and the SDK's Contact model in both
 * directions. Reading runs one query over the whole Data table, groups its rows by aggregate
 * contact id, and hands each row to a setter chosen by its MIME type. One Contact thereby collects
 * name, company, birthday, note and lists of phones, emails, addresses, websites and messenger
 * handles. Writing builds one batch: a raw-contact insert first, then one Data insert per field
 * that back-references that first operation, applied through ContentResolver.applyBatch. Year-less
 * birthdays are mapped between the provider's "--MM-dd" form and the model's "0001-MM-dd" form on
 * each side.
 */
package de.belnonex.backupsdk.Backup.Repositories.Contact;

import android.Manifest;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import de.belnonex.backupsdk.App.IDeviceAdapter;
import de.belnonex.backupsdk.Backup.Exceptions.ContactException;
import de.belnonex.backupsdk.Backup.Models.Contact.Contact;
import de.belnonex.backupsdk.Backup.Models.Contact.EmailAddress;
import de.belnonex.backupsdk.Backup.Models.Contact.InstantMessageAddress;
import de.belnonex.backupsdk.Backup.Models.Contact.PhoneNumber;
import de.belnonex.backupsdk.Backup.Models.Contact.PostalAddress;
import de.belnonex.backupsdk.Backup.Models.Contact.Url;
import de.belnonex.backupsdk.Backup.Models.ItemsMetaData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class ContactRepository implements IContactRepository {

    /**
     * Source of the Context used for the content resolver, the permission check and the Resources
     * that turn type codes into label text; the repository keeps no other state.
     */
    private final IDeviceAdapter deviceAdapter;

    public ContactRepository(IDeviceAdapter deviceAdapter) {
        this.deviceAdapter = deviceAdapter;
    }

    /**
     * Reads every contact through getContacts and wraps the list together with Contact.class in an
     * ItemsMetaData, so any cost or failure of the full read applies here too.
     */
    @Override
    public ItemsMetaData<Contact> getContactsMetaData() {
        List<Contact> contacts = getContacts();
        return new ItemsMetaData<>(contacts, Contact.class);
    }

    /**
     * Writes one Contact as a new raw contact. Every helper appends to the same operation list and
     * passes rawContactInsertIndex. applyBatch runs the operations in order and replaces each back
     * reference with the id that the raw-contact insert produced, so that insert must stay first
     * in the list. Any exception thrown while getting the resolver or applying the batch is
     * rethrown as ContactException with the cause attached, and nothing is retried.
     */
    @Override
    public void createContact(Contact contact) throws ContactException {
        ArrayList<ContentProviderOperation> contactOps = new ArrayList<>();
        // Captured before the first add, so it is the index the raw-contact insert will occupy: 0.
        int rawContactInsertIndex = contactOps.size();
        // A null account type and name create the raw contact without a sync account attached.
        contactOps.add(
                ContentProviderOperation
                        .newInsert(ContactsContract.RawContacts.CONTENT_URI)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                        .build()
        );
        // Name and company rows are added even when their fields are null; the other helpers skip
        // a null field or list and add nothing for it.
        insertContactName(contactOps, rawContactInsertIndex, contact);
        insertContactCompany(contactOps, rawContactInsertIndex, contact);
        insertContactBirthday(contactOps, rawContactInsertIndex, contact);
        insertContactPhoneNumbers(contactOps, rawContactInsertIndex, contact);
        insertContactEmailAddresses(contactOps, rawContactInsertIndex, contact);
        insertContactPostalAddresses(contactOps, rawContactInsertIndex, contact);
        insertContactUrl(contactOps, rawContactInsertIndex, contact);
        insertContactNote(contactOps, rawContactInsertIndex, contact);
        insertContactInstantMessageAddress(contactOps, rawContactInsertIndex, contact);
        try {
            ContentResolver resolver = deviceAdapter.getContext().getContentResolver();
            resolver.applyBatch(ContactsContract.AUTHORITY, contactOps);
        } catch (Exception e) {
            // The original exception stays available as the cause, which is the only place the
            // provider's error detail survives.
            throw new ContactException("Failed to add Contact", e);
        }
    }

    @Override
    public boolean checkAccess() {
        return ContextCompat.checkSelfPermission(deviceAdapter.getContext(), Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Adds one StructuredName row with given, middle and family name; null parts are passed
     * through as null values.
     */
    private void insertContactName(List<ContentProviderOperation> contactOps, int rawContactInsertIndex, @NonNull Contact contact) {
        contactOps.add(
                ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Contacts.Data.RAW_CONTACT_ID, rawContactInsertIndex)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, contact.firstName)
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, contact.middleName)
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, contact.lastName)
                        .build()
        );
    }

    /**
     * Adds a Note row only when the contact has a note; an empty string still produces a row.
     */
    private void insertContactNote(List<ContentProviderOperation> contactOps, int rawContactInsertIndex, @NonNull Contact contact) {
        if (contact.note == null) {
            return;
        }
        ContentProviderOperation.Builder builder = ContentProviderOperation
                .newInsert(ContactsContract.Data.CONTENT_URI);
        builder.withValueBackReference(
                ContactsContract.CommonDataKinds.Note.RAW_CONTACT_ID,
                rawContactInsertIndex
        )
                .withValue(
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE
                )
                .withValue(
                        ContactsContract.CommonDataKinds.Note.NOTE,
                        contact.note
                );
        contactOps.add(builder.build());
    }

    /**
     * Adds one Organization row holding only the company, even when company is null.
     */
    private void insertContactCompany(List<ContentProviderOperation> contactOps, int rawContactInsertIndex, Contact contact) {
        contactOps.add(
                ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Contacts.Data.RAW_CONTACT_ID, rawContactInsertIndex)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, contact.company)
                        .build()
        );
    }

    /**
     * Adds a birthday Event row when a birthday is set, converting the model's placeholder year
     * back to the provider's year-less form.
     */
    private void insertContactBirthday(List<ContentProviderOperation> contactOps, int rawContactInsertIndex, @NonNull Contact contact) {
        if (contact.birthday == null) {
            return;
        }
        String contactBirthday = contact.birthday;
        // Birthdays without a year are stored with year 0001 and written back as "--MM-dd"
        if (contactBirthday.startsWith("0001")) {
            // For "0001-03-15", substring(4) gives "-03-15" and the prefix makes "--03-15"; dates
            // with any other year are written unchanged.
            contactBirthday = "-"+contactBirthday.substring(4);
        }
        contactOps.add(
                ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Contacts.Data.RAW_CONTACT_ID, rawContactInsertIndex)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Event.TYPE, ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY)
                        .withValue(ContactsContract.CommonDataKinds.Event.START_DATE, contactBirthday)
                        .build()
        );
    }

    /**
     * Adds one Phone row per entry in numbers, in list order; an empty list adds nothing.
     */
    private void insertContactPhoneNumbers(List<ContentProviderOperation> contactOps, int rawContactInsertIndex, @NonNull Contact contact) {
        if (contact.numbers == null) {
            return;
        }
        for (PhoneNumber numberModel : contact.numbers) {
            ContentProviderOperation.Builder builder = ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI);
            builder.withValueBackReference(
                    ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                    rawContactInsertIndex
            )
                    .withValue(
                            ContactsContract.CommonDataKinds.Phone.MIMETYPE,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                    )
                    .withValue(
                            ContactsContract.CommonDataKinds.Phone.TYPE,
                            numberModel.labelType
                    )
                    .withValue(
                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                            numberModel.number
                    );
            // LABEL is written only for custom and assistant types; for other types the label
            // text, which getContacts fills from getTypeLabel, is dropped and the type code alone
            // restores it.
            if (numberModel.labelType == ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM ||
                    numberModel.labelType == ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT) {
                builder.withValue(
                        ContactsContract.CommonDataKinds.Phone.LABEL,
                        numberModel.label
                );
            }
            contactOps.add(builder.build());
        }
    }

    /**
     * Adds one Email row per entry, following the same steps as the phone helper.
     */
    private void insertContactEmailAddresses(@NonNull List<ContentProviderOperation> contactOps, int rawContactInsertIndex, @NonNull Contact contact) {
        if (contact.emailAddresses == null) {
            return;
        }
        for (EmailAddress emailModel : contact.emailAddresses) {
            ContentProviderOperation.Builder builder = ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI);
            builder.withValueBackReference(
                    ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID,
                    rawContactInsertIndex
            )
                    .withValue(
                            ContactsContract.CommonDataKinds.Email.MIMETYPE,
                            ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
                    )
                    .withValue(
                            ContactsContract.CommonDataKinds.Email.TYPE,
                            emailModel.labelType
                    )
                    .withValue(
                            ContactsContract.CommonDataKinds.Email.ADDRESS,
                            emailModel.address
                    );
            // TYPE_CUSTOM is the shared value 0 across the common data kinds, and Phone.LABEL
            // names the same column as Email.LABEL, so this matches a custom email type and writes
            // its free-text label.
            if (emailModel.labelType == ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM) {
                builder.withValue(
                        ContactsContract.CommonDataKinds.Phone.LABEL,
                        emailModel.label
                );
            }
            contactOps.add(builder.build());
        }
    }

    /**
     * Adds one StructuredPostal row per address with type, postcode, street, city, country and
     * region; fields the model leaves null are stored as null.
     */
    private void insertContactPostalAddresses(@NonNull List<ContentProviderOperation> contactOps, int rawContactInsertIndex, @NonNull Contact contact) {
        if (contact.postalAddresses == null) {
            return;
        }
        for (PostalAddress postalAddress : contact.postalAddresses) {
            ContentProviderOperation.Builder builder = ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI);
            builder.withValueBackReference(
                    ContactsContract.CommonDataKinds.StructuredPostal.RAW_CONTACT_ID,
                    rawContactInsertIndex
            )
                    .withValue(
                            ContactsContract.CommonDataKinds.StructuredPostal.MIMETYPE,
                            ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE
                    )
                    .withValue(
                            ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
                            postalAddress.labelType
                    )
                    .withValue(
                            ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE,
                            postalAddress.postCode
                    )
                    .withValue(
                            ContactsContract.CommonDataKinds.StructuredPostal.STREET,
                            postalAddress.street
                    )
                    .withValue(
                            ContactsContract.CommonDataKinds.StructuredPostal.CITY,
                            postalAddress.city
                    )
                    .withValue(
                            ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY,
                            postalAddress.country
                    )
                    .withValue(
                            ContactsContract.CommonDataKinds.StructuredPostal.REGION,
                            postalAddress.region
                    );
            // As with email, the shared TYPE_CUSTOM value and LABEL column mean the label text is
            // stored only for a custom address type.
            if (postalAddress.labelType == ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM) {
                builder.withValue(
                        ContactsContract.CommonDataKinds.Phone.LABEL,
                        postalAddress.label
                );
            }
            contactOps.add(builder.build());
        }
    }

    /**
     * Adds one Website row per entry carrying only the url; no type or label is written.
     */
    private void insertContactUrl(List<ContentProviderOperation> contactOps, int rawContactInsertIndex, @NonNull Contact contact) {
        if (contact.url == null) {
            return;
        }
        for (Url urlModel : contact.url) {
            ContentProviderOperation.Builder builder = ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI);
            builder.withValueBackReference(
                    ContactsContract.CommonDataKinds.Website.RAW_CONTACT_ID,
                    rawContactInsertIndex
            )
                    .withValue(
                            ContactsContract.CommonDataKinds.Website.MIMETYPE,
                            ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE
                    )
                    .withValue(
                            ContactsContract.CommonDataKinds.Website.URL,
                            urlModel.url
                    );
            contactOps.add(builder.build());
        }
    }

    /**
     * Adds one Im row per entry with the username in DATA1 and a numeric protocol.
     */
    private void insertContactInstantMessageAddress(List<ContentProviderOperation> contactOps, int rawContactInsertIndex, @NonNull Contact contact) {
        if ((contact.instantMessageAddress == null)) {
            return;
        }
        for (InstantMessageAddress instantMessageAddress : contact.instantMessageAddress) {
            ContentProviderOperation.Builder builder = ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI);
            // Protocol defaults to 0 when messengerName is null or not an integer, because the
            // parse exception is swallowed below.
            int messengerName = 0;
            try {
                // getContacts reads DATA5, the column behind Im.PROTOCOL, as a string, so a value
                // read back as "2" is restored here as protocol 2.
                messengerName = Integer.parseInt(instantMessageAddress.messengerName);
            } catch (Exception e) {

            }

            builder.withValueBackReference(
                    ContactsContract.CommonDataKinds.Im.RAW_CONTACT_ID,
                    rawContactInsertIndex
            )
                    .withValue(
                            ContactsContract.CommonDataKinds.Im.MIMETYPE,
                            ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE
                    )
                    .withValue(
                            ContactsContract.CommonDataKinds.Im.DATA1,
                            instantMessageAddress.username
                    )
                    .withValue(
                            ContactsContract.CommonDataKinds.Im.PROTOCOL,
                            messengerName
                    );
            contactOps.add(builder.build());
        }

    }

    /**
     * Builds the full contact list from the Data table with no selection, so every data row of
     * every contact is read in one pass. Rows are grouped by CONTACT_ID, so rows from several raw
     * contacts of one aggregated contact merge into a single Contact. Returns an empty list when
     * the query yields null or no rows.
     */
    @Override
    public List<Contact> getContacts() {
        // Keyed by contact id; a contact's first row creates its entry and later rows fill it in.
        Map<Integer, Contact> contacts = new HashMap<>();

        String selection = null;
        String[] selectionArgs = null;
        // createProjection must list every column a setter reads, since getColumnIndex returns -1
        // for a column not in the cursor.
        String[] projection = createProjection();

        ContentResolver resolver = deviceAdapter.getContext().getContentResolver();
        Cursor query = resolver.query(ContactsContract.Data.CONTENT_URI, projection, selection, selectionArgs, null);
        // ContentResolver.query can return null; that case yields an empty list.
        if (query == null) {
            return new ArrayList<>();
        }

        // An empty cursor is closed here before returning, since the try/finally below has not
        // been entered yet.
        if (query != null && query.getCount() == 0) {
            query.close();
            return new ArrayList<>();
        }

        // Resolved once, since every row carries these two columns; the per-type setters look up
        // their own columns on each row.
        int idColumnIndex = query.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.CONTACT_ID);
        int mimeTypeIndex = query.getColumnIndex(ContactsContract.Data.MIMETYPE);

        try {
        // Each row is one data item, and its MIME type picks one setter, since the type strings
        // differ. Single-value fields (name, company, birthday, note) are overwritten, so the last
        // matching row wins; list fields append, so duplicates in the provider appear twice. Rows
        // of other MIME types only ensure an entry exists for their contact id.
        while (query.moveToNext()) {
            String type = query.getString(mimeTypeIndex);
            int id = query.getInt(idColumnIndex);

            Contact contact;

            if (contacts.containsKey(id)) {
                contact = contacts.get(id);
            } else {
                contact = new Contact();
                contacts.put(id, contact);
            }

            if (isStructuredName(type)) {
                setNameOnContact(query, contact);
            }
            if (isEvent(type)) {
                setEventOnContact(query, contact);
            }
            if (isOrganisation(type)) {
                setOrganisationOnContact(query, contact);
            }
            if (isPhone(type)) {
                setPhoneOnContact(query, contact);
            }
            if (isEmail(type)) {
                setEmailOnContact(query, contact);
            }
            if (isStructuredPostal(type)) {
                setStructuredPostalOnContact(query, contact);
            }
            if (isWebsite(type)) {
                setWebsiteOnContact(query, contact);
            }
            if (isNote(type)) {
                setNoteOnContact(query, contact);
            }
            if (isInstantMessenger(type)) {
                setInstantMessageAddressOnContact(query, contact);
            }
        }
        } finally {
            query.close();
        }

        // HashMap values come out in no defined order; the LinkedHashSet keeps that order and
        // drops contacts that Contact.equals treats as equal before copying into a new list.
        return new ArrayList<>(new LinkedHashSet<>(contacts.values()));
    }

    private boolean isInstantMessenger(String type) {
        return type.equals(ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE);
    }

    /**
     * Stores the raw DATA1 username and DATA5 string; createContact later parses that string back
     * into the protocol number.
     */
    private void setInstantMessageAddressOnContact(Cursor query, Contact contact) {
        int usernameIndex = query.getColumnIndex(ContactsContract.CommonDataKinds.Im.DATA1);
        int messengerNameIndex = query.getColumnIndex(ContactsContract.CommonDataKinds.Im.DATA5);

        String username = query.getString(usernameIndex);
        String messengerName = query.getString(messengerNameIndex);

        if (contact.instantMessageAddress == null) {
            contact.instantMessageAddress = new ArrayList<>();
        }
        contact.instantMessageAddress.add(new InstantMessageAddress(username, messengerName));
    }

    /**
     * Overwrites any earlier note, so with several Note rows the last one read is kept.
     */
    private void setNoteOnContact(Cursor query, Contact contact) {
        int noteIndex = query.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE);
        String note = query.getString(noteIndex);
        contact.note = note;
    }

    private boolean isNote(String type) {
        return type.equals(ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE);
    }

    /**
     * Only the URL column is read; the list is created on the first website row of the contact.
     */
    private void setWebsiteOnContact(Cursor query, Contact contact) {
        int urlIndex = query.getColumnIndex(ContactsContract.CommonDataKinds.Website.URL);
        String url = query.getString(urlIndex);
        if (contact.url == null) {
            contact.url = new ArrayList<>();
        }
        contact.url.add(new Url("", url));
    }

    private boolean isWebsite(String type) {
        return type.equals(ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
    }

    /**
     * Reads one address row. customType is display text: for a standard type code getTypeLabel
     * returns the localized type name, for TYPE_CUSTOM the row's LABEL text.
     */
    private void setStructuredPostalOnContact(Cursor query, Contact contact) {
        int typeIndex = query.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE);
        int postCodeIndex = query.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE);
        int streetIndex = query.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET);
        int cityIndex = query.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY);
        int countryIndex = query.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY);
        int regionIndex = query.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION);
        int customTypeIndex = query.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.LABEL);

        int type = query.getInt(typeIndex);
        // Resolved through the device's current Resources, so the stored text for non-custom types
        // depends on the device language.
        String customType = ContactsContract.CommonDataKinds.StructuredPostal.getTypeLabel(deviceAdapter.getContext().getResources(), type, query.getString(customTypeIndex)).toString();
        String postCode = query.getString(postCodeIndex);
        String street = query.getString(streetIndex);
        String city = query.getString(cityIndex);
        String country = query.getString(countryIndex);
        String region = query.getString(regionIndex);
        if (contact.postalAddresses == null) {
            contact.postalAddresses = new ArrayList<>();
        }
        contact.postalAddresses.add(new PostalAddress(type, customType, postCode, street, city, country, region));
    }

    private boolean isStructuredPostal(String type) {
        return type.equals(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
    }

    /**
     * Same steps as the postal setter: numeric type, label text from getTypeLabel, and the address
     * appended to a list created on first use.
     */
    private void setEmailOnContact(Cursor query, Contact contact) {
        int typeIndex = query.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE);
        int addressIndex = query.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS);
        int customTypeIndex = query.getColumnIndex(ContactsContract.CommonDataKinds.Email.LABEL);

        String address = query.getString(addressIndex);
        int type = query.getInt(typeIndex);
        String customType = ContactsContract.CommonDataKinds.Email.getTypeLabel(deviceAdapter.getContext().getResources(), type, query.getString(customTypeIndex)).toString();

        if (contact.emailAddresses == null) {
            contact.emailAddresses = new ArrayList<>();
        }
        contact.emailAddresses.add(new EmailAddress(type, customType, address));
    }

    private boolean isEmail(String type) {
        return type.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
    }

    /**
     * Appends one PhoneNumber with the number, its type code and the label text; createContact
     * writes that text back only for custom and assistant types.
     */
    private void setPhoneOnContact(Cursor query, Contact contact) {
        int numberIndex = query.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
        int typeIndex = query.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
        int customTypeIndex = query.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL);
        String number = query.getString(numberIndex);
        int type = query.getInt(typeIndex);
        String customType = ContactsContract.CommonDataKinds.Phone.getTypeLabel(deviceAdapter.getContext().getResources(), type, query.getString(customTypeIndex)).toString();

        if (contact.numbers == null) {
            contact.numbers = new ArrayList<>();
        }
        contact.numbers.add(new PhoneNumber(type, customType, number));
    }

    private boolean isPhone(String type) {
        return type.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
    }

    /**
     * Overwrites company, so when several Organization rows exist the last one wins.
     */
    private void setOrganisationOnContact(Cursor query, Contact contact) {
        int companyIndex = query.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY);
        String company = query.getString(companyIndex);
        contact.company = company;
    }

    private boolean isOrganisation(String type) {
        return type.equals(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
    }

    /**
     * Only birthday events are kept; other event types are ignored. The type column is compared as
     * text, so TYPE_BIRTHDAY (3) matches the string "3".
     */
    private void setEventOnContact(Cursor query, Contact contact) {
        int birthdayIndex = query.getColumnIndex(ContactsContract.CommonDataKinds.Event.START_DATE);
        int eventTypeIndex = query.getColumnIndex(ContactsContract.CommonDataKinds.Event.TYPE);
        String eventType = query.getString(eventTypeIndex);
        if (eventType.equals(Integer.toString(ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY))) {
            String birthday = query.getString(birthdayIndex);
            // Year-less birthdays ("--MM-dd") are stored with year 0001
            if (birthday != null && birthday.startsWith("--")) {
                // For "--03-15", substring(1) is "-03-15", giving "0001-03-15"; a full date such
                // as "1990-03-15" is kept as is.
                birthday = "0001"+birthday.substring(1);
            }
            contact.birthday = birthday;
        }
    }

    private boolean isEvent(String type) {
        return type.equals(ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE);
    }

    /**
     * Copies given, middle and family name from a StructuredName row, replacing any earlier
     * values.
     */
    private void setNameOnContact(Cursor query, Contact contact) {
        int firstNameIndex = query.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME);
        int lastNameIndex = query.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME);
        int middleNameIndex = query.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME);
        contact.firstName = query.getString(firstNameIndex);
        contact.middleName = query.getString(middleNameIndex);
        contact.lastName = query.getString(lastNameIndex);
    }

    private boolean isStructuredName(String s) {
        return s.equals(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
    }

    /**
     * Column list for the Data query. Data kinds share the generic data columns, so a cursor value
     * only means something for rows of the matching MIME type; that is why each setter runs only
     * after its type check.
     */
    private String[] createProjection() {
        return new String[]{
                ContactsContract.CommonDataKinds.Contactables.CONTACT_ID,
                ContactsContract.CommonDataKinds.Contactables.CONTACT_ID,
                ContactsContract.Data.MIMETYPE,
                //StructuredName
                ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
                ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME,
                //ORGANIZATION
                ContactsContract.CommonDataKinds.Organization.COMPANY,
                //Event
                ContactsContract.CommonDataKinds.Event.TYPE,
                ContactsContract.CommonDataKinds.Event.START_DATE,
                //Phone
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.LABEL,
                //StructuredPostal
                ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
                ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE,
                ContactsContract.CommonDataKinds.StructuredPostal.STREET,
                ContactsContract.CommonDataKinds.StructuredPostal.CITY,
                ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY,
                ContactsContract.CommonDataKinds.StructuredPostal.REGION,
                ContactsContract.CommonDataKinds.StructuredPostal.LABEL,
                //Email
                ContactsContract.CommonDataKinds.Email.TYPE,
                ContactsContract.CommonDataKinds.Email.ADDRESS,
                ContactsContract.CommonDataKinds.Email.LABEL,
                //Url
                ContactsContract.CommonDataKinds.Website.URL,
                ContactsContract.CommonDataKinds.Website.LABEL,
                //Note
                ContactsContract.CommonDataKinds.Note.NOTE,
                //Im
                ContactsContract.CommonDataKinds.Im.DATA1,
                ContactsContract.CommonDataKinds.Im.DATA5,
        };
    }
}
