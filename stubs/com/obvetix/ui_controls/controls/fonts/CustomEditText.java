// A small replacement for the maker's UI-controls library, which no registry serves.
package com.obvetix.ui_controls.controls.fonts;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.obvetix.ui_controls.controls.fonts.utils.FontUtils;

import util.dimen.LetterSpacingHelper;

/** Edit text that takes the app:fontName and app:letterSpacingSp attributes. */
public class CustomEditText extends AppCompatEditText {

    /** The hint without the mandatory mark, kept on the first setIsMandatory call. */
    private CharSequence plainHint;

    public CustomEditText(Context context) {
        this(context, null);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.editTextStyle);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FontUtils.applyCustomFont(this, attrs);
        LetterSpacingHelper.applyLetterSpacingAttr(this, attrs);
    }

    /** A mandatory field shows its hint with a trailing " *". */
    public void setIsMandatory(boolean isMandatory) {
        if (plainHint == null) {
            plainHint = getHint() == null ? "" : getHint();
        }
        setHint(isMandatory ? TextUtils.concat(plainHint, " *") : plainHint);
    }
}
