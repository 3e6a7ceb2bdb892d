// A small replacement for the maker's UI-controls library, which no registry serves.
package com.obvetix.ui_controls.controls;

import android.content.Context;
import android.util.AttributeSet;

import com.obvetix.ui_controls.controls.fonts.CustomTextView;

/** CustomTextView for titles whose text colour comes from the layout or theme. */
public class ColorOverrideTextView extends CustomTextView {

    public ColorOverrideTextView(Context context) {
        super(context);
    }

    public ColorOverrideTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorOverrideTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
