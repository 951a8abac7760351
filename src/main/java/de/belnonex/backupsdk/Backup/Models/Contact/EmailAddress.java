/*
 * Holds one email entry of a contact; equals and hashCode both use label, labelType and address,
 * with a null string equal only to null, so equal entries hash alike and behave consistently
 * inside the HashSet and containsAll checks Contact runs on its lists.
 */
package de.belnonex.backupsdk.Backup.Models.Contact;

/**
 * This class represents email address in the contact
 */
public class EmailAddress {
	public String label;
	public int labelType;

	public final String address;

	public EmailAddress(int labelType, String label, String address) {
		this.label = label;
		this.labelType = labelType;
		this.address = address;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof EmailAddress)) {
			return false;
		}

		EmailAddress otherEmail = (EmailAddress) obj;

		if (equalsWithNullCheck(this.label, otherEmail.label)
				&& equalsWithNullCheck(this.address, otherEmail.address)
				&& (this.labelType == otherEmail.labelType)) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		int result = label != null ? label.hashCode() : 0;
		result = 31 * result + labelType;
		result = 31 * result + (address != null ? address.hashCode() : 0);
		return result;
	}

	private boolean equalsWithNullCheck(String one, String two) {
		return (one != null) ? one.equals(two) : two == null;
	}
}
