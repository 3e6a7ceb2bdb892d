/*
 * Holds four integer resource IDs, all assigned in a static block and fixed once the class loads.
 */
package automation;

public final class AnimationResources {
    public static final int ua_iam_slide_in_bottom;
    public static final int ua_iam_slide_in_top;
    public static final int ua_iam_slide_out_bottom;
    public static final int ua_iam_slide_out_top;

    static {
        ua_iam_slide_in_bottom = 2130837538;
        ua_iam_slide_in_top = 2130837539;
        ua_iam_slide_out_bottom = 2130837540;
        ua_iam_slide_out_top = 2130837541;
    }
}
