/*
 * Holds named integer constants for the interface's sizes, margins, paddings and text sizes, one
 * public static final int per name, reached as Dimensions.name. The Java compiler inlines these
 * values at each use. A caller only sees a change after it is recompiled. As in the color
 * constants, fields are sorted by name while their values follow a different order, so each must
 * be read through its own name.
 */
package com.elririo.ui;

public final class Dimensions {
    /**
     * The four action_item_ fields take the consecutive values 2131230760 to 2131230763.
     * quick_action_width follows at 2131230764.
     */
    public static final int action_item_height = 2131230760;
    public static final int action_item_icon_h_margin = 2131230761;
    public static final int action_item_text_padding = 2131230762;
    public static final int action_item_text_width = 2131230763;
    public static final int bcr_ttl_text_size = 2131230744;
    public static final int big_offline_text_size = 2131230748;
    public static final int big_pincode_text_size = 2131230746;
    /**
     * This prefixed group holds the lowest values in the class, 2131230720 through 2131230732.
     * com_facebook_picker_place_image_size, at 2131230720, is the smallest of them.
     */
    public static final int com_facebook_loginview_compound_drawable_padding = 2131230728;
    public static final int com_facebook_loginview_padding_bottom = 2131230727;
    public static final int com_facebook_loginview_padding_left = 2131230724;
    public static final int com_facebook_loginview_padding_right = 2131230725;
    public static final int com_facebook_loginview_padding_top = 2131230726;
    public static final int com_facebook_loginview_text_size = 2131230729;
    public static final int com_facebook_picker_divider_width = 2131230721;
    public static final int com_facebook_picker_place_image_size = 2131230720;
    public static final int com_facebook_profilepictureview_preset_size_large = 2131230732;
    public static final int com_facebook_profilepictureview_preset_size_normal = 2131230731;
    public static final int com_facebook_profilepictureview_preset_size_small = 2131230730;
    public static final int com_facebook_usersettingsfragment_profile_picture_height = 2131230723;
    public static final int com_facebook_usersettingsfragment_profile_picture_width = 2131230722;
    public static final int detail_content_leftmargin = 2131230739;
    /**
     * explore_block_item_height, at 2131230790, holds the highest value in the class.
     */
    public static final int explore_block_item_height = 2131230790;
    /**
     * The giftcard code image sizes run width 2131230773, height 2131230774, width_selected
     * 2131230775, height_selected 2131230776. A caller sizing the image by selection state should
     * take width and height from the same state, or the image mixes two shapes.
     */
    public static final int giftcard_code_image_height = 2131230774;
    public static final int giftcard_code_image_height_selected = 2131230776;
    public static final int giftcard_code_image_width = 2131230773;
    public static final int giftcard_code_image_width_selected = 2131230775;
    /**
     * The detail code image uses the same width, height, large width, large height pattern one
     * block lower. Its values run from 2131230769 to 2131230772.
     */
    public static final int giftcard_detail_code_image_height = 2131230770;
    public static final int giftcard_detail_code_image_height_large = 2131230772;
    public static final int giftcard_detail_code_image_width = 2131230769;
    public static final int giftcard_detail_code_image_width_large = 2131230771;
    public static final int giftcard_list_horizontal_padding = 2131230777;
    public static final int giftcard_list_raidus = 2131230778;
    public static final int gifting_progress_view_stroke_height = 2131230741;
    public static final int inbox_cell_button_height = 2131230750;
    public static final int inbox_cell_button_height_large = 2131230751;
    public static final int inbox_cell_swipe_view_padding = 2131230752;
    public static final int inbox_detail_image_spacing_horizontal = 2131230767;
    public static final int inbox_detail_padding_horizontal = 2131230765;
    public static final int inbox_detail_padding_horizontal_large = 2131230766;
    public static final int inbox_detail_text_padding_horizontal = 2131230768;
    public static final int inbox_handle_button_height = 2131230754;
    public static final int inbox_handle_button_width = 2131230753;
    public static final int logo_height = 2131230736;
    public static final int logo_width = 2131230735;
    /**
     * The loyalty code image repeats the giftcard detail layout: width 2131230785, height
     * 2131230786, width_large 2131230787, height_large 2131230788. Normal and large sizes should
     * be paired as with the giftcard fields.
     */
    public static final int loyalty_code_image_height = 2131230786;
    public static final int loyalty_code_image_height_large = 2131230788;
    public static final int loyalty_code_image_width = 2131230785;
    public static final int loyalty_code_image_width_large = 2131230787;
    public static final int loyalty_image_horizontal_padding = 2131230784;
    public static final int media_icon_height = 2131230743;
    public static final int media_view_top_padding = 2131230742;
    public static final int product_option_container_margin_top = 2131230781;
    public static final int product_option_item_size = 2131230782;
    public static final int product_option_item_spacing = 2131230783;
    public static final int product_option_panel_padding = 2131230780;
    public static final int product_option_panel_width = 2131230779;
    public static final int quick_action_width = 2131230764;
    public static final int recycle_cell_height = 2131230749;
    public static final int small_offline_text_size = 2131230747;
    public static final int small_pincode_text_size = 2131230745;
    public static final int social_post_main_content_margin = 2131230789;
    public static final int tab_round_radius = 2131230740;
    public static final int title_icon_height = 2131230756;
    public static final int title_icon_min_width = 2131230755;
    public static final int title_margin = 2131230759;
    public static final int title_text_h_padding = 2131230757;
    public static final int title_text_v_padding = 2131230758;
    /**
     * The title bar, logo and toc fields form one run. titlebar_height and titlebar_right_margin
     * are 2131230733 and 2131230734. logo_width and logo_height are 2131230735 and 2131230736.
     * toc_width and toc_height are 2131230737 and 2131230738.
     */
    public static final int titlebar_height = 2131230733;
    public static final int titlebar_right_margin = 2131230734;
    public static final int toc_height = 2131230738;
    /**
     * toc_width is listed after toc_height yet holds the lower value, 2131230737 against
     * 2131230738. This shows again that declaration order says nothing about value order.
     */
    public static final int toc_width = 2131230737;
}
