/*
 * Holds integer resource IDs as constants; one is assigned in a static block but is still fixed
 * once the class loads.
 */
package automation;

public final class ActionResources {
    public static final int ua_automation_actions;
    public static final int ua_default_actions = 2132082702;
    public static final int ua_default_channels = 2132082703;
    public static final int ua_notification_button_overrides = 2132082704;
    public static final int ua_notification_buttons = 2132082705;

    static {
        ua_automation_actions = 2132082701;
    }
}
