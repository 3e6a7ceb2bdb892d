/*
 * Tints a ProgressBar's indeterminate drawable with one app colour. Every constructor calls
 * applyTint, so each instance shows the same spinner colour whether it is created in code or
 * inflated from XML.
 */
package com.obvetix.radiolikemee.ui.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.core.graphics.drawable.DrawableCompat;

import de.regiocast.barbaradio.R;

import androidx.core.content.ContextCompat;

public class Progress extends ProgressBar {

    public Progress(Context context) {
        super(context);
        applyTint();
    }

    public Progress(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTint();
    }

    public Progress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTint();
    }

    public void applyTint() {
        // Before Lollipop the drawable is wrapped with DrawableCompat so that setTint works. It is
        // then unwrapped and set back, so the bar draws the tinted instance.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Drawable circularProgressDrawable
                    = DrawableCompat.wrap(getIndeterminateDrawable());
            DrawableCompat.setTint(circularProgressDrawable,
                    ContextCompat.getColor(getContext(), R.color.messengerSoundRecordingIndicatiorBackground)
            );
            setIndeterminateDrawable(DrawableCompat.unwrap(circularProgressDrawable));
        } else {
            // From Lollipop on, a SRC_IN colour filter is applied directly. SRC_IN keeps the
            // drawable's shape and alpha and replaces its colour.
            getIndeterminateDrawable()
                    .setColorFilter(
                    ContextCompat.getColor(getContext(), R.color.messengerSoundRecordingIndicatiorBackground),
                    PorterDuff.Mode.SRC_IN
            );
        }
    }
}
