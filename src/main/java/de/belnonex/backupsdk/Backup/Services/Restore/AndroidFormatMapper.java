/*
 * Rewrites a restored contact in place so its fields suit Android's contact data. The birthday is
 * cut to its date part. Each phone, postal and email label has its wrapper markers stripped and
 * gets a numeric type code. ChangeToAndroidFormat skips null fields and hands each list to its
 * mapper; the mappers share the cropping step and two lookup tables, and unknown labels keep their
 * cleaned text with the custom code.
 */
package de.belnonex.backupsdk.Backup.Services.Restore;

import de.belnonex.backupsdk.Backup.Models.Contact.Contact;
import de.belnonex.backupsdk.Backup.Models.Contact.EmailAddress;
import de.belnonex.backupsdk.Backup.Models.Contact.PhoneNumber;
import de.belnonex.backupsdk.Backup.Models.Contact.PostalAddress;

import java.util.List;

public class AndroidFormatMapper implements IAndroidFormatMapper {

    /**
     * Code given to every label that matches no known name; the cleaned label text then serves as
     * the custom label's name.
     */
    private static final int CustomLabelId = 0;

    @Override
    public void ChangeToAndroidFormat(Contact contact) {
        // A null birthday is left untouched; any other value is replaced by the cropped result,
        // which may be null.
        if(contact.birthday != null && contact.birthday != ""){
            contact.birthday = CropBirthdayToAndroidFormat(contact.birthday);
        }

        if(contact.numbers != null)
            MapPhoneLabels(contact.numbers);

        if(contact.postalAddresses != null)
            MapPostalLabels(contact.postalAddresses);

        if(contact.emailAddresses != null)
            MapEmailLabels(contact.emailAddresses);
    }

    /**
     * Before: 1920-12-22T00:00:00.000+0000
     * After: 1920-12-22
     */
    private static String CropBirthdayToAndroidFormat(String contactBirthday){
        // Splits at every 'T'. The sample above gives two parts, and the first, 1920-12-22, is
        // returned. A value without 'T', such as an already short 1920-12-22, gives one part and
        // so null.
        String[] splitBirthday = contactBirthday.split("T");
        return splitBirthday.length > 1 ? splitBirthday[0] : null;
    }

    /*  Label types for EMAIL
        1    TYPE_HOME
        2    TYPE_WORK
        3    TYPE_OTHER
        CUSTOM   TYPE_CUSTOM*/
    private static void MapEmailLabels(List<EmailAddress> list){
        for (EmailAddress item: list) {

            // Entries without a label keep their existing labelType, and the switch never receives
            // null.
            if (item.label != null) {
                String label = CropPrefixAndSuffix(item.label);
                item.labelType = GetPostalOrEmailLabelType(label);
                item.label = label;
            }
        }
    }

    /*  Label types for POSTAL ADDRESS
    *   1   TYPE_HOME
        2   TYPE_WORK
        3   TYPE_OTHER
        CUSTOM  TYPE_CUSTOM*/
    private static void MapPostalLabels(List<PostalAddress> list){
        for(PostalAddress item : list){

            if(item.label != null) {
                String label = CropPrefixAndSuffix(item.label);
                item.labelType = GetPostalOrEmailLabelType(label);
                item.label = label;
            }
        }
    }

    /*  Label types for PHONE
    *       1   HOME                TYPE_HOME
            2   MOBILE              TYPE_MOBILE
            3   WORK                TYPE_WORK
            4   fax work           TYPE_FAX_WORK
            5   fax home             TYPE_FAX_HOME
            6   pager               TYPE_PAGER
            7   OTHER               TYPE_OTHER
            12  main                    TYPE_MAIN
            CUSTOM                       TYPE_CUSTOM*/
    private static void MapPhoneLabels(List<PhoneNumber> list){
        for (PhoneNumber item: list) {
            if(item.label != null) {
                String label = CropPrefixAndSuffix(item.label);
                item.labelType = GetPhoneLabelType(label);
                item.label = label;
            }
        }
    }


    private static int GetPostalOrEmailLabelType(String postalabel){
        // Matching is exact and case-sensitive: 'Home' gives 1, while 'home' or 'Mobile' falls to
        // the custom code.
        switch (postalabel) {
            case "Home":
                return 1;
            case "Work":
                return 2;
            case "Other":
                return 3;
            default:
                return CustomLabelId;
        }
    }

    private static int GetPhoneLabelType(String phonelabel){
        switch (phonelabel) {
            case "Home":
                return 1;
            case "Mobile":
                return 2;
            case "Work":
                return 3;
            case "WorkFAX":
                return 4;
            case "HomeFAX":
                return 5;
            case "Pager":
                return 6;
            case "Other":
                return 7;
            case "Main":
                return 12;
            default:
                return CustomLabelId;
        }
    }

    /**
     * Before: _$!<Home>!$_
     * After: Home
     */
    private static String CropPrefixAndSuffix(String label){
        // Removes every occurrence of both markers, not only at the ends; a plain 'Home' comes
        // back unchanged.
        return label.replace("_$!<", "").replace(">!$_", "");
    }
}
