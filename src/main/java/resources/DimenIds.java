/*
 * Holds integer ids for dimension entries as static final int constants, grouped by the name
 * prefixes compat_, fastscroll_, item_touch_helper_ and notification_. Because each initializer is
 * a constant, Java copies the values into every class that uses them at compile time, so a change
 * here needs those classes recompiled.
 */
package resources;

public final class DimenIds {

    /**
     * The seven compat_ entries take consecutive values from 2131165938 to 2131165944.
     */
    public static final int compat_button_inset_horizontal_material = 2131165938;
    public static final int compat_button_inset_vertical_material = 2131165939;
    public static final int compat_button_padding_horizontal_material = 2131165940;
    public static final int compat_button_padding_vertical_material = 2131165941;
    public static final int compat_control_corner_material = 2131165942;
    public static final int compat_notification_large_icon_max_height = 2131165943;
    public static final int compat_notification_large_icon_max_width = 2131165944;
    /**
     * The three fastscroll_ entries run from 2131166017 to 2131166019, and the three
     * item_touch_helper_ entries run from 2131166046 to 2131166048.
     */
    public static final int fastscroll_default_thickness = 2131166017;
    public static final int fastscroll_margin = 2131166018;
    public static final int fastscroll_minimum_range = 2131166019;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131166046;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131166047;
    public static final int item_touch_helper_swipe_escape_velocity = 2131166048;
    /**
     * The fifteen notification_ entries are consecutive from 2131166450 to 2131166464; across the
     * whole class the values are distinct and ascend in declaration order.
     */
    public static final int notification_action_icon_size = 2131166450;
    public static final int notification_action_text_size = 2131166451;
    public static final int notification_big_circle_margin = 2131166452;
    public static final int notification_content_margin_start = 2131166453;
    public static final int notification_large_icon_height = 2131166454;
    public static final int notification_large_icon_width = 2131166455;
    public static final int notification_main_column_padding_top = 2131166456;
    public static final int notification_media_narrow_margin = 2131166457;
    public static final int notification_right_icon_size = 2131166458;
    public static final int notification_right_side_padding_top = 2131166459;
    public static final int notification_small_icon_background_padding = 2131166460;
    public static final int notification_small_icon_size_as_large = 2131166461;
    public static final int notification_subtext_size = 2131166462;
    public static final int notification_top_pad = 2131166463;
    public static final int notification_top_pad_large_text = 2131166464;
}
