/*
 * Holds one postal address of a contact: a label and label type plus the five address parts, which
 * are final once built. equals requires all seven fields to match, a null string matching only
 * null, and hashCode folds the same seven fields with the usual multiply-by-31 step, so equal
 * addresses hash alike when Contact puts its list into a HashSet.
 */
package de.belnonex.backupsdk.Backup.Models.Contact;

/**
 * This class represents postal address in the contact
 */
public class PostalAddress {
	public String label;
	public int labelType;
	public final String postCode;
	public final String street;
	public final String city;
	public final String country;
	public final String region;

	public PostalAddress(int labelType, String label, String postCode, String street, String city, String country, String region) {
		this.label = label;
		this.labelType = labelType;
		this.postCode = postCode;
		this.street = street;
		this.city = city;
		this.country = country;
		this.region = region;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof PostalAddress)) {
			return false;
		}

		PostalAddress otherPostalAddress = (PostalAddress) obj;

		if (
				equalsWithNullCheck(this.label, otherPostalAddress.label) &&
						equalsWithNullCheck(this.postCode, otherPostalAddress.postCode) &&
						equalsWithNullCheck(this.street, otherPostalAddress.street) &&
						equalsWithNullCheck(this.city, otherPostalAddress.city) &&
						equalsWithNullCheck(this.country, otherPostalAddress.country) &&
						equalsWithNullCheck(this.region, otherPostalAddress.region) &&
						(this.labelType == otherPostalAddress.labelType)) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		int result = label != null ? label.hashCode() : 0;
		result = 31 * result + labelType;
		result = 31 * result + (postCode != null ? postCode.hashCode() : 0);
		result = 31 * result + (street != null ? street.hashCode() : 0);
		result = 31 * result + (city != null ? city.hashCode() : 0);
		result = 31 * result + (country != null ? country.hashCode() : 0);
		result = 31 * result + (region != null ? region.hashCode() : 0);
		return result;
	}

	/**
	 * Unlike the check in CalendarEvent, an empty string here is not equal to null.
	 */
	private boolean equalsWithNullCheck(String one, String two) {
		return (one != null) ? one.equals(two) : two == null;
	}
}
