/*
 * Connects RegisterFragment's bound fields and click handlers to the views of an inflated layout.
 * The constructor looks up each id as a required view, casts it to the field's type, and for the
 * birthday, register and title views also sets a debouncing click listener that forwards to the
 * fragment's method. Those three views are kept so unbind can remove their listeners. The fragment
 * calls unbind from onDestroyView, which nulls every field; a second call throws.
 */
package com.obvetix.radiolikemee.ui.fragments.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.obvetix.ui_controls.controls.fonts.CustomEditText;
import com.obvetix.ui_controls.controls.fonts.CustomTextView;

import de.regiocast.barbaradio.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegisterFragment_ViewBinding implements Unbinder {
  private RegisterFragment target;

  /**
   * Kept only so unbind can remove the click listeners set in the constructor.
   */
  private View birthdayView;
  private View registerView;
  private View selectTitleView;

  public RegisterFragment_ViewBinding(final RegisterFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type, so a layout change that drops one of these ids fails as soon as the fragment
    // binds.
    target.firstNameET = Utils.findRequiredViewAsType(source, R.id.registration_first_name, "field 'firstNameET'", CustomEditText.class);
    target.lastNameET = Utils.findRequiredViewAsType(source, R.id.registration_last_name, "field 'lastNameET'", CustomEditText.class);
    target.emailET = Utils.findRequiredViewAsType(source, R.id.registration_email, "field 'emailET'", CustomEditText.class);
    target.phoneET = Utils.findRequiredViewAsType(source, R.id.registration_phone, "field 'phoneET'", CustomEditText.class);
    // This view is both a field and a click target, so it is looked up once and then cast; the
    // description string appears in the error if the lookup fails.
    view = Utils.findRequiredView(source, R.id.registration_birthday, "field 'birthdayET' and method 'onBirthDayClicked'");
    target.birthdayET = Utils.castView(view, R.id.registration_birthday, "field 'birthdayET'", CustomTextView.class);
    birthdayView = view;
    // ButterKnife's DebouncingOnClickListener ignores quick repeated taps, which also keeps a
    // double tap on register from sending two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBirthDayClicked(clicked);
      }
    });
    target.passwordET = Utils.findRequiredViewAsType(source, R.id.registration_password, "field 'passwordET'", CustomEditText.class);
    target.passwordRepeatET = Utils.findRequiredViewAsType(source, R.id.registration_password_repeat, "field 'passwordRepeatET'", CustomEditText.class);
    view = Utils.findRequiredView(source, R.id.registration_register_button, "field 'registerButton' and method 'onRegisterClick'");
    target.registerButton = Utils.castView(view, R.id.registration_register_button, "field 'registerButton'", Button.class);
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRegisterClick(clicked);
      }
    });
    target.streetET = Utils.findRequiredViewAsType(source, R.id.registration_street, "field 'streetET'", CustomEditText.class);
    target.streetNumberET = Utils.findRequiredViewAsType(source, R.id.registration_street_number, "field 'streetNumberET'", CustomEditText.class);
    target.zipCodeET = Utils.findRequiredViewAsType(source, R.id.registration_zip_code, "field 'zipCodeET'", CustomEditText.class);
    target.placeET = Utils.findRequiredViewAsType(source, R.id.registration_place, "field 'placeET'", CustomEditText.class);
    target.selectedTitleTV = Utils.findRequiredViewAsType(source, R.id.selected_title, "field 'selectedTitleTV'", CustomTextView.class);
    target.privacyCheckbox = Utils.findRequiredViewAsType(source, R.id.privacy_checkbox, "field 'privacyCheckbox'", CheckBox.class);
    target.privacyText = Utils.findRequiredViewAsType(source, R.id.privacy_text, "field 'privacyText'", TextView.class);
    target.rlNewsLetterContainer = Utils.findRequiredViewAsType(source, R.id.rlNewsLetterContainer, "field 'rlNewsLetterContainer'", RelativeLayout.class);
    target.cbNewsLetter = Utils.findRequiredViewAsType(source, R.id.cbNewsLetter, "field 'cbNewsLetter'", CheckBox.class);
    target.tvNewsLetter = Utils.findRequiredViewAsType(source, R.id.tvNewsLetter, "field 'tvNewsLetter'", CustomTextView.class);
    // The select_title container only takes clicks and is not stored in a fragment field.
    view = Utils.findRequiredView(source, R.id.select_title, "method 'selectTitleClick'");
    selectTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.selectTitleClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterFragment target = this.target;
    // Guards against unbinding twice: the first call clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.firstNameET = null;
    target.lastNameET = null;
    target.emailET = null;
    target.phoneET = null;
    target.birthdayET = null;
    target.passwordET = null;
    target.passwordRepeatET = null;
    target.registerButton = null;
    target.streetET = null;
    target.streetNumberET = null;
    target.zipCodeET = null;
    target.placeET = null;
    target.selectedTitleTV = null;
    target.privacyCheckbox = null;
    target.privacyText = null;
    target.rlNewsLetterContainer = null;
    target.cbNewsLetter = null;
    target.tvNewsLetter = null;

    // Removing the listeners stops the views from holding references back to the fragment after
    // its view is destroyed.
    birthdayView.setOnClickListener(null);
    birthdayView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    selectTitleView.setOnClickListener(null);
    selectTitleView = null;
  }
}
