/*
 * Holds one homepage entry of a contact; equals and hashCode both use label and url, with null
 * matching only null, so the two agree for the set-based list checks in Contact.
 */
package de.belnonex.backupsdk.Backup.Models.Contact;

/**
 * This class represents homepages(urls) in the contact
 */
public class Url {
	public String label;
	public String url;

	public Url(String label, String url) {
		this.label = label;
		this.url = url;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Url)) {
			return false;
		}

		Url otherHomepage = (Url) obj;

		if (equalsWithNullCheck(this.label, otherHomepage.label)
				&& equalsWithNullCheck(this.url, otherHomepage.url)) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		int result = label != null ? label.hashCode() : 0;
		result = 31 * result + (url != null ? url.hashCode() : 0);
		return result;
	}

	private boolean equalsWithNullCheck(String one, String two) {
		return (one != null) ? one.equals(two) : two == null;
	}
}
