/*
 * Binds a ContextMenu to its inflated view. It looks up six views by id, stores two of them in the
 * fragment's fields and gives each a debouncing click listener that calls the matching ContextMenu
 * handler. It also keeps its own reference to all six views, so unbind can remove the listeners
 * and clear the fragment's fields. ContextMenu creates it through ButterKnife.bind in onCreateView
 * and calls unbind from onDestroyView.
 */
package com.obvetix.radiolikemee.ui.views;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.obvetix.ui_controls.controls.fonts.CustomTextView;

import de.regiocast.barbaradio.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ContextMenu_ViewBinding implements Unbinder {
    private ContextMenu target;
    private View closeMenuView;
    private View alarmView;
    private View closeImageView;
    private View favoriteView;
    private View sleepView;
    private View shareView;

    public ContextMenu_ViewBinding(final ContextMenu target, View source) {
        this.target = target;
        // findRequiredView fails with the given description when source has no view with this id,
        // so every id bound here must exist in the inflated layout.
        View view = Utils.findRequiredView(source, R.id.close_button_context_menu, "field 'closeMenuButton' and method 'onCloseButton'");
        target.closeMenuButton = Utils.castView(view, R.id.close_button_context_menu, "field 'closeMenuButton'", LinearLayout.class);
        closeMenuView = view;
        // DebouncingOnClickListener ignores further clicks on any debounced view until a runnable
        // posted after the first click has run, so a rapid second tap does not start a second
        // handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onCloseButton();
            }
        });
        View view1 = Utils.findRequiredView(source, R.id.context_menu_item_alarm, "field 'setAsAlarmButton' and method 'onSetAsAlarmClicked'");
        target.setAsAlarmButton = Utils.castView(view1, R.id.context_menu_item_alarm, "field 'setAsAlarmButton'", CustomTextView.class);
        alarmView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onSetAsAlarmClicked();
            }
        });
        // Views used only for clicks are not stored in the fragment; this binding keeps them only
        // so unbind can reach them.
        View view2 = Utils.findRequiredView(source, R.id.close_image_context_menu, "method 'onCloseImageClicked'");
        closeImageView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onCloseImageClicked();
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.context_menu_item_favorite, "method 'onFollowClicked'");
        favoriteView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onFollowClicked();
            }
        });
        View view4 = Utils.findRequiredView(source, R.id.context_menu_item_sleep, "method 'onSetSleepClicked'");
        sleepView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onSetSleepClicked();
            }
        });
        View view5 = Utils.findRequiredView(source, R.id.context_menu_item_share, "method 'onShareClicked'");
        shareView = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onShareClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // Clearing target first makes a second unbind throw instead of running on views that were
        // already released.
        ContextMenu context = target;
        if (context == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Only the two fields the constructor set on the fragment are cleared. Removing the
        // listeners below drops the anonymous listeners, which hold a reference to the fragment.
        context.closeMenuButton = null;
        context.setAsAlarmButton = null;

        closeMenuView.setOnClickListener(null);
        closeMenuView = null;

        alarmView.setOnClickListener(null);
        alarmView = null;

        closeImageView.setOnClickListener(null);
        closeImageView = null;

        favoriteView.setOnClickListener(null);
        favoriteView = null;

        sleepView.setOnClickListener(null);
        sleepView = null;

        shareView.setOnClickListener(null);
        shareView = null;
    }
}
