/*
 * Drives the sign-in screen: email and password login, Facebook login, and links to register,
 * continue without login, reset the password or open the privacy policy. Views are bound in
 * onCreateView. In onActivityCreated the activity-scoped LoginActions view model is fetched and
 * its LiveData streams are observed. Loading state disables the controls, emitted login data
 * finishes the activity with RESULT_OK, a navigation event starts the Facebook login, and error
 * codes show a snackbar. Facebook results come back through onActivityResult into the
 * CallbackManager the view model was given. An email set before the view exists is kept and
 * written into the field once it is inflated.
 */
package com.obvetix.radiolikemee.ui.fragments.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.StyleRes;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obvetix.radiolikemee.ui.fragments.IntroBaseFragment;
import com.obvetix.ui_controls.controls.fonts.CustomTextView;
import com.obvetix.ui_controls.controls.fonts.utils.FontUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;

import analytics.AnalyticsEvents2;
import analytics.TrackerDispatcher;

import app.api.model.Checkin;
import app.login.LoginActions;
import app.login.LoginViewModel;

import de.regiocast.barbaradio.R;

import java.util.Arrays;

import kotlin.Unit;

import helpers.MessageHelper;

import utils.ButtonStyler;
import app.util.InputValidator;

import credentials.CredentialBasic;

@SuppressWarnings("ConstantConditions")
public class LoginFragment extends IntroBaseFragment {

    public static final String TAG = LoginFragment.class.getSimpleName();

    /**
     * Chooses which navigation a clickable span in the register/continue sentence triggers.
     */
    private enum LoginAction {
        REGISTER, CONTINUE
    }

    @BindView(R.id.email_edit_text_login) protected EditText emailET;
    @BindView(R.id.password_edit_text_login) protected EditText passwordET;
    @BindView(R.id.register_or_continue_login_screen) protected CustomTextView registerTV;
    @BindView(R.id.login_button) protected Button loginButton;
    @BindView(R.id.facebook_button_login_screen) protected View facebookLogin;
    @BindView(R.id.forgot_password_login_screen) protected View forgotPassword;
    @BindView(R.id.facebook_privacy) protected TextView facebookPrivacy;

    /**
     * Created in initFacebookSdk and handed to the view model; onActivityResult forwards every
     * result to it, so it must exist before any result arrives.
     */
    private CallbackManager callbackManager;
    private LoginActions viewModel;
    
    private Unbinder unbinder;
    private View rootView;
    /**
     * Last email passed to setPendingEmail, kept so onCreateView can put it into a newly inflated
     * field; null means there is nothing to prefill.
     */
    private String pendingEmail = null;

    public static IntroBaseFragment newInstance() {
        return new LoginFragment();
    }

    private void navigateToMain() {
        // The login screen was opened for a result: the signed-in user goes back to the main flow,
        // which gets the request made before login back from the launching intent.
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK, activity.getIntent());
            activity.finish();
        }
    }

    private void loginWithFacebook() {
        // An existing session is logged out first, so the login flow starts from a signed-out
        // state instead of reusing the current token.
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null) {
            LoginManager.getInstance().logOut();
        }
        FacebookSdk.fullyInitialize();
        // Passing this fragment lets the SDK deliver its result through this fragment's
        // onActivityResult, which routes it into callbackManager.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    /**
     * Receives each value of the error code LiveData as a string resource id; the keyboard is
     * hidden first so it does not cover the snackbar.
     */
    private void showSnackbar(int messageRes) {
        MessageHelper.hideKeyboard(rootView);
        MessageHelper.showSnackbar(rootView, messageRes);
    }

    /**
     * Span for one phrase of the register/continue sentence. The font name and colour are read
     * from the style once, at construction, so drawing does not resolve the style again.
     */
    private class ActionClickableSpan extends ClickableSpan {

        private final String label;
        private final LoginAction action;
        private final int textColor;

        ActionClickableSpan(Context context, LoginAction action, @StyleRes int textStyle) {
            this.action = action;
            this.label = ButtonStyler.getFontName(context, textStyle);
            this.textColor = ButtonStyler.getTextColor(context, textStyle);
        }

        @Override
        public void onClick(View view) {
            if (action == LoginAction.REGISTER) {
                FragmentActivity activity = getActivity();
                // The event is tracked before navigating; if presenter is null only the event is
                // tracked and nothing else happens.
                AnalyticsEvents2.trackUserPoolSignIn(activity);
                if (presenter != null) {
                    presenter.navigateToRegister();
                }
            } else if (action == LoginAction.CONTINUE) {
                FragmentActivity activity = getActivity();
                AnalyticsEvents2.trackNoLoginEvent(activity);
                if (presenter != null) {
                    presenter.navigateToContinueWithoutLogin();
                }
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Without an attached activity the font cannot be applied, so the default link colour
            // stays; the underline is removed either way.
            if (getActivity() != null) {
                ds.setColor(textColor);
                FontUtils.applyFont(getActivity(), ds, label);
            }
            ds.setUnderlineText(false);
        }
    }

    /**
     * Only the IME send action on the password field submits the form; other actions such as next
     * or done return false and keep their default handling.
     */
    private boolean onEditorAction(TextView v, int id, KeyEvent event) {
        if (id == EditorInfo.IME_ACTION_SEND) {
            onLoginClick(v);
            return true;
        }
        return false;
    }

    /**
     * Each view is null-checked because unbind clears these fields; the email and password fields
     * are not touched and stay editable.
     */
    private void setControlsEnabled(boolean enabled) {
        if (loginButton != null) {
            loginButton.setEnabled(enabled);
        }
        if (facebookLogin != null) {
            facebookLogin.setEnabled(enabled);
        }
        if (forgotPassword != null) {
            forgotPassword.setEnabled(enabled);
        }
        if (registerTV != null) {
            registerTV.setEnabled(enabled);
        }
    }

    /**
     * Retry re-runs the whole login click, so connectivity is checked again and the dialog
     * reappears if the device is still offline.
     */
    private void onNoInternetRetryClick(View view, DialogInterface dialogInterface, int i) {
        onLoginClick(view);
    }

    /**
     * Any emitted login data counts as success; its content is not read before the activity is
     * finished.
     */
    private void onNavigationRequested(Checkin loginData) {
        navigateToMain();
    }

    /**
     * The navigation event carries no payload; every emission starts the Facebook login flow.
     */
    private void onFacebookLoginRequested(Unit nothing) {
        loginWithFacebook();
    }

    private void onLoadingChanged(boolean isLoading) {
        setControlsEnabled(!isLoading);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        // Scoped to the activity, so the same instance is returned to other fragments of that
        // activity and outlives this fragment's view.
        viewModel = ViewModelProviders.of(getActivity()).get(LoginViewModel.class);
        // Order matters: viewModel must be set before initFacebookSdk hands it the callback
        // manager, and observeViewModel needs both viewModel and the view lifecycle owner created
        // by onCreateView.
        initFacebookSdk(activity);
        observeViewModel();
        AnalyticsEvents2.trackAppBackground(getContext());
    }

    private void initFacebookSdk(Activity activity) {
        callbackManager = CallbackManager.Factory.create();
        viewModel.attachCallbackManager(callbackManager, activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on, not only Facebook's; the callback manager handles the request
        // codes registered with it.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TrackerDispatcher.trackLoginScreen();
        // The root view is kept for the keyboard and snackbar helpers.
        rootView = inflater.inflate(R.layout.fragment_login, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // link to "register" and to "continue without logging in"
        String text = getString(R.string.login_register_or_continue_without);
        String registerPart = getString(R.string.login_register_part);
        String loginPart = getString(R.string.login_continue_without_part);

        SpannableString interactiveText = new SpannableString(text);
        // Span bounds come from finding each phrase inside the full sentence; for example, a
        // register phrase starting at index 10 with length 8 gets a span from 10 to 18.
        interactiveText.setSpan(new ActionClickableSpan(getContext(),
                        LoginAction.REGISTER, R.style.linkTextCenter),
                text.indexOf(registerPart), text.indexOf(registerPart) + registerPart.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        interactiveText.setSpan(new ActionClickableSpan(getContext(),
                        LoginAction.CONTINUE, R.style.linkTextCenter),
                text.indexOf(loginPart), text.indexOf(loginPart) + loginPart.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is required for the ClickableSpans to receive taps.
        registerTV.setMovementMethod(LinkMovementMethod.getInstance());
        registerTV.setText(interactiveText);

        // on IME send
        passwordET.setOnEditorActionListener(this::onEditorAction);

        setupPrivacyText();

        // Restores an email given to setPendingEmail while no view existed.
        if (pendingEmail != null) {
            emailET.setText(pendingEmail);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the ButterKnife bindings and nulls the view fields, which is why
        // setControlsEnabled and setPendingEmail check for null.
        unbinder.unbind();
    }

    /**
     * Does UI action for prefilling email in login form.
     * @param email - email to prefill
     */
    public void setPendingEmail(String email) {
        // Works with or without a view: a bound field is updated at once, and the value is also
        // stored for the next onCreateView.
        if (emailET != null) {
            emailET.setText(email);
        }
        pendingEmail = email;
    }

    @OnClick(R.id.facebook_button_login_screen) void onFacebookButtonClick() {
        // Only clears the view model's navigation state here; the Facebook login itself starts
        // when the navigation LiveData emits and reaches onFacebookLoginRequested.
        viewModel.clearNavigation();
        AnalyticsEvents2.trackFacebookLogout(getContext());
    }

    @OnClick(R.id.forgot_password_login_screen) void onForgotPasswordClick() {
        if (presenter != null) {
            presenter.navigateToForgotPassword();
        }
    }

    @OnClick(R.id.login_button)
    void onLoginClick(View view) {
        String email = emailET.getText().toString();
        String password = passwordET.getText().toString();

        // When offline, no login request is sent; the dialog's button retries this same click with
        // the original view.
        if (!InputValidator.isNetworkConnected(getActivity())) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.popup_no_internet_title)
                    .setMessage(R.string.popup_no_internet_message)
                    .setPositiveButton(R.string.popup_no_internet_button,
                            (dialog, which) ->
                                    onNoInternetRetryClick(view, dialog, which)
                    ).create().show();
            return;
        }

        // Credentials are sent exactly as typed, with no trimming or empty-value check in this
        // method.
        MessageHelper.hideKeyboard(passwordET);
        viewModel.login(new CredentialBasic(email, password, false), getActivity());
    }

    private void observeViewModel() {
        // Observers are tied to the view lifecycle, so they are removed when the view is destroyed
        // and do not deliver after it.
        LifecycleOwner owner = getViewLifecycleOwner();
        // Unlike the click handlers, this dereferences presenter without a null check, so
        // presenter must already be set when onActivityCreated runs.
        presenter.isLoading().observe(owner, this::onLoadingChanged);
        viewModel.getLoginData().observe(owner, this::onNavigationRequested);
        viewModel.getNavigation().observe(owner, this::onFacebookLoginRequested);
        viewModel.getErrorCode().observe(owner, this::showSnackbar);
    }

    private void setupPrivacyText() {
        String fullText = getString(R.string.login_facebook_privacy);
        String partToBeClickable = getString(R.string.login_facebook_privacy_link_part);

        // Style values are resolved once here and captured by the anonymous span below.
        String syleName = ButtonStyler.getFontName(getActivity(), R.style.smallTextLink);
        Integer textColor = ButtonStyler.getTextColor(getActivity(), R.style.smallTextLink);
        SpannableString linkText = new SpannableString(fullText);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (LoginFragment.this.presenter != null) {
                    LoginFragment.this.presenter.navigateToPrivacyPolicy();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The underline is cleared before the activity check, so it is gone even when the
                // colour and font cannot be applied.
                ds.setUnderlineText(false);

                if (getActivity() == null) return;
                ds.setColor(textColor);
                FontUtils.applyFont(getActivity(), ds, syleName);
                ds.setUnderlineText(false);
            }
        };

        int startIndex = fullText.indexOf(partToBeClickable);
        // If the link phrase is not found, the text is shown with no clickable part.
        if (startIndex < 0) {
            // text is malformed, can't highlight missing part inside of it
        } else {
            linkText.setSpan(clickable, startIndex, startIndex + partToBeClickable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        facebookPrivacy.setText(linkText);
        facebookPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the colour LinkMovementMethod paints over a tapped span.
        facebookPrivacy.setHighlightColor(Color.TRANSPARENT);
    }
}
