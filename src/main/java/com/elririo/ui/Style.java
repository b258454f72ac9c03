/*
 * Holds named integer constants, one per style name, as public static final fields of a final
 * class with no methods, so callers read them as Style.Name without an instance. Each field is a
 * compile-time constant, so Java copies its value into every class that reads it, and a changed
 * value reaches those classes only once they are recompiled too. Fields are laid out in ASCII
 * order of name, so every capitalised name comes before every lowercase one, and their values do
 * not follow that order.
 */
package com.elririo.ui;

public final class Style {
    /**
     * Value order differs from name order here: AccountSectionSeparatorLine is 2131427420, yet
     * AccountSectionTitleStyle on the next line is 2131427419. A new constant's value therefore
     * can't be inferred from where its name sorts.
     */
    public static final int AccountSectionSeparatorLine = 2131427420;
    public static final int AccountSectionTitleStyle = 2131427419;
    public static final int AccountStyle = 2131427418;
    /**
     * These three take consecutive values: the item base is 2131427403, the title base 2131427404
     * and the title 2131427405. The name sort still lists the item first and the title before its
     * base.
     */
    public static final int ActionBarCompatItemBase = 2131427403;
    public static final int ActionBarCompatTitle = 2131427405;
    public static final int ActionBarCompatTitleBase = 2131427404;
    public static final int AlertTheme = 2131427495;
    public static final int ButtonStyle = 2131427415;
    public static final int CreateAccountTextStyle = 2131427416;
    public static final int CreateAccountTextWidgetStyle = 2131427417;
    public static final int DatePickerDialogTheme = 2131427497;
    public static final int EditTextStyle = 2131427414;
    /**
     * The two left-menu names sit next to each other in value as well as in name, at 2131427406
     * and 2131427407.
     */
    public static final int LeftMenuItem = 2131427406;
    public static final int LeftMenuLabel = 2131427407;
    public static final int ReceiptPayInfoMainText = 2131427423;
    public static final int ReturnMarkTextStyle = 2131427424;
    /**
     * The six ShopCheckout names fill 2131427408 to 2131427413 with no gaps, but in a different
     * order: Element 408, Header 409, SubHeader 410, Item 411, DetailItemText 412, ItemText 413.
     */
    public static final int ShopCheckoutDetailItemText = 2131427412;
    public static final int ShopCheckoutElement = 2131427408;
    public static final int ShopCheckoutHeader = 2131427409;
    public static final int ShopCheckoutItem = 2131427411;
    public static final int ShopCheckoutItemText = 2131427413;
    public static final int ShopCheckoutSubHeader = 2131427410;
    public static final int SocialNewsSeparatorLine = 2131427422;
    public static final int SplashBackground = 2131427496;
    /**
     * TextAppearance and its suffixed names use values from 2131427454 to 2131427491. That range
     * is not theirs alone, since TitleAppearance_Details (2131427486) falls inside it.
     */
    public static final int TextAppearance = 2131427454;
    public static final int TextAppearance_00314B = 2131427463;
    public static final int TextAppearance_00314B_22 = 2131427464;
    /**
     * The 444444 pair sits at 2131427490 and 2131427491, the top of the TextAppearance range,
     * although its names sort near the start of the group.
     */
    public static final int TextAppearance_444444 = 2131427490;
    public static final int TextAppearance_444444_20 = 2131427491;
    public static final int TextAppearance_555555 = 2131427465;
    public static final int TextAppearance_555555_18 = 2131427466;
    public static final int TextAppearance_555555_20 = 2131427467;
    public static final int TextAppearance_555555_21 = 2131427468;
    public static final int TextAppearance_555555_24 = 2131427469;
    public static final int TextAppearance_555555_28 = 2131427470;
    public static final int TextAppearance_555555_40 = 2131427471;
    public static final int TextAppearance_659b4d = 2131427485;
    public static final int TextAppearance_666666 = 2131427481;
    public static final int TextAppearance_666666_18 = 2131427482;
    public static final int TextAppearance_98b4cc = 2131427483;
    public static final int TextAppearance_98b4cc_24 = 2131427484;
    public static final int TextAppearance_999999 = 2131427472;
    public static final int TextAppearance_999999_18 = 2131427473;
    public static final int TextAppearance_Black = 2131427455;
    public static final int TextAppearance_Black_18 = 2131427456;
    public static final int TextAppearance_Black_20 = 2131427457;
    public static final int TextAppearance_Black_28 = 2131427458;
    public static final int TextAppearance_Black_30 = 2131427459;
    public static final int TextAppearance_Details = 2131427487;
    public static final int TextAppearance_Link = 2131427460;
    public static final int TextAppearance_Link_20 = 2131427461;
    public static final int TextAppearance_White = 2131427474;
    public static final int TextAppearance_White_16 = 2131427475;
    public static final int TextAppearance_White_18 = 2131427477;
    public static final int TextAppearance_White_20 = 2131427478;
    public static final int TextAppearance_White_24 = 2131427479;
    public static final int TextAppearance_White_28 = 2131427480;
    /**
     * White_30 is 2131427476, between White_16 (2131427475) and White_18 (2131427477). It sorts
     * last by name because "30" follows "28".
     */
    public static final int TextAppearance_White_30 = 2131427476;
    public static final int TextAppearance_bbbbbb = 2131427488;
    public static final int TextAppearance_bbbbbb_20 = 2131427489;
    public static final int TextAppearance_d5d5d5 = 2131427462;
    public static final int ThemeSelector = 2131427421;
    /**
     * Theme_Transparent follows ThemeSelector because in ASCII 'S' (83) comes before '_' (95).
     */
    public static final int Theme_Transparent = 2131427498;
    public static final int Theme_Transparent_Dialog = 2131427499;
    /**
     * Most TitleAppearance names use 2131427425 to 2131427453. TitleAppearance_Details
     * (2131427486) and the two LeftMenu variants (2131427492, 2131427493) lie outside that range.
     */
    public static final int TitleAppearance = 2131427425;
    public static final int TitleAppearance_006699 = 2131427447;
    public static final int TitleAppearance_006699_26 = 2131427448;
    public static final int TitleAppearance_555555 = 2131427432;
    public static final int TitleAppearance_555555_20 = 2131427433;
    public static final int TitleAppearance_555555_22 = 2131427434;
    public static final int TitleAppearance_659b4d = 2131427449;
    public static final int TitleAppearance_659b4d_30 = 2131427450;
    public static final int TitleAppearance_686868 = 2131427451;
    public static final int TitleAppearance_686868_24 = 2131427452;
    public static final int TitleAppearance_686868_26 = 2131427453;
    public static final int TitleAppearance_999999 = 2131427435;
    public static final int TitleAppearance_999999_18 = 2131427436;
    public static final int TitleAppearance_999999_20 = 2131427437;
    public static final int TitleAppearance_Black = 2131427426;
    public static final int TitleAppearance_Black_20 = 2131427427;
    public static final int TitleAppearance_Black_22 = 2131427428;
    public static final int TitleAppearance_Black_23 = 2131427429;
    public static final int TitleAppearance_Black_26 = 2131427430;
    public static final int TitleAppearance_Black_28 = 2131427431;
    public static final int TitleAppearance_Details = 2131427486;
    /**
     * These two follow LeftMenuItem and LeftMenuLabel above but have their own values, 2131427492
     * and 2131427493, not the 2131427406 and 2131427407 used there.
     */
    public static final int TitleAppearance_LeftMenuItem = 2131427492;
    public static final int TitleAppearance_LeftMenuLabel = 2131427493;
    public static final int TitleAppearance_Link = 2131427438;
    public static final int TitleAppearance_Link_21 = 2131427439;
    public static final int TitleAppearance_Link_22 = 2131427440;
    public static final int TitleAppearance_White = 2131427441;
    public static final int TitleAppearance_White_16 = 2131427442;
    public static final int TitleAppearance_White_20 = 2131427443;
    public static final int TitleAppearance_White_22 = 2131427444;
    public static final int TitleAppearance_White_24 = 2131427445;
    public static final int TitleAppearance_White_28 = 2131427446;
    /**
     * In ASCII every lowercase letter follows every capital, so account_caption_style comes after
     * TitleAppearance_White_28 even though their values are unrelated.
     */
    public static final int account_caption_style = 2131427372;
    public static final int account_item_layout = 2131427378;
    public static final int account_option_style = 2131427374;
    public static final int account_panel_style = 2131427373;
    public static final int account_primary_text = 2131427376;
    public static final int account_secondary_text = 2131427377;
    public static final int account_section_header_text = 2131427375;
    public static final int brand_detail_category_style = 2131427352;
    public static final int brand_detail_description_style = 2131427356;
    public static final int brand_detail_header_style = 2131427348;
    public static final int brand_detail_icon_style = 2131427350;
    public static final int brand_detail_like_style = 2131427353;
    public static final int brand_detail_link_item_style = 2131427355;
    public static final int brand_detail_name_style = 2131427351;
    public static final int brand_detail_option_style = 2131427354;
    public static final int brand_name_style = 2131427340;
    public static final int browser_back_style = 2131427368;
    public static final int browser_cancel_style = 2131427371;
    public static final int browser_forward_style = 2131427369;
    public static final int browser_refresh_style = 2131427370;
    public static final int change_page_list_header_style = 2131427349;
    public static final int clear_icon_style = 2131427357;
    /**
     * These two hold 2131427328 and 2131427329, the smallest values in the class, yet they sort
     * into the middle of the lowercase names.
     */
    public static final int com_facebook_loginview_default_style = 2131427328;
    public static final int com_facebook_loginview_silver_style = 2131427329;
    public static final int confirm_button_style = 2131427397;
    /**
     * The name is spelled as shown, and a caller must use exactly that spelling to reach the
     * constant.
     */
    public static final int current_price_apperance = 2131427494;
    public static final int edit_text = 2131427395;
    public static final int event_detail_action_style = 2131427365;
    public static final int event_detail_brand_name = 2131427367;
    public static final int event_detail_by = 2131427366;
    public static final int eventlist_action_map_style = 2131427364;
    public static final int eventlist_action_style = 2131427363;
    public static final int friend_cell_name_style = 2131427393;
    public static final int friend_cell_quantity_style = 2131427394;
    public static final int gift_this_icon = 2131427390;
    public static final int gift_this_label = 2131427391;
    /**
     * The three bar styles for gifted, unaccepted and accepted take 2131427385, 2131427386 and
     * 2131427387. In name order, gifts_unaccepted_bar_style sorts after gifts_accepted_bar_style.
     */
    public static final int gifted_bar_style = 2131427385;
    public static final int gifted_view_quantity = 2131427389;
    public static final int gifted_view_text = 2131427388;
    public static final int gifts_accepted_bar_style = 2131427387;
    public static final int gifts_unaccepted_bar_style = 2131427386;
    public static final int line_horizontal = 2131427380;
    public static final int line_vertical = 2131427381;
    public static final int map_popup_animation = 2131427379;
    public static final int post_caption_style = 2131427345;
    public static final int post_description_style = 2131427344;
    public static final int post_footer_style = 2131427346;
    public static final int post_media_image_style = 2131427342;
    public static final int post_message_style = 2131427341;
    public static final int post_name_style = 2131427343;
    public static final int post_view_margin = 2131427347;
    public static final int search_bar_style = 2131427392;
    public static final int search_brand_name = 2131427360;
    public static final int search_category_name = 2131427361;
    public static final int search_icon_style = 2131427359;
    public static final int search_likes = 2131427362;
    public static final int search_logo_style = 2131427358;
    public static final int section_bar_style = 2131427339;
    public static final int subtitle_bar_name_style = 2131427333;
    public static final int tab_badge_style = 2131427338;
    public static final int tab_bar_style = 2131427336;
    public static final int tab_icon_style = 2131427337;
    public static final int tab_text_style = 2131427398;
    public static final int ticket_name_text = 2131427396;
    /**
     * The title bar names are spread out in value: background, logo and name are 2131427330 to
     * 2131427332, while the top edge and the splitters are 2131427382 to 2131427384.
     */
    public static final int title_bar_background = 2131427330;
    public static final int title_bar_logo_style = 2131427331;
    public static final int title_bar_name_style = 2131427332;
    public static final int title_bar_right_icon_style = 2131427335;
    public static final int title_bar_text_button_style = 2131427334;
    public static final int title_bar_top_edge_style = 2131427382;
    public static final int title_bar_vertical_splitter_left_style = 2131427383;
    public static final int title_bar_vertical_splitter_right_style = 2131427384;
    /**
     * In value the voucher names run label 2131427399, text 2131427400, value 2131427401,
     * fineprint 2131427402. The name sort puts fineprint first.
     */
    public static final int voucher_details_fineprint = 2131427402;
    public static final int voucher_details_label = 2131427399;
    public static final int voucher_details_text = 2131427400;
    public static final int voucher_details_value = 2131427401;
}
