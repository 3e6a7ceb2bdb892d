/*
 * Compound button that inflates a layout with an image and a CustomTextView label into itself,
 * fills both from the BigButton styled attributes and passes its own clicks to an optional
 * OnButtonClickListener. All three constructors go through init, so every instance is clickable
 * and focusable, uses the semi-bold font and starts with the image hidden.
 */
package com.obvetix.radiolikemee.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvetix.ui_controls.controls.fonts.CustomTextView;
import com.obvetix.ui_controls.controls.fonts.utils.FontStyle;
import com.obvetix.ui_controls.controls.fonts.utils.FontUtils;

import de.regiocast.barbaradio.R;

public class BigButton extends LinearLayout implements View.OnClickListener {
    private ImageView imageView;
    private CustomTextView textView;
    /**
     * Per instance, so setOnButtonClick on one BigButton sets the listener for that button only.
     */
    private OnButtonClickListener onButtonClickListener;

    public BigButton(Context context) {
        super(context);

        // With no AttributeSet the attribute block in init is skipped, so the label stays as the
        // layout defines it and the image stays hidden.
        init(context, null);

    }

    public BigButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public BigButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflating into this adds the layout's views as children, which is why the findViewById
        // calls below can find them.
        inflate(getContext(), R.layout.big_button, this);

        imageView = (ImageView) findViewById(R.id.custom_button_image);
        textView = (CustomTextView) findViewById(R.id.custom_button_text);

        this.setClickable(true);
        this.setFocusable(true);

        // The image stays hidden unless the attributes supply a drawable, so a text-only button
        // takes no room for an empty image.
        imageView.setVisibility(View.GONE);

        if (attrs != null) {
            // Index 0 is read as the label and index 1 as the image, so the attribute order in
            // R.styleable.BigButton must match these indices.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BigButton,
                                                          0, 0);

            Drawable imageDrawable = a.getDrawable(1);

            if (imageDrawable != null) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(imageDrawable);
            }

            CharSequence label = a.getText(0);

            textView.setText(label);

            a.recycle();
        }

        FontUtils.applyFont(textView, FontStyle.semi_bold);

        // Because the button registers itself as listener, onClick always receives this BigButton
        // as v, and that view is what onButtonClick gets.
        this.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks before setOnButtonClick is called, or after null is passed to it, are ignored.
        if (onButtonClickListener != null) {
            onButtonClickListener.onButtonClick(v);
        }
    }

    public void setOnButtonClick(OnButtonClickListener listener) {
        onButtonClickListener = listener;
    }

    public interface OnButtonClickListener {
        void onButtonClick(View view);
    }

}
