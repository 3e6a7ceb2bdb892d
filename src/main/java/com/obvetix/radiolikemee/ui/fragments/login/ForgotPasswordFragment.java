/*
 * Runs a two-step password reset on one screen: a valid e-mail asks the server for a code, and the
 * code plus a new password then go to signUpWithCode. Each step disables its own button and calls
 * setActionsEnabled(true) until its callback, which re-enables them and either shows an error
 * dialog or passes the credentials on through presenter.showNotice.
 */
package com.obvetix.radiolikemee.ui.fragments.login;

import android.text.TextUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvetix.radiolikemee.ui.fragments.IntroBaseFragment;
import com.obvetix.ui_controls.controls.fonts.CustomButton;
import com.obvetix.ui_controls.controls.fonts.CustomEditText;

import de.regiocast.barbaradio.R;

import app.api.AccountSession;
import app.api.model.AccountResult;
import app.api.model.ResponseError;
import app.util.InputValidator;
import credentials.CredentialBasic;

/**
 * Forgotten password: asks the server to mail a reset code, then sets the new password with that
 * code and hands e-mail and new password to the login flow.
 */
public class ForgotPasswordFragment extends IntroBaseFragment {
    public static final String TAG = ForgotPasswordFragment.class.getSimpleName();

    private CustomEditText emailET;
    private CustomEditText codeET;
    private CustomEditText passwordET;
    private CustomButton requestButton;
    private CustomButton setPasswordButton;
    private View codeContainer;

    public static IntroBaseFragment newInstance() {
        return new ForgotPasswordFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        emailET = view.findViewById(R.id.forgot_password_email);
        codeET = view.findViewById(R.id.forgot_password_code);
        passwordET = view.findViewById(R.id.forgot_password_new_password);
        requestButton = view.findViewById(R.id.forgot_password_request_button);
        setPasswordButton = view.findViewById(R.id.forgot_password_set_button);
        codeContainer = view.findViewById(R.id.forgot_password_code_container);
        requestButton.setOnClickListener(this::onRequestCodeClick);
        setPasswordButton.setOnClickListener(this::onSetPasswordClick);
        return view;
    }

    private void onRequestCodeClick(View view) {
        String email = emailET.getText().toString().trim();
        // An invalid address stops here with an error on the field and no request.
        if (!InputValidator.isValidEmail(email)) {
            emailET.setError(getString(R.string.error_access_email_is_invalid));
            return;
        }
        requestButton.setEnabled(false);
        setActionsEnabled(true);
        AccountSession.getInstance(getActivity()).requestPasswordReset(email, this::onCodeRequested);
    }

    private void onCodeRequested(AccountResult accountResult, ResponseError error) {
        if (!isAdded()) {
            return;
        }
        requestButton.setEnabled(true);
        setActionsEnabled(false);
        if (accountResult != null) {
            // The only place the code step is made visible, so it appears once a code request has
            // succeeded.
            codeContainer.setVisibility(View.VISIBLE);
            showMessageDialog(1, getString(R.string.verify_code_sent), null);
        } else {
            showMessageDialog(0, error != null ? error.getMessage() : getString(R.string.error_generic), null);
        }
    }

    private void onSetPasswordClick(View view) {
        // The e-mail is read from the field again here, and this step does not run isValidEmail on
        // it.
        String email = emailET.getText().toString().trim();
        String code = codeET.getText().toString().trim();
        // The password is not trimmed, so leading or trailing spaces become part of it.
        String password = passwordET.getText().toString();
        if (TextUtils.isEmpty(code)) {
            codeET.setError(getString(R.string.verify_code_is_empty));
            return;
        }
        // The code is checked before the password, so with both invalid only the code field shows
        // an error.
        if (!InputValidator.isValidPassword(password)) {
            passwordET.setError(getString(R.string.error_access_password_is_short));
            return;
        }
        setPasswordButton.setEnabled(false);
        setActionsEnabled(true);
        // The lambda captures the values sent, so the credentials handed on match the request even
        // if the fields are edited while it runs.
        AccountSession.getInstance(getActivity()).signUpWithCode(email, password, code,
                (accountResult, error) -> onPasswordSet(email, password, accountResult, error));
    }

    private void onPasswordSet(String email, String password, AccountResult accountResult, ResponseError error) {
        // Drops replies that arrive after the fragment left its activity, when getString and the
        // views are no longer usable.
        if (!isAdded()) {
            return;
        }
        setPasswordButton.setEnabled(true);
        setActionsEnabled(false);
        if (accountResult != null) {
            presenter.showNotice(new CredentialBasic(email, password, false));
        } else {
            showMessageDialog(0, error != null ? error.getMessage() : getString(R.string.error_generic), null);
        }
    }
}
