/*
 * Binds the three quality rows of StreamQualityFragment and routes their clicks to its press
 * handlers. Each row is looked up once, stored in the fragment's field, and kept here so unbind
 * can detach its debouncing listener. unbind may run only once; a second call throws.
 */
package com.obvetix.radiolikemee.ui.fragments.settings;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetix.ui_controls.controls.fonts.CustomTextView;

import de.regiocast.barbaradio.R;

public class StreamQualityFragment_ViewBinding implements Unbinder {
  private StreamQualityFragment target;

  private View highQualityView;

  private View mediumQualityView;

  private View lowQualityView;

  public StreamQualityFragment_ViewBinding(final StreamQualityFragment target, View source) {
    this.target = target;

    View view;
    // A missing id, or a view that is not a CustomTextView, makes the lookup throw with a message
    // naming the field and the handler.
    view = Utils.findRequiredView(source, R.id.high_quality_select, "field 'highQuality' and method 'onHighQltPressed'");
    target.highQuality = Utils.castView(view, R.id.high_quality_select, "field 'highQuality'", CustomTextView.class);
    highQualityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHighQltPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.medium_quality_select, "field 'mediumQuality' and method 'onMediumQltPressed'");
    target.mediumQuality = Utils.castView(view, R.id.medium_quality_select, "field 'mediumQuality'", CustomTextView.class);
    mediumQualityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMediumQltPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.low_quality_select, "field 'lowQuality' and method 'onLowQltPressed'");
    target.lowQuality = Utils.castView(view, R.id.low_quality_select, "field 'lowQuality'", CustomTextView.class);
    lowQualityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLowQltPressed();
      }
    });
  }

  @Override
  public void unbind() {
    StreamQualityFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting the target to null first marks the binding as cleared.
    this.target = null;

    target.highQuality = null;
    target.mediumQuality = null;
    target.lowQuality = null;

    // After these calls, taps on the rows no longer reach the fragment.
    highQualityView.setOnClickListener(null);
    highQualityView = null;
    mediumQualityView.setOnClickListener(null);
    mediumQualityView = null;
    lowQualityView.setOnClickListener(null);
    lowQualityView = null;
  }
}
