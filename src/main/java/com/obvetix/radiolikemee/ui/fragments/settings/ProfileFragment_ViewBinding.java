/*
 * Binds the profile screen's views to a ProfileFragment, wires five click handlers to it, and
 * undoes both in unbind. The constructor finds each required view in the inflated source by id and
 * stores it in the matching fragment field. For each clickable view it also keeps its own
 * reference, so the listener can be removed later. The description string passed with each lookup
 * is what the error message names when the id is absent or the view has the wrong type. unbind
 * must run at most once, after the constructor, and clears the fields before the listeners.
 */
package com.obvetix.radiolikemee.ui.fragments.settings;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetix.ui_controls.controls.EditTextCustomStates;
import com.obvetix.ui_controls.controls.fonts.CustomButton;
import com.obvetix.ui_controls.controls.fonts.CustomTextView;

import de.regiocast.barbaradio.R;

public class ProfileFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a second unbind call is detected.
   */
  private ProfileFragment target;

  /**
   * Kept only so unbind can detach the listener set on this view; the other four View fields do
   * the same for their own views.
   */
  private View logoutAndContinueView;

  private View profileDeleteView;

  private View birthdayView;

  private View selectTitleView;

  private View profileSaveView;

  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    View view;
    // A plain View lookup with no cast, because the container is stored as a View rather than a
    // specific widget type.
    target.profileContainer = Utils.findRequiredView(source, R.id.profile_container, "field 'profileContainer'");
    target.firstNameET = Utils.findRequiredViewAsType(source, R.id.profile_first_name, "field 'firstNameET'", EditTextCustomStates.class);
    target.lastNameET = Utils.findRequiredViewAsType(source, R.id.profile_last_name, "field 'lastNameET'", EditTextCustomStates.class);
    target.emailET = Utils.findRequiredViewAsType(source, R.id.profile_email, "field 'emailET'", EditTextCustomStates.class);
    target.phoneET = Utils.findRequiredViewAsType(source, R.id.profile_phone, "field 'phoneET'", EditTextCustomStates.class);
    target.streetAndNoET = Utils.findRequiredViewAsType(source, R.id.profile_street_and_no, "field 'streetAndNoET'", EditTextCustomStates.class);
    target.zipCodeET = Utils.findRequiredViewAsType(source, R.id.profile_zip_code, "field 'zipCodeET'", EditTextCustomStates.class);
    target.placeET = Utils.findRequiredViewAsType(source, R.id.profile_place, "field 'placeET'", EditTextCustomStates.class);
    // Each clickable view is found once as a plain View and then cast for the field, so the field
    // and the listener refer to the same instance.
    view = Utils.findRequiredView(source, R.id.registration_birthday, "field 'birthdayET' and method 'onBirthDayClicked'");
    target.birthdayET = Utils.castView(view, R.id.registration_birthday, "field 'birthdayET'", EditTextCustomStates.class);
    birthdayView = view;
    // The debouncing listener forwards the clicked view to the fragment and drops a repeated tap
    // that comes in quick succession instead of delivering it twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBirthDayClicked(p0);
      }
    });
    target.tvNewLetterInfo = Utils.findRequiredViewAsType(source, R.id.tvNewsLetterInfo, "field 'tvNewLetterInfo'", CustomTextView.class);
    target.tbNewsLetter = Utils.findRequiredViewAsType(source, R.id.tbNewsLetter, "field 'tbNewsLetter'", SwitchCompat.class);
    target.clNewsLetter = Utils.findRequiredViewAsType(source, R.id.clNewsLetter, "field 'clNewsLetter'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.profile_save, "field 'buttonProfileSave' and method 'onSaveProfileClick'");
    target.buttonProfileSave = Utils.castView(view, R.id.profile_save, "field 'buttonProfileSave'", CustomButton.class);
    profileSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the birthday handler, this handler and the ones after it take no argument, so the
        // clicked view is not passed on.
        target.onSaveProfileClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.selected_title, "field 'selectTitle' and method 'onSelectTitle'");
    target.selectTitle = Utils.castView(view, R.id.selected_title, "field 'selectTitle'", EditTextCustomStates.class);
    selectTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectTitle();
      }
    });
    target.textViewInfoText = Utils.findRequiredViewAsType(source, R.id.textViewInfoText, "field 'textViewInfoText'", CustomTextView.class);
    view = Utils.findRequiredView(source, R.id.textViewLogOutAndContinue, "field 'textViewLogOutAndContinue' and method 'logoutAndContinue'");
    target.textViewLogOutAndContinue = Utils.castView(view, R.id.textViewLogOutAndContinue, "field 'textViewLogOutAndContinue'", CustomTextView.class);
    logoutAndContinueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logoutAndContinue();
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_delete, "field 'profileDelete' and method 'onProfileDeleteClicked'");
    target.profileDelete = Utils.castView(view, R.id.profile_delete, "field 'profileDelete'", CustomButton.class);
    profileDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfileDeleteClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Reads the target and then nulls it before any other work, so a second call finds null and
    // throws instead of touching the views again.
    ProfileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileContainer = null;
    target.firstNameET = null;
    target.lastNameET = null;
    target.emailET = null;
    target.phoneET = null;
    target.streetAndNoET = null;
    target.zipCodeET = null;
    target.placeET = null;
    target.birthdayET = null;
    target.tvNewLetterInfo = null;
    target.tbNewsLetter = null;
    target.clNewsLetter = null;
    target.buttonProfileSave = null;
    target.selectTitle = null;
    target.textViewInfoText = null;
    target.textViewLogOutAndContinue = null;
    target.profileDelete = null;

    // Listeners are detached before the references are dropped, so these views no longer call into
    // the fragment once unbind has run.
    birthdayView.setOnClickListener(null);
    birthdayView = null;
    profileSaveView.setOnClickListener(null);
    profileSaveView = null;
    selectTitleView.setOnClickListener(null);
    selectTitleView = null;
    logoutAndContinueView.setOnClickListener(null);
    logoutAndContinueView = null;
    profileDeleteView.setOnClickListener(null);
    profileDeleteView = null;
  }
}
