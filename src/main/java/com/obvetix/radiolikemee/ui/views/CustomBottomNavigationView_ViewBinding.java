/*
 * Fills the six CustomTextView fields of a CustomBottomNavigationView from the source view by id,
 * and clears them again in unbind. CustomBottomNavigationView creates it through
 * ButterKnife.bind(this) in init but keeps no Unbinder, so that class never calls unbind.
 */
package com.obvetix.radiolikemee.ui.views;

import android.view.View;

import butterknife.Unbinder;

import com.obvetix.ui_controls.controls.fonts.CustomTextView;

import de.regiocast.barbaradio.R;

import butterknife.internal.Utils;

public class CustomBottomNavigationView_ViewBinding implements Unbinder {
    private CustomBottomNavigationView target;

    public CustomBottomNavigationView_ViewBinding(CustomBottomNavigationView target, View source) {
        this.target = target;
        // Each lookup fails with the quoted description when the id is missing or the view is not
        // a CustomTextView, so the layout must define all six.
        target.homeButton = Utils.findRequiredViewAsType(source, R.id.bottom_navigation_home, "field 'homeButton'", CustomTextView.class);
        target.messengerButton = Utils.findRequiredViewAsType(source, R.id.bottom_navigation_messenger, "field 'messengerButton'", CustomTextView.class);
        target.messengerCountButton = Utils.findRequiredViewAsType(source, R.id.bottom_navigation_messenger_counter, "field 'messengerCountButton'", CustomTextView.class);
        target.alarmButton = Utils.findRequiredViewAsType(source, R.id.bottom_navigation_alarm, "field 'alarmButton'", CustomTextView.class);
        target.settingsButton = Utils.findRequiredViewAsType(source, R.id.bottom_navigation_settings, "field 'settingsButton'", CustomTextView.class);
        target.podcastsButton = Utils.findRequiredViewAsType(source, R.id.bottom_navigation_podcast, "field 'podcastsButton'", CustomTextView.class);
    }

    @Override
    public void unbind() {
        CustomBottomNavigationView target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.homeButton = null;
        target.messengerButton = null;
        target.messengerCountButton = null;
        target.alarmButton = null;
        target.settingsButton = null;
        target.podcastsButton = null;
    }
}
