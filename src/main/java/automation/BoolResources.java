/*
 * Holds integer resource IDs; three are set inline and two in a static block, and all are fixed
 * after class loading.
 */
package automation;

public final class BoolResources {
    public static final int abc_action_bar_embed_tabs = 2131034113;
    public static final int abc_allow_stacked_button_bar = 2131034114;
    public static final int abc_config_actionMenuItemAllCaps = 2131034115;
    public static final int ua_iam_html_allow_fullscreen_display;
    public static final int ua_iam_modal_allow_fullscreen_display;

    static {
        ua_iam_html_allow_fullscreen_display = 2131034120;
        ua_iam_modal_allow_fullscreen_display = 2131034121;
    }
}
