/*
 * Holds a flat table of 288 named int constants, with no methods, no mutable state and no call
 * order. Values run without a gap from 2130903040 to 2130903327, one higher per field, and fields
 * are declared in ascending character order of their names, so list position and value agree. Each
 * field is static final and set from a literal, which makes it a compile-time constant. The Java
 * compiler copies the number into every class that reads it, and those classes keep the old number
 * until they are recompiled. Blank lines split the list visually but never break the numbering.
 */
package com.elririo.ui;

/**
 * The class is final, so it cannot be extended. It declares no constructor, so Java supplies a
 * public no-argument one. An instance carries no state, and every field is reached statically, as
 * in Layout2.account.
 */
public final class Layout2 {
	/**
	 * Lowest value of the run. A field's zero-based position in the list equals its value minus
	 * 2130903040. For example, account_item gives 2130903043 - 2130903040 = 3, so it is the fourth
	 * field.
	 */
	public static final int account = 2130903040;
	/**
	 * A name that is a prefix of another sorts first, so account (2130903040) precedes
	 * account_build_info (2130903041). The same rule puts main before main_content and loading
	 * before loading_badges.
	 */
	public static final int account_build_info = 2130903041;
	public static final int account_header = 2130903042;
	public static final int account_item = 2130903043;
	public static final int account_link_facebook_item = 2130903044;
	public static final int account_major_separator = 2130903045;
	public static final int account_section = 2130903046;
	/**
	 * account_section ends the account prefix at 2130903046, and action_item takes the next
	 * number. This is because "acco" sorts before "acti", as c (99) is lower than t (116).
	 */
	public static final int action_item = 2130903047;
	public static final int activity_billing_info = 2130903048;
	public static final int activity_gift_card_details = 2130903049;
	public static final int activity_gift_cards = 2130903050;
	public static final int activity_gift_confirmation = 2130903051;
	public static final int activity_payment_info_list = 2130903052;
	public static final int activity_rewards = 2130903053;
	public static final int activity_shipping_info = 2130903054;
	public static final int activity_shop_checkout = 2130903055;
	public static final int activity_social = 2130903056;
	public static final int address_form = 2130903057;
	public static final int archive_list = 2130903058;
	public static final int archived_ticket_list_item = 2130903059;
	public static final int badge_list = 2130903060;
	public static final int badge_list_item = 2130903061;
	public static final int badge_list_item_request_new = 2130903062;
	public static final int bcr_capture = 2130903063;
	public static final int brand_detail_description = 2130903064;
	public static final int brand_detail_title = 2130903065;
	public static final int brand_details = 2130903066;
	public static final int brand_search_list_item = 2130903067;
	public static final int brand_search_view = 2130903068;
	public static final int camera_view = 2130903069;
	public static final int choose_recipient_method_layout = 2130903070;
	public static final int claim_coupon = 2130903071;
	public static final int claim_coupon_large = 2130903072;
	public static final int color_option_item = 2130903073;
	/**
	 * The fourteen names starting with com_ hold 2130903074 through 2130903087. They sort before
	 * common_login because the underscore (character code 95) is lower than the letter m (109).
	 * That is why common_login follows this block at 2130903088.
	 */
	public static final int com_facebook_friendpickerfragment = 2130903074;
	public static final int com_facebook_login_activity_layout = 2130903075;
	public static final int com_facebook_picker_activity_circle_row = 2130903076;
	public static final int com_facebook_picker_checkbox = 2130903077;
	public static final int com_facebook_picker_image = 2130903078;
	public static final int com_facebook_picker_list_row = 2130903079;
	public static final int com_facebook_picker_list_section_header = 2130903080;
	public static final int com_facebook_picker_search_box = 2130903081;
	public static final int com_facebook_picker_title_bar = 2130903082;
	public static final int com_facebook_picker_title_bar_stub = 2130903083;
	public static final int com_facebook_placepickerfragment = 2130903084;
	public static final int com_facebook_placepickerfragment_list_row = 2130903085;
	public static final int com_facebook_search_bar_layout = 2130903086;
	public static final int com_facebook_usersettingsfragment = 2130903087;
	public static final int common_login = 2130903088;
	public static final int confirm_ticket_transfer_cell = 2130903089;
	public static final int coupon_code_block = 2130903090;
	public static final int create_account = 2130903091;
	public static final int create_loyalty_fragment = 2130903092;
	public static final int debit_card_section = 2130903093;
	public static final int default_map_view_balloon = 2130903094;
	public static final int delivery_method = 2130903095;
	public static final int earn_points_group = 2130903096;
	public static final int earn_points_item = 2130903097;
	public static final int edit_account = 2130903098;
	public static final int empty_loyalty_card = 2130903099;
	public static final int empty_screen_with_login_section = 2130903100;
	/**
	 * event sorts ahead of event_detail and the other event_ names because it is their prefix. The
	 * event_ names then take 2130903102 through 2130903107 in suffix order.
	 */
	public static final int event = 2130903101;
	public static final int event_detail = 2130903102;
	public static final int event_info = 2130903103;
	public static final int event_info_inbox = 2130903104;
	public static final int event_info_inbox_large = 2130903105;
	public static final int event_list_item = 2130903106;
	public static final int event_ticket_info = 2130903107;
	public static final int explore_list_header = 2130903108;
	public static final int explore_long = 2130903109;
	public static final int explore_short = 2130903110;
	public static final int explore_short_item = 2130903111;
	/**
	 * explorer_sub_category lands after explore_short_item. Comparing "explore_" with "explorer",
	 * the underscore (95) is lower than r (114), so every explore_ name comes first.
	 */
	public static final int explorer_sub_category = 2130903112;
	public static final int explorer_top_category = 2130903113;
	public static final int external_social_web = 2130903114;
	public static final int feedback = 2130903115;
	public static final int fragment_container = 2130903116;
	public static final int fragment_loyalty_card = 2130903117;
	public static final int fragment_select_recipient = 2130903118;
	public static final int free_product_details = 2130903119;
	public static final int friend_group_layout = 2130903120;
	public static final int friend_item_layout = 2130903121;
	public static final int geofence_toast = 2130903122;
	public static final int geofencing_display_view = 2130903123;
	public static final int gift_card_back = 2130903124;
	public static final int gift_card_front = 2130903125;
	public static final int gift_card_image_list_item = 2130903126;
	public static final int gift_review = 2130903127;
	public static final int gift_review_spinner_item = 2130903128;
	public static final int gift_send_method = 2130903129;
	public static final int gift_summary = 2130903130;
	public static final int gift_summary_bar = 2130903131;
	/**
	 * gifted_ticket_cell follows every gift_ name because underscore (95) sorts below e (101).
	 * gifting_ names then follow gifted_ because d (100) is below i (105).
	 */
	public static final int gifted_ticket_cell = 2130903132;
	public static final int gifting_progress_layout = 2130903133;
	public static final int gifting_progress_view_stroke = 2130903134;
	public static final int image_viewer = 2130903135;
	/**
	 * The inbox_ names fill 22 consecutive values, from 2130903136 here to 2130903157 at
	 * inbox_offer_detail_description_large. A _large variant always directly follows its shorter
	 * twin, because the shorter name is its prefix.
	 */
	public static final int inbox_content_detail_description = 2130903136;
	public static final int inbox_content_detail_description_large = 2130903137;
	public static final int inbox_details_container = 2130903138;
	public static final int inbox_gift_detail_description = 2130903139;
	public static final int inbox_gift_detail_description_large = 2130903140;
	public static final int inbox_gift_giftcard_detail_description = 2130903141;
	public static final int inbox_gift_giftcard_detail_description_large = 2130903142;
	public static final int inbox_item_property_text_for_coupon = 2130903143;
	public static final int inbox_item_property_text_for_gift = 2130903144;
	public static final int inbox_item_property_text_for_message = 2130903145;
	public static final int inbox_item_property_text_for_ticket = 2130903146;
	public static final int inbox_item_property_text_for_voucher = 2130903147;
	public static final int inbox_list = 2130903148;
	public static final int inbox_list_item = 2130903149;
	public static final int inbox_list_item_large = 2130903150;
	public static final int inbox_list_item_large_right_part = 2130903151;
	public static final int inbox_list_item_right_part = 2130903152;
	public static final int inbox_list_item_with_scrollview = 2130903153;
	public static final int inbox_list_item_with_scrollview_large = 2130903154;
	public static final int inbox_menu_item = 2130903155;
	public static final int inbox_offer_detail_description = 2130903156;
	public static final int inbox_offer_detail_description_large = 2130903157;
	/**
	 * inc_fetch_grid_spinner follows the whole inbox_ block because "inb" sorts before "inc". It
	 * takes 2130903158, one above the last inbox_ value.
	 */
	public static final int inc_fetch_grid_spinner = 2130903158;
	public static final int inline_web_browser = 2130903159;
	public static final int inline_web_browser_with_spinner = 2130903160;
	public static final int inline_web_browser_with_titlebar = 2130903161;
	public static final int invite_friends = 2130903162;
	public static final int large_music = 2130903163;
	public static final int large_post = 2130903164;
	public static final int large_post_no_image = 2130903165;
	public static final int left_menu = 2130903166;
	public static final int left_menu_divider1 = 2130903167;
	public static final int left_menu_divider2 = 2130903168;
	public static final int license_display_view = 2130903169;
	public static final int like_us_on_facebook = 2130903170;
	public static final int link_account_layout = 2130903171;
	public static final int link_gallery_details = 2130903172;
	public static final int link_gift_card = 2130903173;
	public static final int link_loyalty_landing_layout = 2130903174;
	/**
	 * linking_menuitem comes after link_loyalty_landing_layout because underscore (95) is lower
	 * than i (105). The "link_" names therefore precede "linking".
	 */
	public static final int linking_menuitem = 2130903175;
	public static final int list_item_add_button = 2130903176;
	public static final int list_item_billing_info = 2130903177;
	public static final int list_item_gift_card = 2130903178;
	public static final int loading = 2130903179;
	public static final int loading_badges = 2130903180;
	public static final int login_section = 2130903181;
	public static final int loyaltycard_front = 2130903182;
	public static final int main = 2130903183;
	/**
	 * The 144th field from zero sits here: 2130903184 - 2130903040 = 144, exactly half of 288.
	 * Fields above and below this one are equal in number.
	 */
	public static final int main_content = 2130903184;
	public static final int menu_brand = 2130903185;
	public static final int menu_digital_ticket_item = 2130903186;
	public static final int menu_list_item_facebook = 2130903187;
	public static final int menu_list_item_with_icon = 2130903188;
	public static final int menu_store_item_list = 2130903189;
	public static final int native_create_account = 2130903190;
	public static final int native_login = 2130903191;
	public static final int new_inbox_list_item = 2130903192;
	public static final int noimage_with_refresh_button = 2130903193;
	public static final int offer_info = 2130903194;
	public static final int offer_info_large = 2130903195;
	/**
	 * offers_list_item follows offer_info_large because underscore sorts below s.
	 * offline_indicator follows offers_list_item because e (101) is below l (108).
	 */
	public static final int offers_list_item = 2130903196;
	public static final int offline_indicator = 2130903197;
	public static final int operation_hours_item = 2130903198;
	public static final int option_container_header = 2130903199;
	public static final int password_reset = 2130903200;
	public static final int paypal_action = 2130903201;
	public static final int paypal_result = 2130903202;
	public static final int pdf_details = 2130903203;
	public static final int personal_message = 2130903204;
	public static final int photo_gallery = 2130903205;
	public static final int photo_gallery_header = 2130903206;
	public static final int photo_gallery_header_with_fade = 2130903207;
	public static final int photo_gallery_item = 2130903208;
	public static final int photo_player = 2130903209;
	public static final int photo_swipe = 2130903210;
	public static final int photo_uploader = 2130903211;
	public static final int pincode_view = 2130903212;
	public static final int plain_text_list_item = 2130903213;
	public static final int points_history_item = 2130903214;
	public static final int points_history_pending_item = 2130903215;
	public static final int post_comment = 2130903216;
	public static final int post_footer = 2130903217;
	public static final int post_message = 2130903218;
	public static final int product_category_list = 2130903219;
	public static final int product_category_list_item = 2130903220;

	/**
	 * The blank line above is only visual. The value continues from product_category_list_item's
	 * 2130903220 to 2130903221, keeping the run gapless.
	 */
	public static final int product_details = 2130903221;
	public static final int product_details_content = 2130903222;
	public static final int product_details_spinner_item = 2130903223;
	public static final int product_item_view = 2130903224;
	public static final int product_option = 2130903225;
	public static final int product_options_panel = 2130903226;
	public static final int product_scanner = 2130903227;
	public static final int product_scanner_with_titlebar = 2130903228;
	/**
	 * products_layout sorts after every product_ name because "product_" beats "products" on
	 * underscore (95) versus s (115).
	 */
	public static final int products_layout = 2130903229;
	public static final int quick_action = 2130903230;

	/**
	 * The thirteen receipt_ fields hold 2130903231 through 2130903243. The blank lines around them
	 * group the names without skipping any value.
	 */
	public static final int receipt_address_section = 2130903231;
	public static final int receipt_brief_info_section = 2130903232;
	public static final int receipt_details = 2130903233;
	public static final int receipt_email_section = 2130903234;
	public static final int receipt_footer_section = 2130903235;
	public static final int receipt_item_list = 2130903236;
	public static final int receipt_list = 2130903237;
	public static final int receipt_list_item = 2130903238;
	public static final int receipt_list_item_noimage = 2130903239;
	public static final int receipt_multi_items_single_image = 2130903240;
	public static final int receipt_payinfo_section = 2130903241;
	public static final int receipt_phone_section = 2130903242;
	public static final int receipt_singleitem_details = 2130903243;

	/**
	 * This single field sits alone between blank lines yet still takes 2130903244, one above
	 * receipt_singleitem_details. "rece" sorts before "recy".
	 */
	public static final int recycle_bin_list_item = 2130903244;

	public static final int related_product_item_view = 2130903245;
	public static final int return_receipt_mark_section = 2130903246;
	public static final int rewards_content = 2130903247;
	public static final int root_catalog = 2130903248;
	public static final int root_catalog_item = 2130903249;
	public static final int root_product_category_list_item = 2130903250;
	public static final int search_box = 2130903251;
	public static final int search_friends_cell = 2130903252;
	public static final int search_friends_gallery_cell = 2130903253;
	public static final int search_friends_grid = 2130903254;
	public static final int search_friends_grid_cell = 2130903255;
	public static final int search_friends_table = 2130903256;
	public static final int search_view = 2130903257;
	public static final int section_bar = 2130903258;
	public static final int selected_option_value = 2130903259;
	public static final int settings = 2130903260;
	public static final int shop_checkout_cart_item = 2130903261;
	public static final int shop_checkout_coupon_item = 2130903262;
	public static final int shop_checkout_coupon_layout = 2130903263;
	public static final int shop_checkout_gift_card_item = 2130903264;
	public static final int shop_checkout_gift_card_layout = 2130903265;
	public static final int shop_first_time_ux = 2130903266;
	public static final int shop_option_filter_fragment = 2130903267;
	public static final int shop_option_item = 2130903268;
	public static final int shop_option_item_checklist = 2130903269;
	public static final int shop_search_box = 2130903270;
	/**
	 * shopping_cart and shopping_cart_item follow all shop_ names because underscore (95) is lower
	 * than p (112).
	 */
	public static final int shopping_cart = 2130903271;
	public static final int shopping_cart_item = 2130903272;
	public static final int simple_spinner_item = 2130903273;
	public static final int single_menu_item = 2130903274;
	public static final int single_menu_label = 2130903275;
	public static final int size_option_item = 2130903276;
	public static final int slapshot_overlay = 2130903277;
	public static final int small_music = 2130903278;
	public static final int small_post = 2130903279;
	public static final int small_post_album = 2130903280;
	public static final int small_post_content = 2130903281;
	public static final int small_post_link = 2130903282;
	public static final int small_post_music = 2130903283;
	public static final int small_post_no_image = 2130903284;
	public static final int small_post_no_image_content = 2130903285;
	public static final int small_post_video = 2130903286;
	public static final int social_facebook_fragment = 2130903287;
	public static final int social_facebook_login = 2130903288;
	public static final int social_plan_item_layout = 2130903289;
	public static final int social_plan_item_layout_large = 2130903290;
	public static final int social_plan_layout = 2130903291;
	public static final int social_plan_layout_large = 2130903292;
	public static final int social_sub_tab = 2130903293;
	public static final int sort_option_fragment = 2130903294;
	public static final int staticcode_view = 2130903295;
	/**
	 * The store_ fields run from 2130903296 to 2130903303. Here store_detail precedes store_list
	 * because d sorts before l.
	 */
	public static final int store_detail = 2130903296;
	public static final int store_list = 2130903297;
	public static final int store_list_item = 2130903298;
	public static final int store_locator = 2130903299;
	public static final int store_locator_details = 2130903300;
	public static final int store_locator_list_item = 2130903301;
	public static final int store_media_item = 2130903302;
	public static final int store_media_list = 2130903303;
	public static final int tab_button = 2130903304;
	public static final int ticket_info = 2130903305;
	public static final int ticket_list_item = 2130903306;
	public static final int tillys_shop = 2130903307;
	public static final int timer = 2130903308;
	public static final int title_button = 2130903309;
	public static final int toc_search = 2130903310;
	public static final int toc_search_box = 2130903311;
	public static final int toc_search_list_item = 2130903312;
	public static final int toggle_button_layout = 2130903313;
	public static final int trela_fb_login = 2130903314;
	public static final int tutorial = 2130903315;
	public static final int unify_title_bar = 2130903316;
	public static final int upgrade_session_layout = 2130903317;
	public static final int validate_account = 2130903318;
	public static final int validate_account_fragment = 2130903319;
	public static final int video_player = 2130903320;
	public static final int view_pager_with_gallery = 2130903321;
	public static final int voucher_back = 2130903322;
	public static final int voucher_details = 2130903323;
	public static final int voucher_front = 2130903324;
	public static final int voucher_list = 2130903325;

	/**
	 * The two highest values of the run. The whole range stays below 2131099648, the lowest value
	 * in Raw, so no number appears in both classes and a value alone identifies its class.
	 */
	public static final int wallet_tickets_3d_sightkey = 2130903326;
	/**
	 * Largest value here, 2130903327, still sits 16580320 below Integer.MAX_VALUE (2147483647), so
	 * every value fits a signed int.
	 */
	public static final int wallet_tickets_fractal_sightkey = 2130903327;

}
