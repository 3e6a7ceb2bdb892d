package app.resources.dimen;

public final class DimenRes
{
	
	/**
	 * Assigned in the static block below, so these two are not compile-time constants: other
	 * classes read them once this class is initialized, and they cannot be used as switch case
	 * labels.
	 */
	public static final int browser_actions_context_menu_max_width;
	public static final int browser_actions_context_menu_min_padding;
	
	/**
	 * Initialized with constant expressions, so these are compile-time constants that the Java
	 * compiler copies into every class that uses them. Changing one means recompiling those
	 * classes.
	 */
	public static final int compat_button_inset_horizontal_material = 2131165406;
	public static final int compat_button_inset_vertical_material = 2131165407;
	public static final int compat_button_padding_horizontal_material = 2131165408;
	public static final int compat_button_padding_vertical_material = 2131165409;
	public static final int compat_control_corner_material = 2131165410;
	public static final int compat_notification_large_icon_max_height = 2131165411;
	public static final int compat_notification_large_icon_max_width = 2131165412;
	
	public static final int notification_action_icon_size = 2131166002;
	public static final int notification_action_text_size = 2131166003;
	public static final int notification_big_circle_margin = 2131166004;
	public static final int notification_content_margin_start = 2131166005;
	public static final int notification_large_icon_height = 2131166006;
	public static final int notification_large_icon_width = 2131166007;
	public static final int notification_main_column_padding_top = 2131166008;
	public static final int notification_media_narrow_margin = 2131166009;
	public static final int notification_right_icon_size = 2131166010;
	public static final int notification_right_side_padding_top = 2131166011;
	public static final int notification_small_icon_background_padding = 2131166012;
	public static final int notification_small_icon_size_as_large = 2131166013;
	public static final int notification_subtext_size = 2131166014;
	public static final int notification_top_pad = 2131166015;
	public static final int notification_top_pad_large_text = 2131166016;
	
	static
	{
		browser_actions_context_menu_max_width = 2131165332;
		browser_actions_context_menu_min_padding = 2131165333;
	}
	
}
