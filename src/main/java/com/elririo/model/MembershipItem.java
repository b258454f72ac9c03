/*
 * Read-only, serializable pair of a display label and its preformatted value.
 */
package com.elririo.model;

import java.io.Serializable;

public interface MembershipItem extends Serializable {

	String getValue();

	String getDisplayName();

}
