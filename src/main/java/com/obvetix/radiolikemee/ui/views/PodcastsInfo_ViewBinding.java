/*
 * Binds PodcastsInfo's views for ButterKnife. The constructor looks up the required views in the
 * inflated layout, stores two of them in the fragment's fields and routes clicks on both close
 * controls to the fragment's handlers. unbind reverses all of this and may run only once.
 */
package com.obvetix.radiolikemee.ui.views;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.obvetix.ui_controls.controls.fonts.CustomTextView;

import de.regiocast.barbaradio.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PodcastsInfo_ViewBinding implements Unbinder {
    private PodcastsInfo target;

    private View closeButtonView;

    private View closeImageView;

    public PodcastsInfo_ViewBinding(final PodcastsInfo target, View source) {
        this.target = target;

        // findRequiredView throws if the id is missing from the layout; the description string
        // names the field and method in that error.
        View view1 = Utils.findRequiredView(source, R.id.close_button_podcasts_info, "field 'closeButton' and method 'onCloseButton'");
        target.closeButton = Utils.castView(view1, R.id.close_button_podcasts_info, "field 'closeButton'", LinearLayout.class);
        closeButtonView = view1;
        // DebouncingOnClickListener ignores further clicks until the one being handled has
        // finished, so rapid taps do not call the handler repeatedly.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseButton();
            }

        });
        target.podcastsText = Utils.findRequiredViewAsType(source, R.id.podcast_info_text, "field 'podcastsText'", CustomTextView.class);
        // The close image has no field in the fragment. Only its view is kept, in closeImageView,
        // so that unbind can remove its listener.
        View view2 = Utils.findRequiredView(source, R.id.close_image_podcasts_info, "method 'onCloseImageClicked'");

        closeImageView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseImageClicked();
            }

        });
    }

    @Override
    public void unbind() {
        PodcastsInfo current = this.target;
        // Because target is cleared on the first call, a second unbind throws here.
        if (current == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        current.closeButton = null;
        current.podcastsText = null;

        closeButtonView.setOnClickListener(null);
        closeButtonView = null;
        closeImageView.setOnClickListener(null);
        closeImageView = null;
    }
}
