/*
 * Binds PhotoFragment's views and clicks. It assigns the close button and the large photo view to
 * the fragment's fields, and routes taps on the close button and the close image to onCloseButton
 * and onCloseImageClicked. The two clickable views are also kept here so unbind can remove their
 * listeners before dropping them.
 */
package com.obvetix.radiolikemee.ui.fragments;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;

import de.regiocast.barbaradio.R;

public class PhotoFragment_ViewBinding implements Unbinder {
  private PhotoFragment target;

  private View closeButtonView;

  private View closeImageView;

  public PhotoFragment_ViewBinding(final PhotoFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.close_button_photo, "field 'closeButton' and method 'onCloseButton'");
    target.closeButton = Utils.castView(view, R.id.close_button_photo, "field 'closeButton'", LinearLayout.class);
    closeButtonView = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // fast double tap dismisses only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseButton();
      }
    });
    target.imageViewLargePhoto = Utils.findRequiredViewAsType(source, R.id.imageViewLargePhoto, "field 'imageViewLargePhoto'", PhotoView.class);
    view = Utils.findRequiredView(source, R.id.close_image_photo, "method 'onCloseImageClicked'");
    closeImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseImageClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PhotoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeButton = null;
    target.imageViewLargePhoto = null;

    // Clearing the listeners stops later taps from calling into the released fragment.
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
    closeImageView.setOnClickListener(null);
    closeImageView = null;
  }
}
