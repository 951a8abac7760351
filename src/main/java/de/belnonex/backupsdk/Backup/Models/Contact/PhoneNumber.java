/*
 * Holds one phone number of a contact with its label text and numeric label type; equals and
 * hashCode cover all three fields, with a null string equal only to null, keeping the two
 * consistent for the set-style comparison and hashing in Contact.
 */
package de.belnonex.backupsdk.Backup.Models.Contact;

/**
 * This class represents phone number in the contact
 */
public class PhoneNumber {
	public String label;
	public final String number;
	public int labelType;

	public PhoneNumber(int labelType, String label, String number) {
		this.label = label;
		this.number = number;
		this.labelType = labelType;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof PhoneNumber)) {
			return false;
		}

		PhoneNumber otherPhoneNumber = (PhoneNumber) obj;

		if (
				equalsWithNullCheck(this.label, otherPhoneNumber.label) &&
						equalsWithNullCheck(this.number, otherPhoneNumber.number) &&
						(this.labelType == otherPhoneNumber.labelType)) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		int result = label != null ? label.hashCode() : 0;
		result = 31 * result + (number != null ? number.hashCode() : 0);
		result = 31 * result + labelType;
		return result;
	}

	private boolean equalsWithNullCheck(String one, String two) {
		return (one != null) ? one.equals(two) : two == null;
	}
}
