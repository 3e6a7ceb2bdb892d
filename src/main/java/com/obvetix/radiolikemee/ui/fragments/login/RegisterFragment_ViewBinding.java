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

import h1.b_2;
import h1.c_2;

/**
 * Binds RegisterFragment's views and click handlers to the inflated layout. unbind reverses this
 * and may be called only once.
 */
public class RegisterFragment_ViewBinding implements Unbinder {
  private RegisterFragment target;

  private View birthdayView;
  private View registerView;
  private View selectTitleView;

  public RegisterFragment_ViewBinding(final RegisterFragment target, View source) {
    this.target = target;

    View view;
    target.firstNameET = c_2.c(source, R.id.registration_first_name, "field 'firstNameET'", CustomEditText.class);
    target.lastNameET = c_2.c(source, R.id.registration_last_name, "field 'lastNameET'", CustomEditText.class);
    target.emailET = c_2.c(source, R.id.registration_email, "field 'emailET'", CustomEditText.class);
    target.phoneET = c_2.c(source, R.id.registration_phone, "field 'phoneET'", CustomEditText.class);
    // The birthday view is both a bound field and a click target, so it is looked up once and the
    // same view is reused for both.
    view = c_2.b(source, R.id.registration_birthday, "field 'birthdayET' and method 'onBirthDayClicked'");
    target.birthdayET = c_2.a(view, R.id.registration_birthday, "field 'birthdayET'", CustomTextView.class);
    birthdayView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View clicked) {
        target.onBirthDayClicked(clicked);
      }
    });
    target.passwordET = c_2.c(source, R.id.registration_password, "field 'passwordET'", CustomEditText.class);
    target.passwordRepeatET = c_2.c(source, R.id.registration_password_repeat, "field 'passwordRepeatET'", CustomEditText.class);
    view = c_2.b(source, R.id.registration_register_button, "field 'registerButton' and method 'onRegisterClick'");
    target.registerButton = c_2.a(view, R.id.registration_register_button, "field 'registerButton'", Button.class);
    registerView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View clicked) {
        target.onRegisterClick(clicked);
      }
    });
    target.streetET = c_2.c(source, R.id.registration_street, "field 'streetET'", CustomEditText.class);
    target.streetNumberET = c_2.c(source, R.id.registration_street_number, "field 'streetNumberET'", CustomEditText.class);
    target.zipCodeET = c_2.c(source, R.id.registration_zip_code, "field 'zipCodeET'", CustomEditText.class);
    target.placeET = c_2.c(source, R.id.registration_place, "field 'placeET'", CustomEditText.class);
    target.selectedTitleTV = c_2.c(source, R.id.selected_title, "field 'selectedTitleTV'", CustomTextView.class);
    target.privacyCheckbox = c_2.c(source, R.id.privacy_checkbox, "field 'privacyCheckbox'", CheckBox.class);
    target.privacyText = c_2.c(source, R.id.privacy_text, "field 'privacyText'", TextView.class);
    target.rlNewsLetterContainer = c_2.c(source, R.id.rlNewsLetterContainer, "field 'rlNewsLetterContainer'", RelativeLayout.class);
    target.cbNewsLetter = c_2.c(source, R.id.cbNewsLetter, "field 'cbNewsLetter'", CheckBox.class);
    target.tvNewsLetter = c_2.c(source, R.id.tvNewsLetter, "field 'tvNewsLetter'", CustomTextView.class);
    // This view only gets a click handler; it is not stored in a field of the fragment.
    view = c_2.b(source, R.id.select_title, "method 'selectTitleClick'");
    selectTitleView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View clicked) {
        target.selectTitleClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterFragment target = this.target;
    // A second unbind fails fast instead of silently clearing already-null fields.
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

    // Removes the listeners so the views no longer refer to the fragment through their anonymous
    // handlers.
    birthdayView.setOnClickListener(null);
    birthdayView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    selectTitleView.setOnClickListener(null);
    selectTitleView = null;
  }
}
