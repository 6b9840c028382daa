/*
 * Holds a flat table of named int identifiers for dimensions, all sharing the upper sixteen bits
 * 0x7F06 and rising strictly in declaration order, so no two fields share a value. Most fields get
 * their value in the declaration as compile-time constants, while twelve are blank finals that the
 * static initializer at the end fills in. There are no methods and no mutable state; the JVM runs
 * the static initializer before any field can be read, so callers never see an unassigned blank
 * final.
 */
package app.resource;

/**
 * Declared final so it cannot be subclassed; callers use only the static fields. A field with an
 * initializer is a compile-time constant, so its number is copied into each class compiled against
 * it, and changing that value means recompiling those classes too.
 */
public final class DimenIds {
    /**
     * Start of a run that goes up by exactly one per field, from 0x7F060014 through 0x7F060061,
     * including the values the static initializer supplies for the blank finals in between.
     */
    public static final int abc_action_bar_content_inset_material = 0x7F060014;
    public static final int abc_action_bar_content_inset_with_nav = 0x7F060015;
    public static final int abc_action_bar_default_height_material = 0x7F060016;
    public static final int abc_action_bar_default_padding_end_material = 0x7F060017;
    public static final int abc_action_bar_default_padding_start_material = 0x7F060018;
    public static final int abc_action_bar_elevation_material = 0x7F060019;
    public static final int abc_action_bar_icon_vertical_padding_material = 0x7F06001A;
    public static final int abc_action_bar_overflow_padding_end_material = 0x7F06001B;
    public static final int abc_action_bar_overflow_padding_start_material = 0x7F06001C;
    /**
     * Blank final with no initializer: its value 0x7F06001D is assigned in the static block. That
     * keeps it out of compile-time constant folding, so it is read at run time and cannot be used
     * as a switch case label, unlike its neighbours.
     */
    public static final int abc_action_bar_stacked_max_height;
    public static final int abc_action_bar_stacked_tab_max_width;
    /**
     * Value continues the run straight after the two blank finals above, which take 0x7F06001D and
     * 0x7F06001E.
     */
    public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7F06001F;
    public static final int abc_action_bar_subtitle_top_margin_material = 0x7F060020;
    public static final int abc_action_button_min_height_material = 0x7F060021;
    public static final int abc_action_button_min_width_material = 0x7F060022;
    public static final int abc_action_button_min_width_overflow_material = 0x7F060023;
    public static final int abc_alert_dialog_button_bar_height = 0x7F060024;
    public static final int abc_alert_dialog_button_dimen = 0x7F060025;
    public static final int abc_button_inset_horizontal_material = 0x7F060026;
    public static final int abc_button_inset_vertical_material = 0x7F060027;
    public static final int abc_button_padding_horizontal_material = 0x7F060028;
    public static final int abc_button_padding_vertical_material = 0x7F060029;
    /**
     * Another blank-final pair, set in the static block to 0x7F06002A and 0x7F06002B, which fill
     * the gap between 0x7F060029 and 0x7F06002C.
     */
    public static final int abc_cascading_menus_min_smallest_width;
    public static final int abc_config_prefDialogWidth;
    public static final int abc_control_corner_material = 0x7F06002C;
    public static final int abc_control_inset_material = 0x7F06002D;
    public static final int abc_control_padding_material = 0x7F06002E;
    public static final int abc_dialog_corner_radius_material = 0x7F06002F;
    public static final int abc_dialog_fixed_height_major = 0x7F060030;
    public static final int abc_dialog_fixed_height_minor = 0x7F060031;
    public static final int abc_dialog_fixed_width_major = 0x7F060032;
    public static final int abc_dialog_fixed_width_minor = 0x7F060033;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 0x7F060034;
    public static final int abc_dialog_list_padding_top_no_title = 0x7F060035;
    public static final int abc_dialog_min_width_major = 0x7F060036;
    public static final int abc_dialog_min_width_minor = 0x7F060037;
    public static final int abc_dialog_padding_material = 0x7F060038;
    public static final int abc_dialog_padding_top_material = 0x7F060039;
    public static final int abc_dialog_title_divider_material = 0x7F06003A;
    public static final int abc_disabled_alpha_material_dark = 0x7F06003B;
    public static final int abc_disabled_alpha_material_light = 0x7F06003C;
    /**
     * Blank-final pair, assigned 0x7F06003D and 0x7F06003E in the static block; the next field
     * takes 0x7F06003F.
     */
    public static final int abc_dropdownitem_icon_width;
    public static final int abc_dropdownitem_text_padding_left;
    public static final int abc_dropdownitem_text_padding_right = 0x7F06003F;
    public static final int abc_edit_text_inset_bottom_material = 0x7F060040;
    public static final int abc_edit_text_inset_horizontal_material = 0x7F060041;
    public static final int abc_edit_text_inset_top_material = 0x7F060042;
    public static final int abc_floating_window_z = 0x7F060043;
    public static final int abc_list_item_height_large_material = 0x7F060044;
    public static final int abc_list_item_height_material = 0x7F060045;
    public static final int abc_list_item_height_small_material = 0x7F060046;
    public static final int abc_list_item_padding_horizontal_material = 0x7F060047;
    public static final int abc_panel_menu_list_width = 0x7F060048;
    public static final int abc_progress_bar_height_material = 0x7F060049;
    /**
     * Blank-final pair, assigned 0x7F06004A and 0x7F06004B in the static block, between 0x7F060049
     * above and 0x7F06004C below.
     */
    public static final int abc_search_view_preferred_height;
    public static final int abc_search_view_preferred_width;
    public static final int abc_seekbar_track_background_height_material = 0x7F06004C;
    public static final int abc_seekbar_track_progress_height_material = 0x7F06004D;
    public static final int abc_select_dialog_padding_start_material = 0x7F06004E;
    public static final int abc_switch_padding = 0x7F06004F;
    public static final int abc_text_size_body_1_material = 0x7F060050;
    public static final int abc_text_size_body_2_material = 0x7F060051;
    public static final int abc_text_size_button_material = 0x7F060052;
    public static final int abc_text_size_caption_material = 0x7F060053;
    public static final int abc_text_size_display_1_material = 0x7F060054;
    public static final int abc_text_size_display_2_material = 0x7F060055;
    public static final int abc_text_size_display_3_material = 0x7F060056;
    public static final int abc_text_size_display_4_material = 0x7F060057;
    public static final int abc_text_size_headline_material = 0x7F060058;
    public static final int abc_text_size_large_material = 0x7F060059;
    public static final int abc_text_size_medium_material = 0x7F06005A;
    public static final int abc_text_size_menu_header_material = 0x7F06005B;
    public static final int abc_text_size_menu_material = 0x7F06005C;
    public static final int abc_text_size_small_material = 0x7F06005D;
    public static final int abc_text_size_subhead_material = 0x7F06005E;
    public static final int abc_text_size_subtitle_material_toolbar = 0x7F06005F;
    public static final int abc_text_size_title_material = 0x7F060060;
    public static final int abc_text_size_title_material_toolbar = 0x7F060061;
    /**
     * The run breaks here: values jump from 0x7F060061 to 0x7F060076. Ids are ordered but not
     * contiguous, so one id cannot be worked out from another by adding an offset.
     */
    public static final int compat_button_inset_horizontal_material = 0x7F060076;
    public static final int compat_button_inset_vertical_material = 0x7F060077;
    public static final int compat_button_padding_horizontal_material = 0x7F060078;
    public static final int compat_button_padding_vertical_material = 0x7F060079;
    public static final int compat_control_corner_material = 0x7F06007A;
    public static final int compat_notification_large_icon_max_height = 0x7F06007B;
    public static final int compat_notification_large_icon_max_width = 0x7F06007C;
    /**
     * Jump from 0x7F06007C to 0x7F0600B0; the two fields here are consecutive.
     */
    public static final int disabled_alpha_material_dark = 0x7F0600B0;
    public static final int disabled_alpha_material_light = 0x7F0600B1;
    /**
     * Jump from 0x7F0600B1 to 0x7F0600BA, then seven consecutive values up to 0x7F0600C0.
     */
    public static final int highlight_alpha_material_colored = 0x7F0600BA;
    public static final int highlight_alpha_material_dark = 0x7F0600BB;
    public static final int highlight_alpha_material_light = 0x7F0600BC;
    public static final int hint_alpha_material_dark = 0x7F0600BD;
    public static final int hint_alpha_material_light = 0x7F0600BE;
    public static final int hint_pressed_alpha_material_dark = 0x7F0600BF;
    public static final int hint_pressed_alpha_material_light = 0x7F0600C0;
    /**
     * Jump from 0x7F0600C0 to 0x7F060176, then a consecutive run of fifteen values ending at
     * 0x7F060184.
     */
    public static final int notification_action_icon_size = 0x7F060176;
    public static final int notification_action_text_size = 0x7F060177;
    public static final int notification_big_circle_margin = 0x7F060178;
    public static final int notification_content_margin_start = 0x7F060179;
    public static final int notification_large_icon_height = 0x7F06017A;
    public static final int notification_large_icon_width = 0x7F06017B;
    public static final int notification_main_column_padding_top = 0x7F06017C;
    public static final int notification_media_narrow_margin = 0x7F06017D;
    public static final int notification_right_icon_size = 0x7F06017E;
    public static final int notification_right_side_padding_top = 0x7F06017F;
    public static final int notification_small_icon_background_padding = 0x7F060180;
    public static final int notification_small_icon_size_as_large = 0x7F060181;
    public static final int notification_subtext_size = 0x7F060182;
    public static final int notification_top_pad = 0x7F060183;
    public static final int notification_top_pad_large_text = 0x7F060184;
    /**
     * The last run, 0x7F06019B through 0x7F0601A2, mixes fields that have initializers with blank
     * finals that the static block assigns.
     */
    public static final int tooltip_corner_radius = 0x7F06019B;
    public static final int tooltip_horizontal_padding = 0x7F06019C;
    public static final int tooltip_margin = 0x7F06019D;
    /**
     * Blank-final pair set to 0x7F06019E and 0x7F06019F, between 0x7F06019D and 0x7F0601A0.
     */
    public static final int tooltip_precise_anchor_extra_offset;
    public static final int tooltip_precise_anchor_threshold;
    public static final int tooltip_vertical_padding = 0x7F0601A0;
    /**
     * Last two blank finals, set to 0x7F0601A1 and 0x7F0601A2, the highest values in the class.
     */
    public static final int tooltip_y_offset_non_touch;
    public static final int tooltip_y_offset_touch;

    static {
        // Each blank final above must be assigned exactly once here, or compilation fails.
        // Assigning a field that already has an initializer is also a compile error. Values follow
        // declaration order, so the class stays strictly ascending.
        abc_action_bar_stacked_max_height = 0x7F06001D;
        abc_action_bar_stacked_tab_max_width = 0x7F06001E;
        abc_cascading_menus_min_smallest_width = 0x7F06002A;
        abc_config_prefDialogWidth = 0x7F06002B;
        abc_dropdownitem_icon_width = 0x7F06003D;
        abc_dropdownitem_text_padding_left = 0x7F06003E;
        abc_search_view_preferred_height = 0x7F06004A;
        abc_search_view_preferred_width = 0x7F06004B;
        tooltip_precise_anchor_extra_offset = 0x7F06019E;
        tooltip_precise_anchor_threshold = 0x7F06019F;
        tooltip_y_offset_non_touch = 0x7F0601A1;
        tooltip_y_offset_touch = 0x7F0601A2;
    }
}
