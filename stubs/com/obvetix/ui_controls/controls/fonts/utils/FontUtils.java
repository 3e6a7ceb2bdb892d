// A small replacement for the maker's UI-controls library, which no registry serves.
package com.obvetix.ui_controls.controls.fonts.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import de.regiocast.barbaradio.R;

/** Sets the app's fonts on text views and paints, by style, by style name or from the fontName attribute. */
public final class FontUtils {

    private FontUtils() {
    }

    public static void applyFont(TextView textView, FontStyle fontStyle) {
        textView.setTypeface(getTypeface(textView.getContext(), fontStyle));
    }

    public static void applyFont(Context context, TextPaint paint, FontStyle fontStyle) {
        paint.setTypeface(getTypeface(context, fontStyle));
    }

    /** fontName is a FontStyle name such as "semi_bold"; an unknown name leaves the paint as it is. */
    public static void applyFont(Context context, TextPaint paint, String fontName) {
        FontStyle fontStyle = findStyle(fontName);
        if (fontStyle != null) {
            applyFont(context, paint, fontStyle);
        }
    }

    /** Applies the font named by the view's fontName attribute, if it has one. */
    public static void applyCustomFont(TextView textView, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray a = textView.getContext().obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        FontStyle fontStyle = findStyle(a.getString(R.styleable.CustomTextView_fontName));
        a.recycle();
        if (fontStyle != null) {
            applyFont(textView, fontStyle);
        }
    }

    private static FontStyle findStyle(String fontName) {
        for (FontStyle fontStyle : FontStyle.values()) {
            if (fontStyle.name().equals(fontName)) {
                return fontStyle;
            }
        }
        return null;
    }

    private static Typeface getTypeface(Context context, FontStyle fontStyle) {
        // ResourcesCompat keeps loaded fonts in a cache
        return ResourcesCompat.getFont(context, fontStyle.fontRes);
    }
}
