// A small replacement for the maker's UI-controls library, which no registry serves.
package com.obvetix.ui_controls.controls.fonts;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.obvetix.ui_controls.controls.fonts.utils.FontUtils;

import util.dimen.LetterSpacingHelper;

/** Button that takes the app:fontName and app:letterSpacingSp attributes. */
public class CustomButton extends AppCompatButton {

    public CustomButton(Context context) {
        this(context, null);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.buttonStyle);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FontUtils.applyCustomFont(this, attrs);
        LetterSpacingHelper.applyLetterSpacingAttr(this, attrs);
    }
}
