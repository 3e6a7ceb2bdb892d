/*
 * Connects a WheelHolder to the custom text view in its row and clears that link on unbind. The
 * lookup fails if the view is missing or is not a CustomTextView, and a second unbind throws
 * because target is already null.
 */
package com.obvetix.radiolikemee.ui.adapters;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvetix.ui_controls.controls.fonts.CustomTextView;

import de.regiocast.barbaradio.R;

public class WheelAdapter$WheelHolder_ViewBinding implements Unbinder {
  private WheelAdapter.WheelHolder target;

  public WheelAdapter$WheelHolder_ViewBinding(WheelAdapter.WheelHolder target, View source) {
    this.target = target;

    target.text = Utils.findRequiredViewAsType(source, R.id.wheel_item_text_view, "field 'text'", CustomTextView.class);
  }

  @Override
  public void unbind() {
    WheelAdapter.WheelHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
  }
}
