// A small replacement for the maker's UI-controls library, which no registry serves.
package com.obvetix.ui_controls.controls.fonts;

import android.content.Context;
import android.util.AttributeSet;

/** CustomButton used for buttons that show a compound drawable beside their text. */
public class CustomDrawableButton extends CustomButton {

    public CustomDrawableButton(Context context) {
        super(context);
    }

    public CustomDrawableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDrawableButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
