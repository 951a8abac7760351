/*
 * Holds one messenger account of a contact as a username and a messenger name; equals and hashCode
 * use exactly these two fields, with a null string equal only to null, so equal entries share a
 * hash when Contact compares and hashes its lists.
 */
package de.belnonex.backupsdk.Backup.Models.Contact;

/**
 * This class represents instant message address in the contact
 */
public class InstantMessageAddress {
	public String username;
	public String messengerName;

	public InstantMessageAddress(String username, String messengerName) {
		this.username = username;
		this.messengerName = messengerName;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof InstantMessageAddress)) {
			return false;
		}

		InstantMessageAddress otherInstantMessageAddress = (InstantMessageAddress) obj;

		if (equalsWithNullCheck(this.username, otherInstantMessageAddress.username)
				&& equalsWithNullCheck(this.messengerName, otherInstantMessageAddress.messengerName)) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		int result = username != null ? username.hashCode() : 0;
		result = 31 * result + (messengerName != null ? messengerName.hashCode() : 0);
		return result;
	}

	private boolean equalsWithNullCheck(String one, String two) {
		return (one != null) ? one.equals(two) : two == null;
	}
}
