package com.elririo.ui;

/**
 * This class serves as a holder for keyboard layout constants.
 */
public final class KeyboardResources {
	/**
	 * Id of the numeric keyboard layout resource. It is inlined into callers like the other
	 * resource constants.
	 */
	public static final int numeric_keyboard = 2131034112;
}
