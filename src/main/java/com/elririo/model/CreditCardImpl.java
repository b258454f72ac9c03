/*
 * Credit-card payment method that reads a stored payment profile from JSON and writes new card
 * details back out as JSON. fromJson fills the profile id, billing address, card number, expiry,
 * card type code and holder names, and takes the names from the billing address when the card
 * gives neither. toJson sends the number, expiry, security code and names nested under
 * "credit_card". getLabel combines the type code and the last four digits into a display string.
 */
package com.elririo.model;

import com.elririo.model.shop.Address;
import com.elririo.model.shop.CreditCard;
import com.elririo.model.shop.PaymentMethod;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.SettingsManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class CreditCardImpl implements CreditCard {

	private static final long serialVersionUID = -3094279694444575419L;

	private String id; //payment profile id
	private String firstName;
	private String lastName;
	private String csc;
	private String cardNumber;
	private Date expiration;
	private String type;
	private Address address; 

	/**
	 * Maps the one-letter card_type code, ignoring case, to a display label. A blank or
	 * unrecognised code gives an empty string.
	 */
	private String getCardTypeLabel(){
		if(TextHelper.isNotBlank(type)){
			if("V".equalsIgnoreCase(type))
				return "Visa";
			else if("M".equalsIgnoreCase(type))
				return "Master";
			else if("A".equalsIgnoreCase(type))
				return "American Express";
			else if("D".equalsIgnoreCase(type))
				return "Discover";
		}
		return "";
	}

	@Override
	public PaymentMethod.Type getType() {
		return PaymentMethod.Type.CreditCard;
	}

	@Override
	public void setBillingAddress(Address address) {
		this.address = address;
	}

	@Override
	public void setCardNumber(String cardnumber) {
		this.cardNumber = cardnumber;
	}

	@Override
	public void setExpirationDate(Date expirationdate) {
		this.expiration = expirationdate;
	}

	/**
	 * Each part is optional: without "bill_to" the address keeps its previous value, and without
	 * "payment" or "credit_card" the card fields keep theirs.
	 */
	public void fromJson(JSONObject profileObj){
		id = profileObj.optString("customer_payment_profile_id");
		JSONObject billTo = profileObj.optJSONObject("bill_to");
		if(billTo != null){
			// The billing address is built through ModelFactory. It is needed later as the
			// fallback source of the holder names.
			address = ModelFactory.getInstance().createAddress(billTo);
		}

		JSONObject payment = profileObj.optJSONObject("payment");
		if(payment != null){
			JSONObject creditCard = payment.optJSONObject("credit_card");
			if(creditCard != null){
				cardNumber = creditCard.optString("card_number");
				String expire = creditCard.optString("expiration_date");
				// A blank expiry is skipped. An expiry that fails to parse as yyyy-MM is ignored,
				// so expiration keeps its previous value, which is null on a fresh card.
				if(TextHelper.isNotBlank(expire)){
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM", Locale.US);
					try {
						expiration = format.parse(expire);
					} catch (ParseException e) {
					}
				}
				// Stores the raw one-letter code; getCardTypeLabel turns it into text only when a
				// label is built.
				type = creditCard.optString("card_type");
				firstName = TextHelper.emptyIfBlank(creditCard.optString("first_name"));
				lastName = TextHelper.emptyIfBlank(creditCard.optString("last_name"));
			}
		}
		//ensure first/last
		if(TextHelper.isBlank(firstName) && TextHelper.isBlank(lastName) && address != null){
			// Both names are taken from the address only when both card names are blank. If one
			// card name is present, the other stays blank.
			firstName = address.getFirstName();
			lastName = address.getLastName();
		}
	}

	@Override
	public void setSecurityCode(String securityCode) {
		this.csc = securityCode;
	}

	@Override
	public String getCardNumber() {
		return cardNumber;
	}

	@Override
	public void setCardId(String cardId) {
		this.id = cardId;
	}

	@Override
	public String getFirstName() {
		return firstName;
	}

	@Override
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	@Override
	public String getLastName() {
		return lastName;
	}

	@Override
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	@Override
	public String getSecurityCode() {
		return csc;
	}

	@Override
	public Date getExpirationDate() {
		return expiration;
	}

	@Override
	public Address getBillingAddress() {
		return address;
	}

	/**
	 * Builds an object shaped as {"credit_card": {...}} with card_number, a yyyy-MM
	 * expiration_date, the security code under "ccv", and both names. The card id and billing
	 * address are not written. expiration must be set before this call, because it is formatted
	 * without a null check.
	 */
	@Override
	public JSONObject toJson() {
		Map<String, Object> creditCard = new HashMap<>();
		creditCard.put("card_number", this.cardNumber);
		// Formats with the locale from SettingsManager, whereas fromJson parses with Locale.US.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM", SettingsManager.getInstance().getLocale());
		creditCard.put("expiration_date", format.format(this.expiration));
		creditCard.put("ccv", this.csc);
		creditCard.put("first_name", TextHelper.emptyIfBlank(this.firstName));
		creditCard.put("last_name", TextHelper.emptyIfBlank(this.lastName));
		// The inner object is built first and then wrapped, so the card fields sit one level below
		// the top.
		JSONObject json = new JSONObject(creditCard);


		Map<String, Object> cardObj = new HashMap<>();
		cardObj.put("credit_card", json);
		return new JSONObject(cardObj);
	}
	
	/**
	 * Keeps only the last four characters of the number. For example, type "V" with a 16-digit
	 * number ending in 1111 gives "<label> Card Ending in 1111". A number shorter than four
	 * characters is shown whole, because Math.max clamps the start index to 0. An unrecognised
	 * type leaves the label empty, so the text starts with a space. A blank number gives an empty
	 * string.
	 */
	@Override
    public String getLabel() {
		String number = "";
        if (TextHelper.isNotBlank(this.cardNumber)) {
    		int len = this.cardNumber.length()-4;
    		String masked = this.cardNumber.substring(Math.max(len,0));
    		number = String.format("%1$s Card Ending in %2$s", getCardTypeLabel(), masked);
        }
		return number;
     }

	/**
	 * The payment profile id, as getCardId also gives it.
	 */
	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getCardId() {
		return id;
	}
}
