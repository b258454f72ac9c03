/*
 * Builds one membership entry from JSON. The "type" tag selects how "value" is turned into display
 * text. That text is computed once in populateFromJson and is then only returned by getValue. A
 * missing name, display name or value falls back to an empty string or zero.
 */
package com.elririo.model;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;

import org.json.JSONObject;

import com.elririo.utils.CurrencyFormatter;
import com.elririo.utils.DateFormatter;

public class MembershipItemImpl implements MembershipItem {

	private static final long serialVersionUID = -2149321421326042263L;
	public enum MemberShipItemType {
		String("string"), Long("long"), Currency("currency"), Time("unixtime"), Unknown(
				"");

		private String typeTag;

		MemberShipItemType(String typeTag) {
			this.typeTag = typeTag;
		}

		/**
		 * Exact, case-sensitive match on the tag. A null or unmatched tag returns Unknown, and an
		 * empty tag also lands on Unknown because Unknown's own tag is empty.
		 */
		public static MemberShipItemType fromTypeTag(String typeTag) {

			MemberShipItemType[] messageTypes = MemberShipItemType.values();
			for (MemberShipItemType type : messageTypes) {
				if (type.getTypeTag().equals(typeTag)) {
					return type;
				}
			}

			return Unknown;
		}

		public String getTypeTag() {
			return this.typeTag;
		}
	}

	private String name;
	private String displayName;
	private String value;
	private MemberShipItemType type;

	@Override
	public String getValue() {
		return this.value;
	}

	void populateFromJson(JSONObject jsonObject) {
		this.name = jsonObject.optString("name", "");
		this.displayName = jsonObject.optString("display_name", "");

		this.type = MemberShipItemType.fromTypeTag(jsonObject
				.optString("type", ""));

		switch (this.type) {

		case String:
			// If it's a string, we just directly get it.
			this.value = jsonObject.optString("value", "");
			break;
		case Long:
			long longValue = jsonObject.optLong("value", 0);
			// Groups thousands, e.g. 1234567 becomes "1,234,567" with the default locale's
			// separator; fractions are already gone because the value is read as a long.
			DecimalFormat fmt = new DecimalFormat("###,###");
			this.value = fmt.format(longValue);
			break;
		case Currency:
			double currencyValue = jsonObject.optDouble("value", 0);
			this.value = CurrencyFormatter.formatAmount(currencyValue);
			break;
		case Time:
			// The value is Unix seconds, scaled to milliseconds for Date; a missing value gives 0,
			// the epoch.
			long timeValue = jsonObject.optLong("value");
			Date datetime = new Date(timeValue * 1000);
			this.value = DateFormatter.formatDate(DateFormat.MEDIUM,
					datetime);
			break;
		default:
			this.value = jsonObject.optString("value", "");
		}
	}

	@Override
	public String getDisplayName() {

		return this.displayName;
	}

}
