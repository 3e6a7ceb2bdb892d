// A small replacement for the maker's UI-controls library, which no registry serves.
package com.obvetix.ui_controls.controls;

import android.content.Context;
import android.util.AttributeSet;

import com.obvetix.ui_controls.controls.fonts.CustomEditText;

import app.listeners.ErrorStateHelper;
import kotlin.Unit;

/** Edit text with an app:state_error drawable state, so its background can show an error. */
public class EditTextCustomStates extends CustomEditText {

    private ErrorStateHelper errorStateHelper;

    public EditTextCustomStates(Context context) {
        super(context);
        errorStateHelper = new ErrorStateHelper(this);
    }

    public EditTextCustomStates(Context context, AttributeSet attrs) {
        super(context, attrs);
        errorStateHelper = new ErrorStateHelper(this);
    }

    public EditTextCustomStates(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        errorStateHelper = new ErrorStateHelper(this);
    }

    public void setErrorState(boolean hasError) {
        errorStateHelper.setError(hasError);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // The super constructor asks for the state before the helper exists
        if (errorStateHelper == null) {
            return super.onCreateDrawableState(extraSpace);
        }
        final int[] drawableState = super.onCreateDrawableState(errorStateHelper.extraStateSpace(extraSpace));
        errorStateHelper.invokeIfError(errorState -> {
            mergeDrawableStates(drawableState, errorState);
            return Unit.INSTANCE;
        });
        return drawableState;
    }
}
