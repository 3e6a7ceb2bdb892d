/*
 * Checks an e-mail code for the address in the arguments and, on success, passes the e-mail and
 * password on through presenter.showNotice. The "arg_confirm" flag picks the calls behind both
 * buttons: true uses verifyEmail and requestEmailVerification, false uses resetPasswordWithCode
 * and checkEmail. A check request disables its button until onCodeResult runs.
 */
package com.obvetix.radiolikemee.ui.fragments.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvetix.radiolikemee.ui.fragments.IntroBaseFragment;
import com.obvetix.ui_controls.controls.fonts.CustomButton;
import com.obvetix.ui_controls.controls.fonts.CustomEditText;
import com.obvetix.ui_controls.controls.fonts.CustomTextView;

import de.regiocast.barbaradio.R;

import app.api.AccountSession;
import app.api.model.AccountResult;
import app.api.model.EmailRequest;
import app.api.model.ResponseError;
import credentials.CredentialBasic;

/**
 * Takes the code sent by e-mail: with confirm it confirms a new account, otherwise a changed
 * e-mail address. On success the credentials go back to the login flow.
 */
public class EnterMailCodeFragment extends IntroBaseFragment {
    public static final String TAG = EnterMailCodeFragment.class.getSimpleName();

    private CustomEditText codeET;
    private CustomButton confirmButton;

    /**
     * The password is not sent by any request here; it is only handed on with the e-mail after a
     * successful check.
     */
    public static IntroBaseFragment newInstance(String email, String password, boolean confirm) {
        Bundle bundle = new Bundle();
        bundle.putString("arg_email", email);
        bundle.putString("arg_password", password);
        bundle.putBoolean("arg_confirm", confirm);
        EnterMailCodeFragment fragment = new EnterMailCodeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private String getEmail() {
        // Relies on the arguments set by newInstance; a missing e-mail reads as an empty string.
        return getArguments().getString("arg_email", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enter_mail_code, container, false);
        codeET = view.findViewById(R.id.mail_code_edit_text);
        confirmButton = view.findViewById(R.id.mail_code_confirm_button);
        CustomTextView infoTV = view.findViewById(R.id.mail_code_info);
        infoTV.setText(getString(R.string.verify_code_info, getEmail()));
        confirmButton.setOnClickListener(this::onConfirmClick);
        view.findViewById(R.id.mail_code_resend).setOnClickListener(this::onResendClick);
        return view;
    }

    private void onConfirmClick(View view) {
        String code = codeET.getText().toString().trim();
        // The code is trimmed first, so a code of only spaces counts as empty and no request is
        // sent.
        if (TextUtils.isEmpty(code)) {
            codeET.setError(getString(R.string.verify_code_is_empty));
            return;
        }
        // The button stays disabled until onCodeResult, so repeated taps cannot send a second
        // check; setActionsEnabled(true) here is paired with setActionsEnabled(false) there.
        confirmButton.setEnabled(false);
        setActionsEnabled(true);
        // A missing flag defaults to true, the verifyEmail path.
        if (getArguments().getBoolean("arg_confirm", true)) {
            AccountSession.getInstance(getActivity()).verifyEmail(getEmail(), code, this::onCodeResult);
        } else {
            AccountSession.getInstance(getActivity()).resetPasswordWithCode(getEmail(), code, this::onCodeResult);
        }
    }

    private void onCodeResult(AccountResult accountResult, ResponseError error) {
        // The reply can arrive after the fragment left its activity; getString and the views are
        // then not usable, so the result is dropped.
        if (!isAdded()) {
            return;
        }
        confirmButton.setEnabled(true);
        setActionsEnabled(false);
        if (accountResult != null) {
            presenter.showNotice(new CredentialBasic(getEmail(), getArguments().getString("arg_password", ""), false));
        } else {
            // The server's message is preferred; with no error object the generic text is shown.
            showMessageDialog(0, error != null ? error.getMessage() : getString(R.string.error_generic), null);
        }
    }

    private void onResendClick(View view) {
        // Resend follows the same flag as the check, so the code is requested through the call
        // that belongs to the current path.
        if (getArguments().getBoolean("arg_confirm", true)) {
            AccountSession.getInstance(getActivity()).requestEmailVerification(getEmail(), this::onResendResult);
        } else {
            AccountSession.getInstance(getActivity()).checkEmail(new EmailRequest(getEmail()), this::onResendResult);
        }
    }

    private void onResendResult(AccountResult accountResult, ResponseError error) {
        if (!isAdded()) {
            return;
        }
        if (accountResult != null) {
            showMessageDialog(1, getString(R.string.verify_code_sent), null);
        } else {
            showMessageDialog(0, error != null ? error.getMessage() : getString(R.string.error_generic), null);
        }
    }
}
