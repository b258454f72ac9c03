/*
 * Holds 50 named int constants, 2131099648 through 2131099697, one higher per field in ascending
 * name order, with no gaps, methods or state. Five groups of six share a prefix and end in
 * negative_x, negative_y, negative_z, positive_x, positive_y, positive_z. That order follows
 * because n sorts before p and x, y, z sort in sequence. Like any static final literal, each
 * number is copied into reading classes at compile time.
 */
package com.elririo.ui;

public final class Raw {
	public static final int beep = 2131099648;

	/**
	 * Digits sort before letters, so d1 to d5 precede ds_digi. Since 5 (53) is below s (115),
	 * ds_digi takes 2131099654, right after d5.
	 */
	public static final int d1 = 2131099649;
	public static final int d2 = 2131099650;
	public static final int d3 = 2131099651;
	public static final int d4 = 2131099652;
	public static final int d5 = 2131099653;
	public static final int ds_digi = 2131099654;

	public static final int emailtemplate = 2131099655;
	public static final int emailtemplateevent = 2131099656;
	public static final int emailtemplategift = 2131099657;
	public static final int emailtemplateinvite = 2131099658;
	public static final int emailtemplateoffer = 2131099659;
	public static final int external_browser_config = 2131099660;

	public static final int fractal_dat = 2131099661;
	public static final int fractal_fsh = 2131099662;
	public static final int fractal_vsh = 2131099663;

	/**
	 * Within a six-field group, value equals the group's first value plus 0 to 5 in suffix order.
	 * For example, lava starts at 2131099664, so lava_positive_y at offset 4 is 2131099668.
	 */
	public static final int lava_negative_x = 2131099664;
	public static final int lava_negative_y = 2131099665;
	public static final int lava_negative_z = 2131099666;
	public static final int lava_positive_x = 2131099667;
	public static final int lava_positive_y = 2131099668;
	public static final int lava_positive_z = 2131099669;

	public static final int night_negative_x = 2131099670;
	public static final int night_negative_y = 2131099671;
	public static final int night_negative_z = 2131099672;
	public static final int night_positive_x = 2131099673;
	public static final int night_positive_y = 2131099674;
	public static final int night_positive_z = 2131099675;

	public static final int pinterest_web = 2131099676;
	public static final int skin = 2131099677;

	public static final int terrain_negative_x = 2131099678;
	public static final int terrain_negative_y = 2131099679;
	public static final int terrain_negative_z = 2131099680;
	public static final int terrain_positive_x = 2131099681;
	public static final int terrain_positive_y = 2131099682;
	public static final int terrain_positive_z = 2131099683;

	public static final int twitter_web = 2131099684;

	public static final int uffizi_gallery_negative_x = 2131099685;
	public static final int uffizi_gallery_negative_y = 2131099686;
	public static final int uffizi_gallery_negative_z = 2131099687;
	public static final int uffizi_gallery_positive_x = 2131099688;
	public static final int uffizi_gallery_positive_y = 2131099689;
	public static final int uffizi_gallery_positive_z = 2131099690;

	public static final int version = 2131099691;

	public static final int waterscape_negative_x = 2131099692;
	public static final int waterscape_negative_y = 2131099693;
	public static final int waterscape_negative_z = 2131099694;
	public static final int waterscape_positive_x = 2131099695;
	public static final int waterscape_positive_y = 2131099696;
	/**
	 * Highest value. 2131099697 - 2131099648 + 1 = 50 fields.
	 */
	public static final int waterscape_positive_z = 2131099697;

}
