// A small replacement for the maker's UI-controls library, which no registry serves.
package com.obvetix.ui_controls.controls.fonts;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.obvetix.ui_controls.controls.fonts.utils.FontUtils;

import util.dimen.LetterSpacingHelper;

/** Text view that takes the app:fontName and app:letterSpacingSp attributes. */
public class CustomTextView extends AppCompatTextView {

    /** The hint without the mandatory mark, kept on the first setIsMandatory call. */
    private CharSequence plainHint;

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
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

    /** Switches the selected state. */
    public void toggle() {
        setSelected(!isSelected());
    }
}
