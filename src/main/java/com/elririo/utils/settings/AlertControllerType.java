/*
 * Maps the numeric controller ids in the skin configuration to named controller types, and back
 * again.
 */
package com.elririo.utils.settings;

/**
 * This enum defines the available Alert controller types. 
 */
public enum AlertControllerType {
	Unknown(-1),
	Account(0),
	Inbox(1),
	Vouchers(2),
	Badges(3),
	News(4),
	Events(5),
	Menu(6),
	PageMenu(7),
	Receipts(8),
	Offers(9),
	Archive(10),
	Recycled(11),
	Shop(12),
	Social(14),
	Container(15),
	Linking(16),
	Invite(17),
	QRScanner(18),
	AlbumList(19),
	VideoList(20),
	HiddenPages(21),
	Feedback(22),
	NativeShop(24),
	Stores(25),
	GiftCards(28),
	Loyalty(29),
	Validate(30),
	EditProfile(31),
	Billing(32),
	Shipping(33),
	WebView(34),
	LinkFacebook(35),
	Explore(36),
	Settings(39),
	Rewards(44),
	WebViewWithAuth(54);

	private int controllerID;
	
	AlertControllerType(int controllerId) {
		this.controllerID = controllerId;
	}

	public int getControllerId() {
		return controllerID;
	}
	
	/**
	 * Converts an integer into a controller type.
	 */
	public static AlertControllerType fromControllerId(int controllerId) {
		// Scans every constant in declaration order. Ids that no constant carries map to Unknown:
		// for example 13 or 23, which are skipped above, and the -1 that AlertActivityDef uses
		// when controller_id is missing.
		AlertControllerType[] types = AlertControllerType.values();
		for (AlertControllerType controllerType : types) {
			if (controllerType.getControllerId() == controllerId) {
				return controllerType;
			}
		}
		return AlertControllerType.Unknown;
	}
}
