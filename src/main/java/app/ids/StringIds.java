/*
 * Holds named int identifiers as public static final fields with no methods, split into inline
 * constant variables and blank finals set by the static initializer. The abc_ fields form the
 * unbroken run 2131886093 to 2131886119, and the two fields after that jump to much higher values.
 */
package app.ids;

public final class StringIds {
    public static final int abc_action_bar_home_description = 2131886093;
    public static final int abc_action_bar_up_description;
    public static final int abc_action_menu_overflow_description = 2131886095;
    public static final int abc_action_mode_done = 2131886096;
    public static final int abc_activity_chooser_view_see_all;
    public static final int abc_activitychooserview_choose_application;
    public static final int abc_capital_off = 2131886099;
    public static final int abc_capital_on = 2131886100;
    /**
     * The ten fields from here through abc_prepend_shortcut_label take 2131886101 to 2131886110
     * and are all assigned in the static block. So none of them can serve as a switch case label
     * or an annotation value.
     */
    public static final int abc_menu_alt_shortcut_label;
    public static final int abc_menu_ctrl_shortcut_label;
    public static final int abc_menu_delete_shortcut_label;
    public static final int abc_menu_enter_shortcut_label;
    public static final int abc_menu_function_shortcut_label;
    public static final int abc_menu_meta_shortcut_label;
    public static final int abc_menu_shift_shortcut_label;
    public static final int abc_menu_space_shortcut_label;
    public static final int abc_menu_sym_shortcut_label;
    public static final int abc_prepend_shortcut_label;
    public static final int abc_search_hint = 2131886111;
    public static final int abc_searchview_description_clear = 2131886112;
    public static final int abc_searchview_description_query = 2131886113;
    public static final int abc_searchview_description_search;
    public static final int abc_searchview_description_submit = 2131886115;
    public static final int abc_searchview_description_voice = 2131886116;
    public static final int abc_shareactionprovider_share_with;
    public static final int abc_shareactionprovider_share_with_application;
    public static final int abc_toolbar_collapse_description = 2131886119;
    /**
     * The values jump from 2131886119 to 2131887256, then to 2131887320. Both of these fields are
     * inline, and the ascending order of values in this class still holds.
     */
    public static final int search_menu_title = 2131887256;
    public static final int status_bar_notification_info_overflow = 2131887320;

    static {
        // Sixteen blank finals are assigned here in ascending order. Leaving out or repeating any
        // of these assignments is a compile error for a final field.
        abc_action_bar_up_description = 2131886094;
        abc_activity_chooser_view_see_all = 2131886097;
        abc_activitychooserview_choose_application = 2131886098;
        abc_menu_alt_shortcut_label = 2131886101;
        abc_menu_ctrl_shortcut_label = 2131886102;
        abc_menu_delete_shortcut_label = 2131886103;
        abc_menu_enter_shortcut_label = 2131886104;
        abc_menu_function_shortcut_label = 2131886105;
        abc_menu_meta_shortcut_label = 2131886106;
        abc_menu_shift_shortcut_label = 2131886107;
        abc_menu_space_shortcut_label = 2131886108;
        abc_menu_sym_shortcut_label = 2131886109;
        abc_prepend_shortcut_label = 2131886110;
        abc_searchview_description_search = 2131886114;
        abc_shareactionprovider_share_with = 2131886117;
        abc_shareactionprovider_share_with_application = 2131886118;
    }
}
