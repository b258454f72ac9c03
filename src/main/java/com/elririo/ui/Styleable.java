/*
 * Pairs int arrays with index constants: a constant named Group_item gives a position in the array
 * named Group, so Group[Group_item] picks one entry. In every group shown, the indices run from
 * zero to the array length minus one with none repeated, and each array's entries rise in value.
 * As a result, an index follows array position and not where its constant's name sorts. Constants
 * for different groups reuse the same small numbers, so an index is valid only with its own array.
 */
package com.elririo.ui;

public final class Styleable {
    /**
     * Five indices, 0 to 4, for the five-entry BorderView array. BorderView_border_radio sorts
     * third by name but is 4, so it picks 0x7f010035, the last entry.
     */
    public static final int BorderView_backgroud_color = 0;
    public static final int BorderView_border_color = 1;
    public static final int BorderView_border_radio = 4;
    public static final int BorderView_horizontal_radio = 2;
    public static final int BorderView_vertical_radio = 3;
    /**
     * Indices 0 to 3 for a four-entry array. gradientStartColor is 0 and picks 0x7f010014, while
     * alwaysGradient is 3 and picks 0x7f010017.
     */
    public static final int GradientTextView_alwaysGradient = 3;
    public static final int GradientTextView_gradientAngle = 2;
    public static final int GradientTextView_gradientEndColor = 1;
    public static final int GradientTextView_gradientStartColor = 0;
    /**
     * Both photo groups index short arrays: PhotoGridView has two entries and PhotoPlayer has one,
     * so its only valid index is 0.
     */
    public static final int PhotoGridView_android_columnWidth = 1;
    public static final int PhotoGridView_android_horizontalSpacing = 0;
    public static final int PhotoPlayer_android_galleryItemBackground = 0;
    public static final int RoundImageView_roundHeight = 1;
    public static final int RoundImageView_roundWidth = 0;
    public static final int RoundLayout_round_height = 1;
    public static final int RoundLayout_round_width = 0;
    public static final int RoundedCornerImageView_corner_xRadius = 0;
    public static final int RoundedCornerImageView_corner_yRadius = 1;
    /**
     * SizeFitTextView_android_maxLines is 0 and picks 0x01010153. minTextSize (1) and maxTextSize
     * (2) pick 0x7f010018 and 0x7f010019.
     */
    public static final int SizeFitTextView_android_maxLines = 0;
    public static final int SizeFitTextView_maxTextSize = 2;
    public static final int SizeFitTextView_minTextSize = 1;
    public static final int TextViewWithFont_ttf_font = 0;
    /**
     * Sixteen indices, 0 to 15, match the sixteen entries of ViewPagerWithIndicator. For example,
     * indicator_centerVertical is 15 and selects the final 0x7f010029.
     */
    public static final int ViewPagerWithIndicator_indicator_abovePager = 7;
    public static final int ViewPagerWithIndicator_indicator_active = 4;
    public static final int ViewPagerWithIndicator_indicator_alignParentBottom = 12;
    public static final int ViewPagerWithIndicator_indicator_alignParentLeft = 9;
    public static final int ViewPagerWithIndicator_indicator_alignParentRight = 11;
    public static final int ViewPagerWithIndicator_indicator_alignParentTop = 10;
    public static final int ViewPagerWithIndicator_indicator_background = 6;
    public static final int ViewPagerWithIndicator_indicator_belowPager = 8;
    public static final int ViewPagerWithIndicator_indicator_centerHorizontal = 14;
    public static final int ViewPagerWithIndicator_indicator_centerInParent = 13;
    public static final int ViewPagerWithIndicator_indicator_centerVertical = 15;
    public static final int ViewPagerWithIndicator_indicator_normal = 5;
    public static final int ViewPagerWithIndicator_indicator_padding = 3;
    public static final int ViewPagerWithIndicator_indicator_visibility = 0;
    public static final int ViewPagerWithIndicator_pager_background = 2;
    public static final int ViewPagerWithIndicator_pager_padding = 1;
    /**
     * The com_facebook groups each start again at 0. friend_picker multi_select and login_view
     * confirm_logout are both 0, but each points into its own array.
     */
    public static final int com_facebook_friend_picker_fragment_multi_select = 0;
    public static final int com_facebook_login_view_confirm_logout = 0;
    public static final int com_facebook_login_view_fetch_user_info = 1;
    public static final int com_facebook_login_view_login_text = 2;
    public static final int com_facebook_login_view_logout_text = 3;
    /**
     * The picker fragment indices span 0 to 6 over its seven entries. done_button_background is 6
     * and picks 0x7f010006.
     */
    public static final int com_facebook_picker_fragment_done_button_background = 6;
    public static final int com_facebook_picker_fragment_done_button_text = 4;
    public static final int com_facebook_picker_fragment_extra_fields = 1;
    public static final int com_facebook_picker_fragment_show_pictures = 0;
    public static final int com_facebook_picker_fragment_show_title_bar = 2;
    public static final int com_facebook_picker_fragment_title_bar_background = 5;
    public static final int com_facebook_picker_fragment_title_text = 3;
    public static final int com_facebook_place_picker_fragment_radius_in_meters = 0;
    public static final int com_facebook_place_picker_fragment_results_limit = 1;
    public static final int com_facebook_place_picker_fragment_search_text = 2;
    public static final int com_facebook_place_picker_fragment_show_search_box = 3;
    public static final int com_facebook_profile_picture_view_is_cropped = 1;
    public static final int com_facebook_profile_picture_view_preset_size = 0;

    /**
     * Each array's length must match the number of index constants in its group. Adding an entry
     * without a matching constant, or the reverse, breaks the Group[Group_item] pairing.
     */
    public static final int[] BorderView = {
            0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034,
            0x7f010035
    };
    public static final int[] GradientTextView = {
            0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017
    };
    public static final int[] PhotoGridView = {
            0x01010114, 0x01010117
    };
    public static final int[] PhotoPlayer = {
            0x0101004c
    };
    public static final int[] RoundImageView = {
            0x7f01002f, 0x7f010030
    };
    public static final int[] RoundLayout = {
            0x7f01002d, 0x7f01002e
    };
    public static final int[] RoundedCornerImageView = {
            0x7f010012, 0x7f010013
    };
    public static final int[] SizeFitTextView = {
            0x01010153, 0x7f010018, 0x7f010019
    };
    public static final int[] TextViewWithFont = {
            0x7f01002c
    };
    /**
     * The entries are laid out in rows of two and three, but indexing ignores the rows. Entry 0 is
     * 0x7f01001a, which indicator_visibility selects.
     */
    public static final int[] ViewPagerWithIndicator = {
            0x7f01001a, 0x7f01001b,
            0x7f01001c, 0x7f01001d, 0x7f01001e,
            0x7f01001f, 0x7f010020, 0x7f010021,
            0x7f010022, 0x7f010023, 0x7f010024,
            0x7f010025, 0x7f010026, 0x7f010027,
            0x7f010028, 0x7f010029
    };
    public static final int[] com_facebook_friend_picker_fragment = {
            0x7f010007
    };
    public static final int[] com_facebook_login_view = {
            0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f
    };
    public static final int[] com_facebook_picker_fragment = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006
    };
    public static final int[] com_facebook_place_picker_fragment = {
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b
    };
    public static final int[] com_facebook_profile_picture_view = {
            0x7f010010, 0x7f010011
    };
}
