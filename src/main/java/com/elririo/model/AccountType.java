/*
 * Maps account kinds to display names and back, and gives each kind a URL prefix. Lookup by name
 * falls back to Unknown, and the public list is a fixed subset that leaves out Unknown and Alert.
 */
package com.elririo.model;

import java.util.ArrayList;
import java.util.List;

public enum AccountType {
    Unknown("Unknown"), // default type
    Anonymous("Anonymous"), // anonymous account
    
    Alert("Alert"), // Alert account
    Facebook("Facebook"), // facebook account
    
    WhiteLabel("Brand"); // white label account
    
    private String typeName;
    
    private AccountType(String typeName) {
        this.typeName = typeName;
    }
    
    /**
     * Matches the display name, not the constant name, ignoring case: "brand" gives WhiteLabel,
     * while "WhiteLabel", an unmatched string or null gives Unknown.
     */
    public static AccountType fromTypeName(String typeName) {
        for (AccountType accountType : AccountType.values()) {
            if (accountType.getTypeName().equalsIgnoreCase(typeName)) {
                return accountType;
            }
        }
        
        return Unknown;
    }
    
    public static List<AccountType> getPublicTypes() {
        List<AccountType> accountTypes = new ArrayList<AccountType>();
        accountTypes.add(Anonymous);
        accountTypes.add(Facebook);
        accountTypes.add(WhiteLabel);
        
        return accountTypes;
    }
    
    public String getTypeName() {
        return this.typeName;
    }
    
    /**
     * Only Facebook gets "fb"; every other type, Unknown included, gets "alert".
     */
    public String getUrlPrefix() {
        return (this == Facebook) ? "fb" : "alert";
    }
    
}
