/*
 * A text view that acts as a two-state toggle: state 0 draws a bordered background with the
 * not-selected text colour, and state 1 draws a filled background with the selected colour. When
 * the styled clickable attribute is true, the view listens to its own clicks, flips its state and
 * reports the new state and its tag to an optional OnSelectionListener. The custom font is applied
 * from the same attribute set.
 */
package com.obvetix.radiolikemee.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.obvetix.ui_controls.controls.fonts.utils.FontUtils;

import de.regiocast.barbaradio.R;

public class RectangleTextView extends AppCompatTextView implements View.OnClickListener {
    boolean clickable;

    /**
     * 0 means not selected and 1 means selected. applyState keeps this field in step with the
     * background it sets.
     */
    int state = 0;

    /**
     * The listener set on this instance receives selections from this instance only.
     */
    private OnSelectionListener selectionListener;

    public interface OnSelectionListener {
        void onSelected(View view, int state, String tag);
    }

    public RectangleTextView(Context context) {
        super(context);
        init(null, 0);
    }

    public RectangleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public RectangleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        final TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.circular_text_view, defStyle, 0);
        // Index 0 is the first attribute in R.styleable.circular_text_view; only clickable views
        // toggle on tap.
        clickable = attributes.getBoolean(0, false);
        // Views that are not clickable never register a listener, so they change only through
        // setState or applyState.
        if (clickable) {
            setOnClickListener(this);
        }
        FontUtils.applyCustomFont(this, attrs);
        attributes.recycle();
    }

    public int getState() {
        return state;
    }

    /**
     * The argument is inverted because applyState moves away from the value it receives.
     * setState(0) calls applyState(1) and ends at state 0, while setState(1) calls applyState(0)
     * and ends at state 1; any nonzero value acts like 1.
     */
    public void setState(int state) {
        applyState(state == 0 ? 1 : 0);
    }

    @Override
    public void onClick(View view) {
        // Passing the current state makes applyState toggle it, so the listener receives the state
        // after the tap; for example, 0 becomes 1.
        applyState(getState());

        if (selectionListener != null) {
            // A clickable view that has a listener needs a tag set, because toString is called on
            // the tag.
            selectionListener.onSelected(view, state, getTag().toString());
        }
    }

       public void setStrokeColor(String strokeColor) {
        Color.parseColor(strokeColor);
      }

       public void setSolidColor(String solidColor) {
        Color.parseColor(solidColor);
       }

       public void setStrokeWidth(int strokeWidth) {
        float density = getContext().getResources().getDisplayMetrics().density;
      }
  

    /**
     * The argument is the state being left: 0 switches to the filled, selected look, and any other
     * value switches to the bordered, unselected look.
     */
    public void applyState(int state) {
        if (state == 0) {
            setBackgroundResource(R.drawable.selector_button_blue_border_fill);
            setTextColor(getContext().getResources().getColor(R.color.selected_day_color));
            this.state = 1;
        } else  {
            setBackgroundResource(R.drawable.selector_button_blue_border);
            setTextColor(getContext().getResources().getColor(R.color.not_selected_day_color));
            this.state = 0;
        }
        invalidate(); 
    }

    public void setOnSelectionListener(OnSelectionListener listener) {
        this.selectionListener = listener;
    }
}
