/*
 * Holds named integer constants for the interface's colors, one public static final int per name,
 * reached by callers as Colors.name. Each field is a compile-time constant, so the Java compiler
 * copies its value into every class that reads it. Changing a value here therefore only reaches
 * those callers once they are recompiled. The fields are listed by name, not by value.
 */
package com.elririo.ui;

public final class Colors {
    /**
     * Value order does not follow name order. accent_1 is 2131296307, while
     * accent_1_overlay_grey_4, listed next, is 2131296322. Code must always use the field name and
     * never step from one constant to a neighbour by adding an offset.
     */
    public static final int accent_1 = 2131296307;
    public static final int accent_1_overlay_grey_4 = 2131296322;
    public static final int accent_2 = 2131296308;
    public static final int accent_3 = 2131296309;
    public static final int activity_background_color = 2131296288;
    public static final int app_primary = 2131296310;
    public static final int blue = 2131296267;
    /**
     * These seven fields share one name prefix and hold the lowest values in the class, 2131296256
     * through 2131296262. The rest of the class's values come after them.
     */
    public static final int com_facebook_blue = 2131296258;
    public static final int com_facebook_loginview_text_color = 2131296262;
    public static final int com_facebook_picker_search_bar_background = 2131296256;
    public static final int com_facebook_picker_search_bar_text = 2131296257;
    public static final int com_facebook_usersettingsfragment_connected_shadow_color = 2131296260;
    public static final int com_facebook_usersettingsfragment_connected_text_color = 2131296259;
    public static final int com_facebook_usersettingsfragment_not_connected_text_color = 2131296261;
    public static final int darkGray = 2131296274;
    public static final int default_mask = 2131296318;
    public static final int facebook_blue = 2131296268;
    public static final int gray = 2131296264;
    /**
     * grey_1 to grey_4 take the consecutive values 2131296303 to 2131296306. The translucent
     * grey_4 variants below use 2131296320 and 2131296321, outside this run.
     */
    public static final int grey_1 = 2131296303;
    public static final int grey_2 = 2131296304;
    public static final int grey_3 = 2131296305;
    public static final int grey_4 = 2131296306;
    public static final int grey_4_trans_89 = 2131296321;
    public static final int grey_4_trans_95 = 2131296320;
    public static final int highlight_primary = 2131296311;
    public static final int inbox_item_background = 2131296317;
    public static final int left_menu_item_bg_color_selected = 2131296286;
    public static final int lightGray = 2131296275;
    public static final int link = 2131296340;
    public static final int list_default = 2131296294;
    public static final int list_separator_stroke = 2131296315;
    public static final int loyalty_card_toast_background = 2131296293;
    public static final int offer_critical = 2131296263;
    public static final int orange = 2131296265;
    public static final int overlay_background_color = 2131296323;
    public static final int overlay_button_text = 2131296324;
    public static final int overlay_guest_text = 2131296325;
    public static final int possible_result_points = 2131296276;
    public static final int request_badge_background = 2131296285;
    public static final int result_image_border = 2131296277;
    public static final int result_minor_text = 2131296278;
    public static final int result_points = 2131296279;
    public static final int result_view = 2131296280;
    public static final int section_separator_stroke_1 = 2131296316;
    /**
     * The selected and unselected checkout colors are adjacent, 2131296289 and 2131296290. Code
     * that picks one by selection state must keep each name on its own branch, since swapping them
     * shows the wrong color for the state.
     */
    public static final int shop_checkout_item_selected_color = 2131296289;
    public static final int shop_checkout_item_unselected_color = 2131296290;
    public static final int shop_chooser_background = 2131296319;
    public static final int shop_searchbox_background_color = 2131296291;
    public static final int show_ticket_background_purple = 2131296284;
    public static final int social_tab_header_default = 2131296269;
    public static final int social_tab_header_fb = 2131296270;
    public static final int social_tab_header_instagram = 2131296273;
    public static final int social_tab_header_pinterest = 2131296272;
    public static final int social_tab_header_twitter = 2131296271;
    /**
     * tab_text_selector and link sit in a separate upper block with the text_color_ fields. That
     * block covers 2131296340 through 2131296349. The main run of values ends lower, at
     * overlay_guest_text with 2131296325.
     */
    public static final int tab_text_selector = 2131296341;
    public static final int text_accent = 2131296298;
    public static final int text_button = 2131296302;
    public static final int text_color_006799 = 2131296342;
    public static final int text_color_262626 = 2131296343;
    public static final int text_color_555555 = 2131296344;
    public static final int text_color_689c2e = 2131296345;
    public static final int text_color_7f7f7f = 2131296346;
    public static final int text_color_808080 = 2131296347;
    public static final int text_color_999999 = 2131296348;
    public static final int text_color_black = 2131296349;
    public static final int text_header = 2131296299;
    public static final int text_highlight = 2131296300;
    public static final int text_primary = 2131296295;
    public static final int text_ribbon = 2131296301;
    public static final int text_secondary = 2131296296;
    public static final int text_tertiary = 2131296297;
    public static final int titlebar_bottom = 2131296313;
    public static final int titlebar_button_stroke = 2131296314;
    public static final int titlebar_top = 2131296312;
    /**
     * The three viewfinder fields hold 2131296281 to 2131296283 in name order. They follow
     * result_view at 2131296280, so the result and viewfinder fields form one unbroken run.
     */
    public static final int viewfinder_frame = 2131296281;
    public static final int viewfinder_laser = 2131296282;
    public static final int viewfinder_mask = 2131296283;
    public static final int voucher_detail_divider_color = 2131296292;
    public static final int warning_text_color = 2131296287;
    /**
     * white is 2131296266, between orange at 2131296265 and blue at 2131296267.
     */
    public static final int white = 2131296266;
}
