/*
 * Binds the container, title, image and selection marker of an alarm-type tile into an
 * AlarmTypeHolder by id, checking each against its declared widget type, and clears the four
 * fields in unbind. A second unbind throws, because the first one sets target to null.
 */
package com.obvetix.radiolikemee.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvetix.ui_controls.controls.fonts.CustomTextView;

import de.regiocast.barbaradio.R;

public class AlarmTypesAdapter$AlarmTypeHolder_ViewBinding implements Unbinder {
    private AlarmTypesAdapter.AlarmTypeHolder target;

    public AlarmTypesAdapter$AlarmTypeHolder_ViewBinding(AlarmTypesAdapter.AlarmTypeHolder holder, View source) {
        this.target = holder;
        // itemContainer is the view whose clicks AlarmTypesAdapter handles, so the layout must
        // contain it.
        holder.itemContainer = Utils.findRequiredViewAsType(source, R.id.item_container, "field 'itemContainer'", RelativeLayout.class);
        holder.tvTitle = Utils.findRequiredViewAsType(source, R.id.custom_alarm_item_title, "field 'tvTitle'", CustomTextView.class);
        holder.itemImage = Utils.findRequiredViewAsType(source, R.id.custom_alarm_item_image, "field 'itemImage'", ImageView.class);
        holder.selectedImage = Utils.findRequiredViewAsType(source, R.id.alarm_type_selected_image, "field 'selectedImage'", ImageView.class);
    }

    @Override
    public void unbind() {
        AlarmTypesAdapter.AlarmTypeHolder holder = this.target;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        holder.itemContainer = null;
        holder.tvTitle = null;
        holder.itemImage = null;
        holder.selectedImage = null;
    }
}
