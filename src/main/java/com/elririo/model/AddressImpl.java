/*
 * Holds one shipping address as plain string fields plus a default flag. The fields are filled
 * either from a server object by parseJson or one at a time through the setters, and toJson turns
 * them back into an object. parseJson and toJson use the same key names, so an address that is
 * read and written again keeps its non-blank values. getFullName builds a two-line label from the
 * same fields. Nothing is validated, so a field holds whatever a setter was given, including null.
 */
package com.elririo.model;

import com.elririo.model.shop.Address;
import com.elririo.utils.TextHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Address read from and written to the keys of the shipping address requests: address_id,
 * first_name, last_name, street1, street2, city, state, zip, country, phone_number, email and
 * is_default. Each field is named after its key, and the setters and getters the address form
 * uses are named after the field they reach (setFirstName and getFirstName share first_name,
 * setCity and getCity city, setState and getState state, setCountry and getCountry country,
 * setPhoneNumber and getPhoneNumber phone_number, setId and getId the id).
 */
class AddressImpl implements Address {

	private static final long serialVersionUID = 5410772376044309151L;

	private String id;
	private String firstName;
	private String lastName;
	private String street1;
	private String street2;
	private String city;
	private String state;
	private String zip;
	private String country;
	private String phoneNumber;
	private String email;
	private boolean isDefault;

	/**
	 * Package-private, so outside code gets addresses from ModelFactory.createAddress, which calls
	 * parseJson only for a non-null object.
	 */
	AddressImpl() {
	}

	/**
	 * Missing keys become empty strings, and a missing is_default false; is_default may be a
	 * boolean or 1/0.
	 */
	void parseJson(JSONObject json) {
		// Every field is overwritten, so parsing into an address that already had values keeps
		// none of them.
		this.id = json.optString("address_id");
		this.firstName = json.optString("first_name");
		this.lastName = json.optString("last_name");
		this.street1 = json.optString("street1");
		this.street2 = json.optString("street2");
		this.city = json.optString("city");
		this.state = json.optString("state");
		this.zip = json.optString("zip");
		this.country = json.optString("country");
		this.phoneNumber = json.optString("phone_number");
		this.email = json.optString("email");
		// Between them the two checks accept true, "true", 1 and "1". For example false, 0, 2 or a
		// missing key all give false.
		this.isDefault = json.optBoolean("is_default") || json.optInt("is_default") == 1;
	}

	/**
	 * Writes the same keys parseJson reads, leaving out blank values.
	 */
	@Override
	public JSONObject toJson() {
		// The map is filled first and the object is built from it in one step, so the key order of
		// the result follows the map and not the order of these calls.
		Map<String, Object> values = new HashMap<String, Object>();
		putIfNotBlank(values, "address_id", this.id);
		putIfNotBlank(values, "first_name", this.firstName);
		putIfNotBlank(values, "last_name", this.lastName);
		putIfNotBlank(values, "street1", this.street1);
		putIfNotBlank(values, "street2", this.street2);
		putIfNotBlank(values, "city", this.city);
		putIfNotBlank(values, "state", this.state);
		putIfNotBlank(values, "zip", this.zip);
		putIfNotBlank(values, "country", this.country);
		putIfNotBlank(values, "phone_number", this.phoneNumber);
		putIfNotBlank(values, "email", this.email);
		// Written even when false, so a reader always finds an explicit 0 rather than a missing
		// key.
		values.put("is_default", this.isDefault ? 1 : 0);
		return new JSONObject(values);
	}

	/**
	 * Because blank values are skipped, clearing a field through a setter drops its key from
	 * toJson instead of sending an empty string.
	 */
	private static void putIfNotBlank(Map<String, Object> values, String key, String value) {
		if (TextHelper.isNotBlank(value)) {
			values.put(key, value);
		}
	}

	/**
	 * The name on the first line, then the street and the place, leaving out blank parts.
	 */
	@Override
	public String getFullName() {
		StringBuilder sb = new StringBuilder();
		appendPart(sb, this.firstName, "");
		appendPart(sb, this.lastName, " ");
		sb.append("\n");
		// start marks where the second line begins, and each later part is compared against it so
		// that the first part written on that line gets no leading separator.
		int start = sb.length();
		appendPart(sb, this.street1, "");
		// For street1 "1 Main St", street2 "", state "CA", city "Oak" and zip "94107" the second
		// line is "1 Main St, CA, Oak 94107", and with both streets blank it starts "CA, Oak".
		appendPart(sb, this.street2, sb.length() > start ? " " : "");
		appendPart(sb, this.state, sb.length() > start ? ", " : "");
		appendPart(sb, this.city, sb.length() > start ? ", " : "");
		appendPart(sb, this.zip, sb.length() > start ? " " : "");
		// trim drops the line break when both name parts are blank or the second line is empty, so
		// a name-only or place-only address has no stray newline.
		return sb.toString().trim();
	}

	/**
	 * The separator is written only together with a non-blank part, so skipped parts never leave
	 * doubled separators.
	 */
	private static void appendPart(StringBuilder sb, String part, String separator) {
		if (TextHelper.isNotBlank(part)) {
			sb.append(separator).append(part);
		}
	}

	@Override
	public String getFirstName() {
		return this.firstName;
	}

	@Override
	public String getLastName() {
		return this.lastName;
	}

	@Override
	public String getCity() {
		return this.city;
	}

	/**
	 * Reads zip, the same field as getZip.
	 */
	@Override
	public String getPostalCode() {
		return this.zip;
	}

	@Override
	public String getCountry() {
		return this.country;
	}

	@Override
	public String getId() {
		return this.id;
	}

	@Override
	public String getEmail() {
		return this.email;
	}

	@Override
	public String getPhoneNumber() {
		return this.phoneNumber;
	}

	@Override
	public String getState() {
		return this.state;
	}

	@Override
	public String getStreet1() {
		return this.street1;
	}

	@Override
	public String getStreet2() {
		return this.street2;
	}

	@Override
	public String getZip() {
		return this.zip;
	}

	@Override
	public boolean isDefault() {
		return this.isDefault;
	}

	@Override
	public void setFirstName(String value) {
		this.firstName = value;
	}

	@Override
	public void setLastName(String value) {
		this.lastName = value;
	}

	@Override
	public void setStreet1(String value) {
		this.street1 = value;
	}

	@Override
	public void setState(String value) {
		this.state = value;
	}

	@Override
	public void setStreet2(String value) {
		this.street2 = value;
	}

	@Override
	public void setCity(String value) {
		this.city = value;
	}

	/**
	 * Writes zip, which getZip and getPostalCode both return and toJson sends under the key zip.
	 */
	@Override
	public void setPostalCode(String value) {
		this.zip = value;
	}

	@Override
	public void setCountry(String value) {
		this.country = value;
	}

	@Override
	public void setPhoneNumber(String value) {
		this.phoneNumber = value;
	}

	/**
	 * Becomes address_id in toJson, which leaves the key out when the id is blank.
	 */
	@Override
	public void setId(String value) {
		this.id = value;
	}

	@Override
	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
}
