/*
 * Holds a flat table of named int ids as public static final fields of one final class that has no
 * methods. Most fields get their value from a literal on the declaration, which makes them
 * compile-time constants. The rest are declared blank and receive their value in the static block
 * at the end, so they hold real values only once the class is initialized. Callers read the fields
 * directly, with no shared mutable state and no call order beyond that initialization. Every value
 * shown lies between 0x7f020000 and 0x7f02017f.
 */
package com.elririo.ui;

/**
 * Declared final so no subclass can add entries. With no constructor written, the compiler
 * supplies a public no-argument one, but an instance would carry nothing because every member is
 * static.
 */
public final class Drawable2 {

    /**
     * A field with a literal initializer like this is a constant variable. javac copies its number
     * into every class that references it, so changing a value here without recompiling those
     * classes leaves them on the old number. Such fields can also be used as switch case labels
     * and annotation element values.
     */
    public static final int accent2_ribbon=0x7f020000;
    public static final int account=0x7f020001;

    /**
     * A blank final like this is not a constant expression. Callers read it at run time, and that
     * first read triggers initialization of this class. It cannot serve as a switch case label or
     * anywhere else a compile-time constant is required. It must be assigned exactly once in the
     * static block, or the class does not compile.
     */
    public static final int acordn_arrow_up;
    /**
     * Set to 0x7f020002 in the static block, one below acordn_arrow_up's 0x7f020003, so a value
     * follows from the name and not from where the field is declared in this list.
     */
    public static final int acordn_arrow_down;

    /**
     * Neighbouring values track the alphabetical order of the names. action_button is 0x7f020004,
     * action_button_background is 0x7f020005 and action_button_background_disabled is 0x7f020006,
     * up to actionbar_compat_item at 0x7f020009. A caller holding only the int cannot tell apart
     * two fields that share a number. So a new entry needs a number not already used, checked
     * against both the declarations and the static block, since values are set in both places.
     */
    public static final int action_button=0x7f020004;
    public static final int action_button_background_grey1;
    public static final int action_button_background_normal;
    public static final int action_button_background;
    /**
     * Gets a literal while the three fields just above it get theirs in the static block. Whether
     * a field is constant or blank is decided per field, and its position in this list has no
     * effect on its value.
     */
    public static final int action_button_background_disabled=0x7f020006;
    public static final int actionbar_compat_item=0x7f020009;
    public static final int actionbar_compat_item_focused=0x7f02000a;
    public static final int actionbar_compat_item_pressed=0x7f02000b;
    public static final int actionbar_compat_item_selected=0x7f02000c;
    public static final int arrow_grey=0x7f02000d;
    public static final int back;
    public static final int background_size_option_item;
    public static final int background_size_option_selected;
    public static final int back_to_app=0x7f02000f;
    public static final int background_action_button=0x7f020010;
    public static final int background_gradient_ff_f2=0x7f020011;
    public static final int background_gradient_reverse=0x7f020012;
    public static final int background_gradient_white_grey=0x7f020013;
    /**
     * Listed before background_inbox_image_swipe_view but numbered one higher, 0x7f020015 against
     * 0x7f020014. Reordering these declarations changes nothing.
     */
    public static final int background_inbox_read=0x7f020015;
    public static final int background_inbox_image_swipe_view=0x7f020014;
    public static final int background_message_click_gradient=0x7f020017;
    public static final int background_quantity_spinner=0x7f020019;
    public static final int background_rounded_rectangle_border =0x7f02001a;
    public static final int background_size_option_selector=0x7f02001d;
    public static final int background_white_rectangle_with_black_border=0x7f02001e;
    public static final int background_white_rectangle_with_gray_border=0x7f02001f;
    public static final int background_zag=0x7f020020;
    public static final int ban_icon=0x7f020021;
    public static final int barcode_white_50;
    public static final int bcr_border=0x7f020024;
    public static final int button_wallet_addbadge_2x=0x7f020036;
    public static final int button_wallet_addbadge_pressed_2x=0x7f020037;
    public static final int button_wallet_add_badge_selecotr=0x7f020035;
    public static final int checkmark=0x7f02003b;

    public static final int check_green_2x=0x7f020038;

    /**
     * checkbox_default (0x7f02003a) and checkbox_active (0x7f020039) are filled in by the static
     * block. They sit between check_green_2x at 0x7f020038 and checkmark at 0x7f02003b, so blank
     * and constant fields share one number sequence.
     */
    public static final int checkbox_default;
    public static final int checkbox_active;
    public static final int checkmark_selector = 0x7f02003c;

    public static final int default_toggle;
    public static final int selected_toggle;

    /**
     * Like the other constants, its value 0x7f020026 is fixed into any calling class when that
     * class is compiled, not when it runs.
     */
    public static final int button_background_text_fb_login=0x7f020026;

    public static final int button_background_text_secondary=0x7f020027;
    public static final int button_gift_withdraw=0x7f020029;
    public static final int bcr_action_button_background=0x7f020023;

    public static final int link_account_button_background_normal =0x7f020115;

    /**
     * Blank; the static block assigns 0x7f02002e and 0x7f02002f, the numbers between
     * button_refresh2x at 0x7f02002d and button_refresh_pressed2x at 0x7f020030.
     */
    public static final int button_refresh_plugincode_selector;
    public static final int button_refresh_plugincode_small_selector;

    public static final int button_checkout_round_grey1=0x7f020028;
    /**
     * paypal_button_2x through paypay_button_background take the consecutive values 0x7f020135 to
     * 0x7f020139, one step per line.
     */
    public static final int paypal_button_2x=0x7f020135;
    public static final int paypal_button_hit_2x=0x7f020136;
    public static final int paypal_logo_2x=0x7f020137;
    public static final int paypal_result_shortdesc_background=0x7f020138;
    public static final int paypay_button_background=0x7f020139;


    /**
     * Declared blank. The static block gives it 0x7f020154, between
     * rectangle_white_all_rounded_8dp at 0x7f020153 and ribbon at 0x7f020155.
     */
    public static final int refresh;



    /**
     * None of these seven has a value on its own line. Code that branches on one of them must use
     * an if chain or a lookup, not a switch case label, because they are not compile-time
     * constants.
     */
    public static final int fb_white;
    public static final int forward;
    public static final int mail_white;
    public static final int sms_white;
    public static final int stop;
    public static final int social_star;
    public static final int twitter_white;

    public static final int geofence_background=0x7f020073;
    public static final int geofencing_illus=0x7f020074;
    /**
     * The static block sets this to 0x7f02007d. That block only assigns literals and touches no
     * other class, so a read from outside this class runs it to completion first. Such a caller
     * therefore always sees the assigned number, never the default 0.
     */
    public static final int icon;
    public static final int icon_audio;
    public static final int icon_audio_lt;
    public static final int icon_avatar;
    public static final int icon_archive;
    public static final int icon_camera;
    public static final int icon_camera_lt;
    public static final int icon_cart;
    /**
     * The only field with a literal among the icon_empty_ group. Its 0x7f02009c sits just below
     * icon_empty_giftcard's 0x7f02009d from the static block.
     */
    public static final int icon_empty_fb=0x7f02009c;
    public static final int icon_empty_inbox;
    public static final int icon_empty_giftcard;
    public static final int icon_empty_loyalty;
    public static final int icon_empty_receipts;
    public static final int icon_empty_signin;
    public static final int icon_empty_vouchers;
    public static final int icon_facebook;
    public static final int icon_fb_share;
    public static final int icon_unarchive;
    public static final int icon_nav_linked;
    public static final int icon_nav_unlinked;
    public static final int image_loyalty;
    /**
     * inbox_gift_icon_large is 0x7f020107 and inbox_gift_icon is 0x7f020106. The shorter name gets
     * the lower number even though it is declared later.
     */
    public static final int inbox_gift_icon_large=0x7f020107;
    public static final int inbox_list_clock_large;
    public static final int inbox_list_clock_small;
    public static final int inbox_list_gift_large;

    public static final int inbox_list_loyalty_large;
    public static final int inbox_list_geofence_large;
    public static final int inbox_list_geofence_small;


    /**
     * inbox_list_clock_large through inbox_list_loyalty_large take the seven consecutive values
     * 0x7f02010a to 0x7f020110, although their declarations are split into three groups.
     */
    public static final int inbox_list_gift_small;

    public static final int inbox_gift_icon=0x7f020106;
    public static final int map_balloon=0x7f020122;
    public static final int map_pin;
    public static final int map_pin_mystore;
    public static final int map_pin_selected;
    public static final int map_pin_selector;
    public static final int message_icon=0x7f02012a;
    public static final int message_icon_large;
    public static final int noimage_icon;

    public static final int open_in_browser;
    public static final int ticket_icon_2x;

    public static final int photo_gallery_item_background;
    public static final int photo_player_background_selector;

    public static final int player_pause_32_32;

    public static final int player_play_32_32;
    public static final int rectangle_rounded_selector;

    public static final int titlebar_background=0x7f02016a;
    public static final int shop_checkout_layout_border=0x7f020162;

    public static final int background_offline=0x7f020018;

    public static final int icon_check_android=0x7f02008c;

    public static final int link_gallery_action_background=0x7f02011a;
    public static final int list_selector =0x7f02011b;


    public static final int compass=0x7f020060;

    public static final int nav_badge=0x7f02012d;
    public static final int icon_giftcards_cart=0x7f0200b1;
    public static final int receipt_list_item_background=0x7f02014a;
    public static final int ribbon=0x7f020155;

    public static final int icon_search=0x7f0200e8;
    public static final int sayt_list_background =0x7f020156;

    public static final int button_gray=0x7f02002a;
    public static final int button_placeholder=0x7f02002b;
    public static final int button_plain=0x7f02002c;

    public static final int button_shutter=0x7f020033;

    public static final int button_tutorial =0x7f020034;

    /**
     * The icon_nav_ constants are interleaved with blank fields. icon_nav_linked (0x7f0200c9)
     * falls between icon_nav_inbox at 0x7f0200c8 and icon_nav_loyalty at 0x7f0200ca.
     * icon_nav_unlinked (0x7f0200d4) falls between icon_nav_storelocator at 0x7f0200d3 and
     * icon_nav_vouchers at 0x7f0200d5.
     */
    public static final int icon_nav_giftcard=0x7f0200c7;
    public static final int icon_nav_inbox=0x7f0200c8;
    public static final int icon_nav_loyalty=0x7f0200ca;
    public static final int icon_nav_activity=0x7f0200c5;
    public static final int icon_nav_storelocator=0x7f0200d3;
    public static final int icon_nav_more=0x7f0200cc;
    public static final int icon_nav_shop=0x7f0200d1;
    public static final int icon_nav_social=0x7f0200d2;
    public static final int icon_nav_vouchers=0x7f0200d5;
    public static final int icon_barcode=0x7f020085;
    public static final int icon_base_validation_2x=0x7f020086;


    /**
     * The four icon_point_ fields here and icon_point_cart further down are all blank. The static
     * block numbers them 0x7f0200db to 0x7f0200df, with cart first.
     */
    public static final int icon_point_fb;
    public static final int icon_point_mail;
    public static final int icon_point_sms;
    public static final int icon_point_twitter;
    public static final int icon_gift_small=0x7f0200af;
    public static final int icon_like;
    public static final int icon_like_selected;

    /**
     * The button_refresh family spans 0x7f02002d to 0x7f020032, but its six members are declared
     * in three places: the two constants here, button_refresh_pressed2x further down, and the
     * plugincode pair assigned in the static block.
     */
    public static final int button_refresh2x=0x7f02002d;
    public static final int button_refreshsmall2x=0x7f020031;
    public static final int button_refreshsmall_pressed2x=0x7f020032;
    public static final int unhide_button=0x7f020175;
    public static final int dotted_line=0x7f020066;
    public static final int icon_clock=0x7f020093;

    public static final int icon_point_cart;

    public static final int locate =0x7f02011c;


    /**
     * This run of com_facebook_ names holds consecutive values from 0x7f020040 to 0x7f02005f, one
     * step per line, with one exception: com_facebook_picker_default_separator_color.
     */
    public static final int com_facebook_button_blue=0x7f020040;
    public static final int com_facebook_button_blue_focused=0x7f020041;
    public static final int com_facebook_button_blue_normal=0x7f020042;
    public static final int com_facebook_button_blue_pressed=0x7f020043;
    public static final int com_facebook_button_check=0x7f020044;
    public static final int com_facebook_button_check_off=0x7f020045;
    public static final int com_facebook_button_check_on=0x7f020046;
    public static final int com_facebook_button_grey_focused=0x7f020047;
    public static final int com_facebook_button_grey_normal=0x7f020048;
    public static final int com_facebook_button_grey_pressed=0x7f020049;
    public static final int com_facebook_close=0x7f02004a;
    public static final int com_facebook_inverse_icon=0x7f02004b;
    public static final int com_facebook_list_divider=0x7f02004c;
    public static final int com_facebook_list_section_header_background=0x7f02004d;
    public static final int com_facebook_loginbutton_silver=0x7f02004e;
    public static final int com_facebook_logo=0x7f02004f;
    /**
     * Its value, 0x7f02017f, is the highest in the class and lies outside the run of its
     * neighbours. It sits one above x_button's 0x7f02017e instead of between
     * picker_default_icon-style names.
     */
    public static final int com_facebook_picker_default_separator_color=0x7f02017f;
    public static final int com_facebook_picker_item_background=0x7f020050;
    public static final int com_facebook_picker_list_focused=0x7f020051;
    public static final int com_facebook_picker_list_longpressed=0x7f020052;
    public static final int com_facebook_picker_list_pressed=0x7f020053;
    public static final int com_facebook_picker_list_selector=0x7f020054;
    public static final int com_facebook_picker_list_selector_background_transition=0x7f020055;
    public static final int com_facebook_picker_list_selector_disabled=0x7f020056;
    public static final int com_facebook_picker_magnifier=0x7f020057;
    public static final int com_facebook_picker_top_button=0x7f020058;
    public static final int com_facebook_place_default_icon=0x7f020059;
    public static final int com_facebook_profile_default_icon=0x7f02005a;
    public static final int com_facebook_profile_picture_blank_portrait=0x7f02005b;
    public static final int com_facebook_profile_picture_blank_square=0x7f02005c;
    public static final int com_facebook_top_background=0x7f02005d;
    public static final int com_facebook_top_button=0x7f02005e;
    public static final int com_facebook_usersettingsfragment_background_gradient=0x7f02005f;

    public static final int photo_gallery_top=0x7f02013f;


    public static final int rectangle_selected_all_rounded=0x7f02014e;
    public static final int rectangle_selected_bottom_rounded=0x7f02014f;
    public static final int rectangle_selected_top_rounded=0x7f020150;
    public static final int rectangle_top_rounded_selector=0x7f020151;
    public static final int rectangle_bottom_rounded_selector=0x7f02014b;
    /**
     * Rounded white rectangle background
     */
    public static final int rectangle_white_all_rounded=0x7f020152;
    public static final int rectangle_rounded_white_gradient=0x7f02014d;
    public static final int giftcard_fade_mask=0x7f02007a;

    public static final int total_tilebg_2x=0x7f02016f;
    /**
     * Blank; the static block sets it to 0x7f020076, between gift_blue_2x at 0x7f020075 and
     * gift_send_checkmark_checked at 0x7f020077.
     */
    public static final int gift_progress_checked;
    public static final int horizontal_stroke_2x=0x7f02007c;

    public static final int location_button_background=0x7f02011e;
    public static final int location_button_background_normal=0x7f02011f;
    public static final int location_bar_background=0x7f02011d;

    public static final int link_account_button_background=0x7f020114;
    public static final int link_account_editbox_background_normal=0x7f020119;
    public static final int link_account_editbox_background_focused=0x7f020118;

    public static final int background_list_item_gift_card_text_info=0x7f020016;
    public static final int bg_clock2x=0x7f020025;
    public static final int button_refresh_pressed2x=0x7f020030;
    public static final int clock_icon_white;
    public static final int close_x=0x7f02003e;
    public static final int color_check=0x7f02003f;
    public static final int customer_card_background=0x7f020061;
    public static final int customer_card_info_background=0x7f020062;
    public static final int dot_2x=0x7f020064;
    public static final int dot_actv_2x=0x7f020065;
    public static final int dotted_line_2x=0x7f020067;
    public static final int dotted_line_repeat=0x7f020068;
    public static final int event_list_action_button_background_noselected=0x7f020069;
    public static final int event_list_action_button_background_selected=0x7f02006a;
    public static final int event_list_action_button_background_selector=0x7f02006b;
    public static final int event_list_actionbar=0x7f02006c;
    public static final int events_button_map=0x7f02006d;
    public static final int explore_dropshadow_1=0x7f02006e;
    public static final int explore_menu_list_item_background=0x7f02006f;
    public static final int flashmode_background=0x7f020071;
    public static final int gift_blue_2x=0x7f020075;
    public static final int gift_send_checkmark_checked=0x7f020077;
    public static final int gift_send_checkmark_selector=0x7f020078;
    /**
     * Set to 0x7f020079 in the static block, one below giftcard_fade_mask's literal 0x7f02007a. A
     * field with a literal and a blank one can be numeric neighbours.
     */
    public static final int giftcard_default_2x;
    public static final int gifted_bar_2x=0x7f02007b;
    public static final int icon_arrow=0x7f02007f;
    public static final int icon_arrow_grey=0x7f020080;
    public static final int icon_avatar_sm=0x7f020084;
    public static final int icon_cal_detail=0x7f020087;
    public static final int icon_check=0x7f02008b;
    public static final int icon_checkout_card=0x7f02008d;
    public static final int icon_checkout_coupon=0x7f02008e;
    public static final int icon_checkout_giftcard=0x7f02008f;
    public static final int icon_checkout_pin=0x7f020090;
    public static final int icon_checkout_ship=0x7f020091;
    public static final int icon_clear=0x7f020092;
    public static final int icon_clock_sm=0x7f020094;
    public static final int icon_detail_star=0x7f020095;
    public static final int icon_detail_star_large=0x7f020096;
    public static final int icon_directions=0x7f020097;
    public static final int icon_edit=0x7f020098;
    public static final int icon_email_gift=0x7f020099;
    public static final int icon_empty_cart=0x7f02009b;
    public static final int icon_ex_fb=0x7f0200a5;
    public static final int icon_fail;
    public static final int icon_fb_gift=0x7f0200a8;
    public static final int icon_flash=0x7f0200aa;
    public static final int icon_gallery_explore;
    public static final int icon_geopin=0x7f0200ac;
    public static final int icon_geopin_sm=0x7f0200ad;
    public static final int icon_gift_sm=0x7f0200ae;
    public static final int icon_giftcards_card=0x7f0200b0;
    public static final int icon_inbox_detailview_details=0x7f0200b2;
    public static final int icon_inbox_detailview_details_large=0x7f0200b3;
    public static final int icon_inbox_detailview_expires=0x7f0200b4;
    public static final int icon_inbox_detailview_expires_large=0x7f0200b5;
    public static final int icon_inbox_detailview_pin=0x7f0200b6;
    public static final int icon_inbox_detailview_pin_large=0x7f0200b7;
    public static final int icon_inbox_detailview_startend=0x7f0200b8;
    public static final int icon_info_voucher=0x7f0200b9;
    public static final int icon_inst_share;
    public static final int icon_location=0x7f0200bd;
    public static final int icon_locator_store;
    public static final int icon_locator_store_selected;
    public static final int icon_loyalty_star=0x7f0200c0;
    public static final int icon_loyalty_star_2=0x7f0200c1;
    public static final int icon_map_arrow=0x7f0200c2;
    public static final int icon_message=0x7f0200c3;
    public static final int icon_message_blue=0x7f0200c4;
    public static final int icon_nav_receipts=0x7f0200ce;
    public static final int icon_notification;
    public static final int icon_overflow;
    public static final int icon_phone=0x7f0200d8;
    public static final int icon_pin_detail=0x7f0200d9;
    public static final int icon_pint_share;
    public static final int icon_question_mark=0x7f0200e0;
    public static final int icon_receipt_email=0x7f0200e1;
    public static final int icon_receipt_list=0x7f0200e2;
    public static final int icon_receipt_share=0x7f0200e3;
    public static final int icon_receipt_tele=0x7f0200e4;
    public static final int icon_receipts_pin=0x7f0200e5;
    public static final int icon_scan_grey=0x7f0200e6;
    public static final int icon_scanner;
    public static final int icon_search_recipient;
    public static final int icon_share=0x7f0200ea;
    public static final int icon_share_explore=0x7f0200eb;
    public static final int icon_signin=0x7f0200ec;
    public static final int icon_signin_fb=0x7f0200ed;
    public static final int icon_signup=0x7f0200ee;
    public static final int icon_sms_gift=0x7f0200ef;
    public static final int icon_social_fb=0x7f0200f0;
    public static final int icon_social_fb_large;
    public static final int icon_social_sms=0x7f0200f2;
    public static final int icon_social_sms_large;
    public static final int icon_social_twitter=0x7f0200f4;
    public static final int icon_social_twitter_large;
    public static final int icon_spalsh_fb=0x7f0200f6;
    public static final int icon_spalsh_mail=0x7f0200f7;
    public static final int icon_store_list;
    public static final int icon_store_location;
    public static final int icon_store_map;
    public static final int icon_t=0x7f0200fb;
    public static final int icon_trash=0x7f0200fc;
    public static final int icon_twit_share;
    public static final int icon_video;
    public static final int icon_video_dk;
    public static final int icon_video_lt;
    public static final int icon_video_play=0x7f020102;
    public static final int icon_voucher_detail=0x7f020103;
    public static final int icon_voucher_list=0x7f020104;
    public static final int inbox_grabber=0x7f020108;
    public static final int inbox_handle=0x7f020109;
    public static final int inbox_subdiv=0x7f020111;
    public static final int keypad_delete=0x7f020112;
    public static final int leftmenu_item_background_selector=0x7f020113;
    public static final int link_account_button_background_pressed=0x7f020116;
    public static final int link_account_editbox_background=0x7f020117;
    public static final int manualentry_white_50;
    public static final int menu_bubble_72=0x7f020127;
    public static final int menu_fb_72=0x7f020128;
    public static final int menu_message_72=0x7f020129;
    public static final int my_store_button_hightlight_border=0x7f02012c;
    public static final int oval_red=0x7f020130;
    public static final int pagination=0x7f020131;
    public static final int pagination_active=0x7f020132;
    /**
     * pagination_active (0x7f020132) and pagination_actv (0x7f020133) are separate ids; neither
     * aliases the other.
     */
    public static final int pagination_actv=0x7f020133;
    public static final int pagination_default=0x7f020134;
    public static final int pdf_detail_bottom_rounded=0x7f02013a;
    public static final int pdf_icon_alpha=0x7f02013b;
    public static final int photo_border_grey1=0x7f02013c;
    public static final int photo_gallery_background=0x7f02013d;
    public static final int photo_player_background_selected=0x7f020140;
    public static final int photo_player_background_unselected=0x7f020142;
    public static final int photo_player_fade_background=0x7f020143;
    public static final int product_detail_pagination_active=0x7f020146;
    public static final int product_detail_pagination_default=0x7f020147;
    public static final int product_image_border=0x7f020148;
    public static final int purchase_info_background=0x7f020149;
    public static final int rectangle_white_all_rounded_8dp=0x7f020153;
    public static final int scan_button_shape=0x7f020157;
    public static final int scan_icon=0x7f020158;
    public static final int scanner_bottom_bar_background=0x7f020159;
    public static final int scanner_bottom_button_background=0x7f02015a;
    public static final int search=0x7f02015b;
    public static final int search_field_2x=0x7f02015c;
    public static final int search_friend_grid_cell_mask;
    public static final int search_friend_grid_cell_name=0x7f02015e;
    public static final int section_bar=0x7f02015f;
    public static final int setstore_bubble=0x7f020161;
    public static final int show_options_arrow=0x7f020163;
    public static final int silver_button_2x=0x7f020164;
    public static final int splash_screen_blank;
    public static final int toc_arrow=0x7f02016b;
    public static final int toc_brand_logo_bordered;
    public static final int toc_brand_logo_view_mode;
    public static final int toc_search_bar_background=0x7f02016e;
    public static final int transparent_background=0x7f020170;
    public static final int trela_an_gift;
    public static final int trela_an_share;
    public static final int trela_logo=0x7f020173;
    public static final int unhide_button_active=0x7f020176;
    public static final int unhide_button_state_selector;
    public static final int unread=0x7f020178;
    public static final int vip_details;
    public static final int vip_star=0x7f02017a;
    public static final int voucher_detail_background=0x7f02017b;
    public static final int voucher_list_mask=0x7f02017c;
    public static final int wallet_tilebg_2x=0x7f02017d;
    /**
     * At 0x7f02017e, the highest value among the fields named in alphabetical order. Only
     * com_facebook_picker_default_separator_color lies above it.
     */
    public static final int x_button=0x7f02017e;

    // These ids are assigned at class initialization rather than as compile-time constants.
    static {
        // The assignments run in ascending value order, from 0x7f020002 to 0x7f020179. Statement
        // order still has no effect, because each line writes a literal to a different field and
        // none reads another. Dropping an assignment or assigning a field twice is a compile
        // error. So is deleting a blank declaration while keeping its line here.
        acordn_arrow_down=0x7f020002;
        acordn_arrow_up=0x7f020003;
        action_button_background=0x7f020005;
        action_button_background_grey1=0x7f020007;
        action_button_background_normal=0x7f020008;
        back=0x7f02000e;
        background_size_option_item=0x7f02001b;
        background_size_option_selected=0x7f02001c;
        barcode_white_50=0x7f020022;
        button_refresh_plugincode_selector=0x7f02002e;
        button_refresh_plugincode_small_selector=0x7f02002f;
        checkbox_active=0x7f020039;
        checkbox_default=0x7f02003a;
        clock_icon_white=0x7f02003d;
        default_toggle=0x7f020063;
        fb_white=0x7f020070;
        forward=0x7f020072;
        gift_progress_checked=0x7f020076;
        giftcard_default_2x=0x7f020079;
        icon=0x7f02007d;
        icon_archive=0x7f02007e;
        icon_audio=0x7f020081;
        icon_audio_lt=0x7f020082;
        icon_avatar=0x7f020083;
        icon_camera=0x7f020088;
        icon_camera_lt=0x7f020089;
        icon_cart=0x7f02008a;
        icon_empty_giftcard=0x7f02009d;
        icon_empty_inbox=0x7f02009e;
        icon_empty_loyalty=0x7f02009f;
        icon_empty_receipts=0x7f0200a1;
        icon_empty_signin=0x7f0200a2;
        icon_empty_vouchers=0x7f0200a3;
        icon_facebook=0x7f0200a6;
        icon_fail=0x7f0200a7;
        icon_fb_share=0x7f0200a9;
        icon_gallery_explore=0x7f0200ab;
        icon_inst_share=0x7f0200ba;
        icon_like=0x7f0200bb;
        icon_like_selected=0x7f0200bc;
        icon_locator_store=0x7f0200be;
        icon_locator_store_selected=0x7f0200bf;
        icon_nav_linked=0x7f0200c9;
        icon_nav_unlinked=0x7f0200d4;
        icon_notification=0x7f0200d6;
        icon_overflow=0x7f0200d7;
        icon_pint_share=0x7f0200da;
        // Declared apart from the other icon_point_ fields but numbered with them. Its 0x7f0200db
        // is just below icon_point_fb's 0x7f0200dc.
        icon_point_cart=0x7f0200db;
        icon_point_fb=0x7f0200dc;
        icon_point_mail=0x7f0200dd;
        icon_point_sms=0x7f0200de;
        icon_point_twitter=0x7f0200df;
        icon_scanner=0x7f0200e7;
        icon_search_recipient=0x7f0200e9;
        icon_social_fb_large=0x7f0200f1;
        icon_social_sms_large=0x7f0200f3;
        icon_social_twitter_large=0x7f0200f5;
        icon_store_list=0x7f0200f8;
        icon_store_location=0x7f0200f9;
        icon_store_map=0x7f0200fa;
        icon_twit_share=0x7f0200fd;
        icon_unarchive=0x7f0200fe;
        icon_video=0x7f0200ff;
        icon_video_dk=0x7f020100;
        icon_video_lt=0x7f020101;
        image_loyalty=0x7f020105;
        inbox_list_clock_large=0x7f02010a;
        inbox_list_clock_small=0x7f02010b;
        inbox_list_geofence_large=0x7f02010c;
        inbox_list_geofence_small=0x7f02010d;
        inbox_list_gift_large=0x7f02010e;
        inbox_list_gift_small=0x7f02010f;
        inbox_list_loyalty_large=0x7f020110;
        mail_white=0x7f020120;
        manualentry_white_50=0x7f020121;
        map_pin=0x7f020123;
        map_pin_mystore=0x7f020124;
        map_pin_selected=0x7f020125;
        map_pin_selector=0x7f020126;
        message_icon_large=0x7f02012b;
        noimage_icon=0x7f02012e;
        open_in_browser=0x7f02012f;
        photo_gallery_item_background=0x7f02013e;
        photo_player_background_selector=0x7f020141;
        player_pause_32_32=0x7f020144;
        player_play_32_32=0x7f020145;
        rectangle_rounded_selector=0x7f02014c;
        // Fills the single number between rectangle_white_all_rounded_8dp (0x7f020153) and ribbon
        // (0x7f020155), which are both constants.
        refresh=0x7f020154;
        search_friend_grid_cell_mask=0x7f02015d;
        selected_toggle=0x7f020160;
        sms_white=0x7f020165;
        social_star=0x7f020166;
        splash_screen_blank=0x7f020167;
        stop=0x7f020168;
        ticket_icon_2x=0x7f020169;
        toc_brand_logo_bordered=0x7f02016c;
        toc_brand_logo_view_mode=0x7f02016d;
        trela_an_gift=0x7f020171;
        trela_an_share=0x7f020172;
        twitter_white=0x7f020174;
        unhide_button_state_selector=0x7f020177;
        // The last and highest value set in this block, 0x7f020179. It sits between unread at
        // 0x7f020178 and vip_star at 0x7f02017a, both of which are set by initializers.
        vip_details=0x7f020179;
    }
}
