/*
 * Holds named int identifiers for drawables, all with upper sixteen bits 0x7F07 and strictly
 * ascending in declaration order, from 0x7F070006 to 0x7F070144, so each value is unique.
 * Forty-six fields are blank finals whose values come from the static initializer at the end. The
 * other fields carry their values in the declaration and are compile-time constants. There are no
 * methods or mutable state; class initialization assigns every blank final before any read can
 * happen.
 */
package app.resource;

/**
 * Final, so it cannot be subclassed. Declarations with initializers are inlined into the classes
 * that use them, so a changed value takes effect only after those classes are recompiled. The
 * blank finals are fetched at run time instead.
 */
public final class DrawableIds {
    /**
     * Blank final: gets 0x7F070006 in the static block. The first declared field therefore has the
     * lowest value, and the next one, 0x7F070007, continues from it.
     */
    public static final int abc_ab_share_pack_mtrl_alpha;
    public static final int abc_action_bar_item_background_material = 0x7F070007;
    /**
     * Three consecutive blank finals, assigned 0x7F070008, 0x7F070009 and 0x7F07000A, lead into
     * the initialized pair at 0x7F07000B and 0x7F07000C.
     */
    public static final int abc_btn_borderless_material;
    public static final int abc_btn_check_material;
    public static final int abc_btn_check_material_anim;
    /**
     * These two fields, and the four initialized fields at 0x7F070011 to 0x7F070014, keep their
     * values in the declaration, while the blank finals around them take the numbers in between.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7F07000B;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7F07000C;
    /**
     * Four blank finals, 0x7F07000D to 0x7F070010, all assigned in the static block, sit between
     * the initialized 0x7F07000C and 0x7F070011.
     */
    public static final int abc_btn_colored_material;
    public static final int abc_btn_default_mtrl_shape;
    public static final int abc_btn_radio_material;
    public static final int abc_btn_radio_material_anim;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7F070011;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7F070012;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7F070013;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7F070014;
    /**
     * Blank finals 0x7F070015 to 0x7F070017; being blank, none of these can serve as a constant
     * expression, for example in switch labels or annotation values.
     */
    public static final int abc_cab_background_internal_bg;
    public static final int abc_cab_background_top_material;
    public static final int abc_cab_background_top_mtrl_alpha;
    public static final int abc_control_background_material = 0x7F070018;
    public static final int abc_dialog_material_background;
    public static final int abc_edit_text_material;
    public static final int abc_ic_ab_back_material;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7F07001C;
    public static final int abc_ic_clear_material = 0x7F07001D;
    /**
     * Blank final 0x7F07001E, placed between the initialized 0x7F07001D and 0x7F07001F.
     */
    public static final int abc_ic_commit_search_api_mtrl_alpha;
    public static final int abc_ic_go_search_api_material = 0x7F07001F;
    public static final int abc_ic_menu_copy_mtrl_am_alpha;
    public static final int abc_ic_menu_cut_mtrl_alpha;
    public static final int abc_ic_menu_overflow_material = 0x7F070022;
    /**
     * Three blank finals, 0x7F070023 to 0x7F070025, fill the space up to the initialized
     * 0x7F070026.
     */
    public static final int abc_ic_menu_paste_mtrl_am_alpha;
    public static final int abc_ic_menu_selectall_mtrl_alpha;
    public static final int abc_ic_menu_share_mtrl_alpha;
    public static final int abc_ic_search_api_material = 0x7F070026;
    public static final int abc_ic_star_black_16dp = 0x7F070027;
    public static final int abc_ic_star_black_36dp = 0x7F070028;
    public static final int abc_ic_star_black_48dp = 0x7F070029;
    public static final int abc_ic_star_half_black_16dp = 0x7F07002A;
    public static final int abc_ic_star_half_black_36dp = 0x7F07002B;
    public static final int abc_ic_star_half_black_48dp = 0x7F07002C;
    public static final int abc_ic_voice_search_api_material = 0x7F07002D;
    public static final int abc_item_background_holo_dark = 0x7F07002E;
    public static final int abc_item_background_holo_light = 0x7F07002F;
    public static final int abc_list_divider_material = 0x7F070030;
    /**
     * Lone blank final in a long initialized run; the static block gives it 0x7F070031.
     */
    public static final int abc_list_divider_mtrl_alpha;
    public static final int abc_list_focused_holo = 0x7F070032;
    public static final int abc_list_longpressed_holo = 0x7F070033;
    public static final int abc_list_pressed_holo_dark = 0x7F070034;
    public static final int abc_list_pressed_holo_light = 0x7F070035;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7F070036;
    public static final int abc_list_selector_background_transition_holo_light = 0x7F070037;
    public static final int abc_list_selector_disabled_holo_dark = 0x7F070038;
    public static final int abc_list_selector_disabled_holo_light = 0x7F070039;
    public static final int abc_list_selector_holo_dark = 0x7F07003A;
    public static final int abc_list_selector_holo_light = 0x7F07003B;
    /**
     * Five consecutive blank finals, 0x7F07003C to 0x7F070040, end just before the initialized
     * 0x7F070041.
     */
    public static final int abc_menu_hardkey_panel_mtrl_mult;
    public static final int abc_popup_background_mtrl_mult;
    public static final int abc_ratingbar_indicator_material;
    public static final int abc_ratingbar_material;
    public static final int abc_ratingbar_small_material;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7F070041;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7F070042;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7F070043;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7F070044;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7F070045;
    /**
     * Eight blank finals from 0x7F070046 to 0x7F07004D, all set in the static block; 0x7F07004E
     * below is initialized.
     */
    public static final int abc_seekbar_thumb_material;
    public static final int abc_seekbar_tick_mark_material;
    public static final int abc_seekbar_track_material;
    public static final int abc_spinner_mtrl_am_alpha;
    public static final int abc_spinner_textfield_background_material;
    public static final int abc_switch_thumb_material;
    public static final int abc_switch_track_mtrl_alpha;
    public static final int abc_tab_indicator_material;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7F07004E;
    /**
     * Start of the longest blank-final block, 0x7F07004F to 0x7F07005A, twelve fields ending just
     * before the initialized 0x7F07005B.
     */
    public static final int abc_text_cursor_material;
    public static final int abc_text_select_handle_left_mtrl_dark;
    public static final int abc_text_select_handle_left_mtrl_light;
    public static final int abc_text_select_handle_middle_mtrl_dark;
    public static final int abc_text_select_handle_middle_mtrl_light;
    public static final int abc_text_select_handle_right_mtrl_dark;
    public static final int abc_text_select_handle_right_mtrl_light;
    public static final int abc_textfield_activated_mtrl_alpha;
    public static final int abc_textfield_default_mtrl_alpha;
    public static final int abc_textfield_search_activated_mtrl_alpha;
    public static final int abc_textfield_search_default_mtrl_alpha;
    public static final int abc_textfield_search_material;
    /**
     * Last value of the contiguous range that begins at 0x7F070006. The fields below skip to
     * 0x7F07006F, so ids cannot be derived from one another by offset.
     */
    public static final int abc_vector_test = 0x7F07005B;
    public static final int btn_checkbox_checked_mtrl = 0x7F07006F;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7F070070;
    public static final int btn_checkbox_unchecked_mtrl = 0x7F070071;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7F070072;
    /**
     * Jump from 0x7F070072 to 0x7F07007B, then four consecutive values.
     */
    public static final int btn_radio_off_mtrl = 0x7F07007B;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7F07007C;
    public static final int btn_radio_on_mtrl = 0x7F07007D;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7F07007E;
    /**
     * Jump from 0x7F07007E to 0x7F070108, then twelve consecutive values ending at 0x7F070113.
     */
    public static final int notification_action_background = 0x7F070108;
    public static final int notification_bg = 0x7F070109;
    public static final int notification_bg_low = 0x7F07010A;
    public static final int notification_bg_low_normal = 0x7F07010B;
    public static final int notification_bg_low_pressed = 0x7F07010C;
    public static final int notification_bg_normal = 0x7F07010D;
    public static final int notification_bg_normal_pressed = 0x7F07010E;
    public static final int notification_icon_background = 0x7F07010F;
    public static final int notification_template_icon_bg = 0x7F070110;
    public static final int notification_template_icon_low_bg = 0x7F070111;
    public static final int notification_tile_bg = 0x7F070112;
    public static final int notify_panel_notification_icon_bg = 0x7F070113;
    /**
     * Final jump from 0x7F070113 to 0x7F070143; 0x7F070144 is the highest value in the class.
     */
    public static final int tooltip_frame_dark = 0x7F070143;
    public static final int tooltip_frame_light = 0x7F070144;

    static {
        // Assigns every blank final exactly once, in declaration order. Leaving one out, or
        // assigning one twice, fails compilation. Each value fits into the ascending gap left
        // between its initialized neighbours, for example 0x7F070006 just before 0x7F070007.
        abc_ab_share_pack_mtrl_alpha = 0x7F070006;
        abc_btn_borderless_material = 0x7F070008;
        abc_btn_check_material = 0x7F070009;
        abc_btn_check_material_anim = 0x7F07000A;
        abc_btn_colored_material = 0x7F07000D;
        abc_btn_default_mtrl_shape = 0x7F07000E;
        abc_btn_radio_material = 0x7F07000F;
        abc_btn_radio_material_anim = 0x7F070010;
        abc_cab_background_internal_bg = 0x7F070015;
        abc_cab_background_top_material = 0x7F070016;
        abc_cab_background_top_mtrl_alpha = 0x7F070017;
        abc_dialog_material_background = 0x7F070019;
        abc_edit_text_material = 0x7F07001A;
        abc_ic_ab_back_material = 0x7F07001B;
        abc_ic_commit_search_api_mtrl_alpha = 0x7F07001E;
        abc_ic_menu_copy_mtrl_am_alpha = 0x7F070020;
        abc_ic_menu_cut_mtrl_alpha = 0x7F070021;
        abc_ic_menu_paste_mtrl_am_alpha = 0x7F070023;
        abc_ic_menu_selectall_mtrl_alpha = 0x7F070024;
        abc_ic_menu_share_mtrl_alpha = 0x7F070025;
        abc_list_divider_mtrl_alpha = 0x7F070031;
        abc_menu_hardkey_panel_mtrl_mult = 0x7F07003C;
        abc_popup_background_mtrl_mult = 0x7F07003D;
        abc_ratingbar_indicator_material = 0x7F07003E;
        abc_ratingbar_material = 0x7F07003F;
        abc_ratingbar_small_material = 0x7F070040;
        abc_seekbar_thumb_material = 0x7F070046;
        abc_seekbar_tick_mark_material = 0x7F070047;
        abc_seekbar_track_material = 0x7F070048;
        abc_spinner_mtrl_am_alpha = 0x7F070049;
        abc_spinner_textfield_background_material = 0x7F07004A;
        abc_switch_thumb_material = 0x7F07004B;
        abc_switch_track_mtrl_alpha = 0x7F07004C;
        abc_tab_indicator_material = 0x7F07004D;
        abc_text_cursor_material = 0x7F07004F;
        abc_text_select_handle_left_mtrl_dark = 0x7F070050;
        abc_text_select_handle_left_mtrl_light = 0x7F070051;
        abc_text_select_handle_middle_mtrl_dark = 0x7F070052;
        abc_text_select_handle_middle_mtrl_light = 0x7F070053;
        abc_text_select_handle_right_mtrl_dark = 0x7F070054;
        abc_text_select_handle_right_mtrl_light = 0x7F070055;
        abc_textfield_activated_mtrl_alpha = 0x7F070056;
        abc_textfield_default_mtrl_alpha = 0x7F070057;
        abc_textfield_search_activated_mtrl_alpha = 0x7F070058;
        abc_textfield_search_default_mtrl_alpha = 0x7F070059;
        abc_textfield_search_material = 0x7F07005A;
    }
}
