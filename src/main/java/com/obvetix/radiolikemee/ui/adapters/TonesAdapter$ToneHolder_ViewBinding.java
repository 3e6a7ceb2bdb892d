/*
 * Connects a ToneHolder to the four views of its row layout (container, play icon, title and check
 * mark), then disconnects them on request. Each lookup requires the view to exist with the
 * expected type. unbind nulls every field and the stored holder.
 */
package com.obvetix.radiolikemee.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.regiocast.barbaradio.R;

public class TonesAdapter$ToneHolder_ViewBinding implements Unbinder {
  private TonesAdapter.ToneHolder target;

  public TonesAdapter$ToneHolder_ViewBinding(TonesAdapter.ToneHolder target, View source) {
    this.target = target;

    target.layout = Utils.findRequiredViewAsType(source, R.id.tone_item_layout, "field 'layout'", LinearLayout.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.tone_image, "field 'icon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tone_title, "field 'title'", TextView.class);
    target.check = Utils.findRequiredViewAsType(source, R.id.tone_check, "field 'check'", ImageView.class);
  }

  @Override
  public void unbind() {
    TonesAdapter.ToneHolder target = this.target;
    // Throws on a second call, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.icon = null;
    target.title = null;
    target.check = null;
  }
}
