/*
 * Looks up a channel tile's image, its selection-marker image and its title by id, casts each to
 * its declared type and stores them in a SingleItemRowHolder. unbind nulls those fields. It throws
 * if it has already run, because the first call clears target.
 */
package com.obvetix.radiolikemee.ui.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvetix.ui_controls.controls.fonts.CustomTextView;

import de.regiocast.barbaradio.R;

public class AlarmChannelDataAdapter$SingleItemRowHolder_ViewBinding implements Unbinder {
    private AlarmChannelDataAdapter.SingleItemRowHolder target;

    public AlarmChannelDataAdapter$SingleItemRowHolder_ViewBinding(AlarmChannelDataAdapter.SingleItemRowHolder holder, View source) {
        this.target = holder;
        holder.itemImage = Utils.findRequiredViewAsType(source, R.id.single_item_image, "field 'itemImage'", ImageView.class);
        holder.selectedImage = Utils.findRequiredViewAsType(source, R.id.stream_selected_image, "field 'selectedImage'", ImageView.class);
        // titleTV has package-level access in the holder, which this class can assign because both
        // are in the same package.
        holder.titleTV = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'titleTV'", CustomTextView.class);
    }

    @Override
    public void unbind() {
        AlarmChannelDataAdapter.SingleItemRowHolder holder = this.target;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        holder.itemImage = null;
        holder.selectedImage = null;
        holder.titleTV = null;
    }
}
