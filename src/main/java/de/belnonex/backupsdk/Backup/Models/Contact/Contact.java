/*
 * Models one address-book contact and defines when two contacts are equal. Single string fields
 * must match exactly, with null equal only to null, while each list field is compared as a set
 * through mutual containsAll, so order and repeated entries do not matter; element equality comes
 * from each element class's own equals. hashCode mirrors this by hashing each list through a
 * HashSet, so equal contacts get the same hash. The Gson annotations set the JSON key name of a
 * field and also accept a second name when reading.
 */
package de.belnonex.backupsdk.Backup.Models.Contact;

import com.google.gson.annotations.SerializedName;

import java.util.HashSet;
import java.util.List;

/**
 * This class represents contact
 */
public class Contact {
	public String firstName;
	public String middleName;
	public String lastName;
	public String company;
	public String birthday;

	public List<PhoneNumber> numbers;
	/**
	 * Written as emailAddresses; a JSON key named emails is also read into this field.
	 */
	@SerializedName(value = "emailAddresses", alternate = "emails")
	public List<EmailAddress> emailAddresses;
	@SerializedName(value = "postalAddresses", alternate = "addresses")
	public List<PostalAddress> postalAddresses;
	@SerializedName(value = "url", alternate = "homepages")
	public List<Url> url; // Url = homepages
	public String note;
	public List<InstantMessageAddress> instantMessageAddress;

	public Contact(String firstName, String middleName, String lastName, String company, String birthday, List<PhoneNumber> numbers, List<EmailAddress> emailAddresses, List<PostalAddress> postalAddresses, List<Url> url, String note, List<InstantMessageAddress> instantMessageAddress) {
		this.firstName = firstName;
		this.middleName = middleName;
		this.lastName = lastName;
		this.company = company;
		this.birthday = birthday;
		this.numbers = numbers;
		this.emailAddresses = emailAddresses;
		this.postalAddresses = postalAddresses;
		this.url = url;
		this.note = note;
		this.instantMessageAddress = instantMessageAddress;
	}

	/**
	 * Leaves every field null, so isEmpty reports true until something is assigned.
	 */
	public Contact() {

	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Contact)) {
			return false;
		}

		Contact otherContact = (Contact) obj;

		if ((equalsWithNullCheck(this.firstName, otherContact.firstName))
				&& (equalsWithNullCheck(this.middleName, otherContact.middleName))
				&& (equalsWithNullCheck(this.lastName, otherContact.lastName))
				&& (equalsWithNullCheck(this.birthday, otherContact.birthday))
				&& (equalsWithNullCheck(this.company, otherContact.company))
				&& (equalsListWithNullCheck(this.numbers, otherContact.numbers))
				&& (equalsListWithNullCheck(this.emailAddresses, otherContact.emailAddresses))
				&& (equalsListWithNullCheck(this.postalAddresses, otherContact.postalAddresses))
				&& (equalsListWithNullCheck(this.url, otherContact.url))
				&& (equalsWithNullCheck(this.note, otherContact.note))
				&& (equalsListWithNullCheck(this.instantMessageAddress, otherContact.instantMessageAddress))) {
			return true;
		}
		return false;
	}

	/**
	 * Only null counts as missing: a contact whose lists are empty or whose strings are "" is not
	 * empty.
	 */
	public boolean isEmpty() {
		return (this.firstName == null)
				&& (this.middleName == null)
				&& (this.lastName == null)
				&& (this.company == null)
				&& (this.birthday == null)
				&& (this.numbers == null)
				&& (this.emailAddresses == null)
				&& (this.postalAddresses == null)
				&& (this.url == null)
				&& (this.note == null)
				&& (this.instantMessageAddress == null);
	}

	@Override
	public int hashCode() {
		int result = firstName != null ? firstName.hashCode() : 0;
		result = 31 * result + (middleName != null ? middleName.hashCode() : 0);
		result = 31 * result + (lastName != null ? lastName.hashCode() : 0);
		result = 31 * result + (company != null ? company.hashCode() : 0);
		result = 31 * result + (birthday != null ? birthday.hashCode() : 0);
		// Wrapping the list in a HashSet makes the hash ignore order and repeats, matching equals:
		// [a, b], [b, a] and [a, a, b] all give the same value.
		result = 31 * result + (numbers != null ? new HashSet<>(numbers).hashCode() : 0);
		result = 31 * result + (emailAddresses != null ? new HashSet<>(emailAddresses).hashCode() : 0);
		result = 31 * result + (postalAddresses != null ? new HashSet<>(postalAddresses).hashCode() : 0);
		result = 31 * result + (url != null ? new HashSet<>(url).hashCode() : 0);
		result = 31 * result + (note != null ? note.hashCode() : 0);
		result = 31 * result + (instantMessageAddress != null ? new HashSet<>(instantMessageAddress).hashCode() : 0);
		return result;
	}

	private boolean equalsWithNullCheck(String one, String two) {
		return (one != null) ? one.equals(two) : two == null;
	}

	private <T> boolean equalsListWithNullCheck(List<T> one, List<T> two) {
		// A null list equals only another null list, never an empty one; otherwise each list must
		// contain every element of the other, so [a, a, b] equals [b, a].
		return (one != null) ? ((two != null) && one.containsAll(two) && two.containsAll(one)) : two == null;
	}

}
