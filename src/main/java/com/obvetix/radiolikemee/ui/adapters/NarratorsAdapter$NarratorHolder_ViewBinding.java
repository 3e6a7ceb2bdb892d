/*
 * Connects a NarratorHolder to the three views in its row layout, then disconnects them on
 * request. The constructor finds the row container, title text and check mark inside the given
 * view and assigns them to the holder's fields. unbind clears those fields and the stored holder.
 */
package com.obvetix.radiolikemee.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.regiocast.barbaradio.R;

public class NarratorsAdapter$NarratorHolder_ViewBinding implements Unbinder {
  private NarratorsAdapter.NarratorHolder target;

  public NarratorsAdapter$NarratorHolder_ViewBinding(NarratorsAdapter.NarratorHolder target,
      View source) {
    this.target = target;

    target.layout = Utils.findRequiredViewAsType(source, R.id.narrator_item_layout, "field 'layout'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.narrator_title, "field 'title'", TextView.class);
    target.check = Utils.findRequiredViewAsType(source, R.id.narrator_check, "field 'check'", ImageView.class);
  }

  @Override
  public void unbind() {
    NarratorsAdapter.NarratorHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be undone only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.title = null;
    target.check = null;
  }
}
