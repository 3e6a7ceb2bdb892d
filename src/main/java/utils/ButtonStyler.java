/*
 * Static styling helpers. Each style read uses obtainStyledAttributes with a one-element attribute
 * array, so index 0 is always that attribute, and recycles the TypedArray before returning. The
 * HTML builders turn three style attributes into CSS rules for body and for b and strong.
 */
package utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.annotation.StyleRes;
import androidx.core.widget.TextViewCompat;

import java.util.Locale;

/**
 * Applies text styles to text views and buttons, reads single attributes of a style, and turns
 * text into an HTML page styled after a text style and its bold variant.
 */
public final class ButtonStyler {

    private ButtonStyler() {
    }

    public static void applyStyle(TextView textView, @StyleRes int style) {
        // Applies only the style's text attributes and leaves the view's background alone, which
        // is why the three-argument overload handles the background separately.
        TextViewCompat.setTextAppearance(textView, style);
    }

    /**
     * With withBackground the style's android:background is applied as well.
     */
    public static void applyStyle(TextView textView, @StyleRes int style, boolean withBackground) {
        // Text appearance comes first, then the background, which replaces the current one only
        // when the style declares a drawable.
        applyStyle(textView, style);
        if (withBackground) {
            TypedArray a = textView.getContext().obtainStyledAttributes(style, new int[]{android.R.attr.background});
            Drawable background = a.getDrawable(0);
            // Recycled once the drawable has been taken out; the drawable stays usable.
            a.recycle();
            if (background != null) {
                textView.setBackground(background);
            }
        }
    }

    /**
     * Same as the two-argument applyStyle, as is setTextStyle.
     */
    public static void applyTextStyle(TextView textView, @StyleRes int style) {
        applyStyle(textView, style);
    }

    public static void setTextStyle(TextView textView, @StyleRes int style) {
        applyStyle(textView, style);
    }

    /**
     * The style's android:fontFamily, or null.
     */
    public static String getFontName(Context context, @StyleRes int style) {
        TypedArray a = context.obtainStyledAttributes(style, new int[]{android.R.attr.fontFamily});
        // Null when the style sets no font family, and css then omits the rule.
        String fontName = a.getString(0);
        a.recycle();
        return fontName;
    }

    /**
     * The style's android:textColor, black when it sets none.
     */
    public static int getTextColor(Context context, @StyleRes int style) {
        TypedArray a = context.obtainStyledAttributes(style, new int[]{android.R.attr.textColor});
        int color = a.getColor(0, Color.BLACK);
        a.recycle();
        return color;
    }

    /**
     * The style's android:textSize in dp (CSS pixels of a WebView), 0 when it sets none.
     */
    private static float getTextSizeDp(Context context, @StyleRes int style) {
        TypedArray a = context.obtainStyledAttributes(style, new int[]{android.R.attr.textSize});
        float size = a.getDimension(0, 0f);
        a.recycle();
        // getDimension returns pixels, and dividing by density gives dp: 48 px at density 3 is
        // 16.0.
        return size / context.getResources().getDisplayMetrics().density;
    }

    private static String css(Context context, @StyleRes int style) {
        StringBuilder css = new StringBuilder();
        String fontName = getFontName(context, style);
        if (fontName != null) {
            css.append("font-family:'").append(fontName).append("';");
        }
        // The mask drops alpha to get a #RRGGBB value: 0xFF336699 becomes "color:#336699;", so
        // translucent colours render opaque.
        css.append(String.format(Locale.US, "color:#%06X;", getTextColor(context, style) & 0xFFFFFF));
        float size = getTextSizeDp(context, style);
        // Size 0 means the style sets none, so no font-size rule is written and the web view's
        // default applies.
        if (size > 0) {
            // Locale.US forces a dot as the decimal mark: 16 dp gives "font-size:16.0px;".
            css.append(String.format(Locale.US, "font-size:%.1fpx;", size));
        }
        return css.toString();
    }

    /**
     * An HTML page with the text, the body in style and b/strong in boldStyle.
     */
    public static String styleHtml(Context context, String text, @StyleRes int style, @StyleRes int boldStyle) {
        return toStyledHtml(context, text, style, boldStyle, false);
    }

    /**
     * As styleHtml; centered centers the text.
     */
    public static String toStyledHtml(Context context, String text, @StyleRes int style, @StyleRes int boldStyle, Boolean centered) {
        // Boolean.TRUE.equals treats null like false.
        String bodyCss = css(context, style) + (Boolean.TRUE.equals(centered) ? "text-align:center;" : "");
        // The viewport tag makes one CSS pixel one dp, so sizes from getTextSizeDp match native
        // text. The text is inserted unescaped as markup, and null gives an empty body. b and
        // strong get the bold style's own font, colour and size.
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><style>"
                + "body{" + bodyCss + "}"
                + "b,strong{" + css(context, boldStyle) + "}"
                + "</style></head><body>" + (text == null ? "" : text) + "</body></html>";
    }
}
