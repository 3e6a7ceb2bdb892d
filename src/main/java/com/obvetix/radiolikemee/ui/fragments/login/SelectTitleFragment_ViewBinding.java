/*
 * Connects SelectTitleFragment's three option views to its fields and click methods. Each id is
 * looked up as a required view, cast to TextView, and given a debouncing listener that calls the
 * matching select method. The views are kept so unbind can remove those listeners and clear the
 * fields; a second unbind throws.
 */
package com.obvetix.radiolikemee.ui.fragments.login;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import de.regiocast.barbaradio.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SelectTitleFragment_ViewBinding implements Unbinder {
  private SelectTitleFragment target;

  private View mrView;
  private View mrsView;
  private View otherView;

  public SelectTitleFragment_ViewBinding(final SelectTitleFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id, so each of the three options must exist
    // in the layout.
    view = Utils.findRequiredView(source, R.id.select_title_mr, "field 'selectTitleMr' and method 'selectTitleMrClick'");
    target.selectTitleMr = Utils.castView(view, R.id.select_title_mr, "field 'selectTitleMr'", TextView.class);
    mrView = view;
    // ButterKnife's DebouncingOnClickListener drops quick repeated taps, so a double tap does not
    // broadcast twice or pop the back stack twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.selectTitleMrClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.select_title_mrs, "field 'selectTitleMrs' and method 'selectTitleMrsClick'");
    target.selectTitleMrs = Utils.castView(view, R.id.select_title_mrs, "field 'selectTitleMrs'", TextView.class);
    mrsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.selectTitleMrsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.select_title_other, "field 'selectTitleOther' and method 'selectTitleOtherClick'");
    target.selectTitleOther = Utils.castView(view, R.id.select_title_other, "field 'selectTitleOther'", TextView.class);
    otherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.selectTitleOtherClick();
      }
    });
  }

  @Override
  public void unbind() {
    SelectTitleFragment target = this.target;
    // A repeat call finds target already cleared and throws instead of failing later on the nulled
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectTitleMr = null;
    target.selectTitleMrs = null;
    target.selectTitleOther = null;

    // Clearing the listeners removes the views' references to the fragment after onDestroyView.
    mrView.setOnClickListener(null);
    mrView = null;
    mrsView.setOnClickListener(null);
    mrsView = null;
    otherView.setOnClickListener(null);
    otherView = null;
  }
}
