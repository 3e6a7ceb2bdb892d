/*
 * Connects LoginFragment's views and click handlers to the inflated layout. The constructor looks
 * up each required view by id, casts it and assigns it to the fragment's field. For the login,
 * Facebook and forgot-password views it also installs debouncing click listeners that call the
 * fragment's handler methods. Those clickable views are kept here so unbind can detach their
 * listeners. unbind nulls every view field on the fragment and may run only once.
 */
package com.obvetix.radiolikemee.ui.fragments.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetix.ui_controls.controls.fonts.CustomTextView;

import de.regiocast.barbaradio.R;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  private View loginButtonView;

  private View facebookLoginView;

  private View forgotPasswordView;

  /**
   * Each lookup throws if the view with that id is missing or has the wrong type; the string
   * argument names the field and method for that error message.
   */
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    target.emailET = Utils.findRequiredViewAsType(source, R.id.email_edit_text_login, "field 'emailET'", EditText.class);
    target.passwordET = Utils.findRequiredViewAsType(source, R.id.password_edit_text_login, "field 'passwordET'", EditText.class);
    target.registerTV = Utils.findRequiredViewAsType(source, R.id.register_or_continue_login_screen, "field 'registerTV'", CustomTextView.class);
    view = Utils.findRequiredView(source, R.id.login_button, "field 'loginButton' and method 'onLoginClick'");
    target.loginButton = Utils.castView(view, R.id.login_button, "field 'loginButton'", Button.class);
    loginButtonView = view;
    // The debouncing listener collapses rapid repeated taps into a single call, so a double tap
    // does not send two login requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoginClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.facebook_button_login_screen, "field 'facebookLogin' and method 'onFacebookButtonClick'");
    target.facebookLogin = view;
    facebookLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFacebookButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.forgot_password_login_screen, "field 'forgotPassword' and method 'onForgotPasswordClick'");
    target.forgotPassword = view;
    forgotPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onForgotPasswordClick();
      }
    });
    target.facebookPrivacy = Utils.findRequiredViewAsType(source, R.id.facebook_privacy, "field 'facebookPrivacy'", TextView.class);
  }

  @Override
  public void unbind() {
    LoginFragment target = this.target;
    // Nulling target first marks the binding as cleared, so a second unbind throws instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailET = null;
    target.passwordET = null;
    target.registerTV = null;
    target.loginButton = null;
    target.facebookLogin = null;
    target.forgotPassword = null;
    target.facebookPrivacy = null;

    // The listeners capture the fragment through target, so they are removed to drop that
    // reference along with the views.
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    facebookLoginView.setOnClickListener(null);
    facebookLoginView = null;
    forgotPasswordView.setOnClickListener(null);
    forgotPasswordView = null;
  }
}
