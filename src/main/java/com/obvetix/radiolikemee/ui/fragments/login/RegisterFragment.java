/*
 * Runs the registration screen: it collects the user's details, checks them against the required
 * fields the presenter loads, and sends a Register model to AccountSession. The register button
 * stays disabled from onCreateView until the schema list arrives in onRegisterFieldsLoaded, so
 * validation only runs once mandatoryFields is filled. The title (gender) comes back from
 * SelectTitleFragment as a local broadcast that genderReceiver picks up. A newsletter opt-in row
 * is shown only when fetchPlans reports it as enabled, and its checkbox state goes into the
 * submitted model.
 */
package com.obvetix.radiolikemee.ui.fragments.login;

import app.api.AccountSession;
import app.api.model.AccountResult;
import app.api.model.TasksUpdate;
import app.api.model.NewsletterOptInInfo;
import app.api.model.NewsletterResponse;
import app.api.model.Register;
import app.api.model.ResponseError;
import app.api.model.Schema;
import app.airship.AirshipTagManager;
import analytics.AnalyticsEvents;
import analytics.AnalyticsEvents2;
import analytics.TrackerDispatcher;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import strings.StringUtils2;
import com.obvetix.radiolikemee.commons.Gender;
import com.obvetix.radiolikemee.ui.fragments.IntroBaseFragment;
import com.obvetix.radiolikemee.ui.registration.RegistrationField;
import com.obvetix.ui_controls.controls.fonts.CustomEditText;
import com.obvetix.ui_controls.controls.fonts.CustomTextView;
import com.obvetix.ui_controls.controls.fonts.utils.FontStyle;
import com.obvetix.ui_controls.controls.fonts.utils.FontUtils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import de.regiocast.barbaradio.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import helpers.MessageHelper;

import fields.RegistrationFieldUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.core.content.ContextCompat;

import app.util.InputValidator;
import utils.KeyboardUtils;
import utils.PhoneValidator;

public class RegisterFragment extends IntroBaseFragment implements DatePickerDialog.OnDateSetListener {
    public static final String TAG = RegisterFragment.class.getSimpleName();

    @BindView(R.id.registration_first_name)
    protected CustomEditText firstNameET;
    @BindView(R.id.registration_last_name)
    protected CustomEditText lastNameET;
    @BindView(R.id.registration_email)
    protected CustomEditText emailET;
    @BindView(R.id.registration_phone)
    protected CustomEditText phoneET;
    @BindView(R.id.registration_birthday)
    protected CustomTextView birthdayET;
    @BindView(R.id.registration_password)
    protected CustomEditText passwordET;
    @BindView(R.id.registration_password_repeat)
    protected CustomEditText passwordRepeatET;
    @BindView(R.id.registration_register_button)
    protected Button registerButton;
    @BindView(R.id.registration_street)
    protected CustomEditText streetET;
    @BindView(R.id.registration_street_number)
    protected CustomEditText streetNumberET;
    @BindView(R.id.registration_zip_code)
    protected CustomEditText zipCodeET;
    @BindView(R.id.registration_place)
    protected CustomEditText placeET;
    @BindView(R.id.selected_title)
    protected CustomTextView selectedTitleTV;
    @BindView(R.id.privacy_checkbox)
    protected CheckBox privacyCheckbox;
    @BindView(R.id.privacy_text)
    protected TextView privacyText;
    @BindView(R.id.rlNewsLetterContainer)
    protected RelativeLayout rlNewsLetterContainer;
    @BindView(R.id.cbNewsLetter)
    protected CheckBox cbNewsLetter;
    @BindView(R.id.tvNewsLetter)
    protected CustomTextView tvNewsLetter;

    private Unbinder unbinder;
    /**
     * Stays null until a title broadcast arrives; onRegisterClick then sends an empty gender
     * string.
     */
    private Gender selectedGender;
    /**
     * Stays null until a date is picked, so a required birthday counts as missing until then; once
     * set it has the form dd.MM.yyyy built in onDateSet.
     */
    private String birthday;
    /**
     * Created in onActivityCreated and filled only by onRegisterFieldsLoaded; every required-field
     * check reads this list.
     */
    private List<Schema> mandatoryFields;
    /**
     * Listens for the "genderAction" broadcast that SelectTitleFragment.broadcastGender sends,
     * reading the Gender stored under "genderSelected".
     */
    private BroadcastReceiver genderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            selectedGender = (Gender) intent.getSerializableExtra("genderSelected");
            // A missing extra resets the label to the "choose" prompt instead of leaving an
            // earlier title on screen.
            selectedTitleTV.setText(selectedGender != null ? selectedGender.getTitleRes() : R.string.register_name_title_choose);
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A fresh list on each activity creation, so schemas from an earlier load are not reused.
        mandatoryFields = new ArrayList<>();

        // The callback's error argument is passed along, but showNewsletterOption ignores it and
        // simply keeps the row hidden.
        AccountSession.getInstance(getActivity()).fetchPlans((newsletterResponse, error) -> showNewsletterOption(newsletterResponse, error));
        // The observer is tied to getViewLifecycleOwner()'s lifecycle, so results delivered after that owner ends are
        // not passed on.
        presenter.getSchemas().observe(getViewLifecycleOwner(), registrationFields -> RegisterFragment.this.onRegisterFieldsLoaded(registrationFields));
        // Starts the load whose result reaches onRegisterFieldsLoaded through the observer above.
        presenter.loadSchemas(getActivity());
        AnalyticsEvents.trackStartRegistration(getContext(), "userpool");
        AirshipTagManager.removeRegistrationStarted();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TrackerDispatcher.trackRegistrationScreen();
        View view = inflater.inflate(R.layout.fragment_register, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Kept off until the schemas load; onRegisterFieldsLoaded turns it on.
        registerButton.setEnabled(false);

        // Both strings are HTML resources reduced to plain text, so the link text can be found by
        // a plain substring search in the label.
        String label = Html.fromHtml(getString(R.string.register_privacy_text)).toString();
        String link = Html.fromHtml(getString(R.string.register_privacy_link)).toString();
        SpannableString spannableString = new SpannableString(label);
        // Makes only the link part of the privacy sentence clickable, and opens the privacy policy
        // through the presenter when one is set.
        ClickableSpan clickableLink = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (presenter != null) {
                    presenter.showPrivacyPolicy();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Link styling: no underline, plus a colour and a semi-bold font applied only
                // while the fragment is attached to an activity.
                ds.setUnderlineText(false);
                if (getActivity() != null) {
                    ds.setColor(ContextCompat.getColor(getActivity(), R.color.linkTextCenter));
                    FontUtils.applyFont(getActivity(), ds, FontStyle.semi_bold);
                }
            }
        };
        int start = label.indexOf(link);
        if (start >= 0) {
            spannableString.setSpan(clickableLink, start, start + link.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        privacyText.setText(spannableString);
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        // LinkMovementMethod would otherwise paint a highlight behind the span when it is tapped.
        privacyText.setHighlightColor(Color.TRANSPARENT);

        registerGenderReceiver();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Unregisters the receiver registered in onCreateView, so each view creation is matched by exactly
        // one registration.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(genderReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button acts like back, but the event still goes on to super.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick
    void onBirthDayClicked(View view) {
        // The picker opens on today's date, and setMaxDate(calendar) stops future dates from being
        // chosen.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dpd.setMaxDate(calendar);
        dpd.show(getFragmentManager(), "Datepickerdialog");
    }

    /**
     * Checks run in this order and stop at the first failure, each showing its own error: required
     * fields, privacy consent, passwords, zip length, phone format, then network. Only after all
     * of them pass is the model built and sent.
     */
    @OnClick
    void onRegisterClick(View view) {
        String firstName = firstNameET.getText().toString();
        String lastName = lastNameET.getText().toString();
        String email = emailET.getText().toString();
        String phone = phoneET.getText().toString();
        String password = passwordET.getText().toString();
        String passwordRepeat = passwordRepeatET.getText().toString();
        String gender = selectedGender != null ? selectedGender.getValue() : "";
        String street = streetET.getText().toString();
        String streetNumber = streetNumberET.getText().toString();
        String zipCode = zipCodeET.getText().toString();
        String place = placeET.getText().toString();
        // Street and number are joined with a space; when both are empty the result is " ", which
        // the trim below turns into "" so a required address still counts as missing.
        String fullStreet = street + " " + streetNumber;

        // Each field is checked only if the loaded schema marks it as required; optional fields
        // may be empty.
        if (hasMissingField(firstName, lastName, email, phone, birthday, place, fullStreet.trim(), zipCode, gender)) {
            MessageHelper.showError(firstNameET, R.string.profile_error_multiple_is_empty);
            return;
        }
        if (!checkPrivacyAccepted(view)) {
            return;
        }
        if (!validatePasswords(password, passwordRepeat, view)) {
            return;
        }
        if (!isZipValid(zipCode, view)) {
            return;
        }
        // The phone number is checked only when one was entered, so an empty optional phone passes
        // here.
        if (!TextUtils.isEmpty(phone) && !PhoneValidator.isValid(phone)) {
            MessageHelper.showError(view, R.string.profile_error_invalid_phone_number);
            return;
        }
        // When offline, the dialog's button runs the whole of onRegisterClick again, so every
        // check is repeated on retry.
        if (!InputValidator.isNetworkConnected(getActivity())) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.popup_no_internet_title)
                    .setMessage(R.string.popup_no_internet_message)
                    .setPositiveButton(R.string.popup_no_internet_button,
                            (dialog, which) -> retryRegister(view, dialog, which))
                    .create()
                    .show();
            return;
        }

        MessageHelper.hideKeyboard(passwordRepeatET);
        // The newsletter checkbox state is wrapped in a TasksUpdate, and gender is the selected
        // Gender's value or "".
        Register registerModel = new Register((StringUtils2.isEmpty(fullStreet) ? "" : fullStreet),
                birthday,
                place,
                email,
                firstName,
                lastName,
                password,
                phone,
                zipCode == null ? "" : zipCode,
                new TasksUpdate(cbNewsLetter.isChecked()),
                gender);
        submitRegistration(registerModel);
    }

    private boolean checkPrivacyAccepted(View view) {
        if (privacyCheckbox.isChecked()) {
            return true;
        }
        MessageHelper.showError(view, R.string.error_access_privacy_not_accepted);
        return false;
    }

    /**
     * The checks go in this order: password empty, repeat empty, InputValidator.isValidPassword,
     * then an exact match of both entries. Only the first failing check shows its message.
     */
    private boolean validatePasswords(String password, String repeat, View view) {
        if (TextUtils.isEmpty(password)) {
            MessageHelper.showError(view, R.string.error_access_password_is_empty);
            return false;
        }
        if (TextUtils.isEmpty(repeat)) {
            MessageHelper.showError(view, R.string.error_access_password_repeat_is_empty);
            return false;
        }
        if (!InputValidator.isValidPassword(password)) {
            MessageHelper.showError(view, R.string.error_access_password_is_short);
            return false;
        }
        if (!TextUtils.equals(password, repeat)) {
            MessageHelper.showError(view, R.string.error_access_password_doesnt_match);
            return false;
        }
        return true;
    }

    /**
     * Short-circuits at the first field that is both required and empty. The address check uses
     * the trimmed combined street, so one filled part of street or number is enough.
     */
    private boolean hasMissingField(String firstName, String lastName, String email, String phone,
                                   String birthday, String place, String street, String zipCode, String gender) {
        return isFieldMissing(mandatoryFields, RegistrationField.FIRST_NAME, firstName)
                || isFieldMissing(mandatoryFields, RegistrationField.LAST_NAME, lastName)
                || isFieldMissing(mandatoryFields, RegistrationField.EMAIL, email)
                || isFieldMissing(mandatoryFields, RegistrationField.PHONE, phone)
                || isFieldMissing(mandatoryFields, RegistrationField.BIRTHDAY, birthday)
                || isFieldMissing(mandatoryFields, RegistrationField.CITY, place)
                || isFieldMissing(mandatoryFields, RegistrationField.ADDRESS, street)
                || isFieldMissing(mandatoryFields, RegistrationField.ZIP, zipCode)
                || isFieldMissing(mandatoryFields, RegistrationField.GENDER, gender);
    }

    /**
     * A field counts as missing only when the schema list requires it and the value is null or "".
     */
    private boolean isFieldMissing(List<Schema> fields, RegistrationField field, String value) {
        return RegistrationFieldUtils.isFieldRequired(fields, field) && TextUtils.isEmpty(value);
    }

    /**
     * An empty zip passes because whether it is required is decided in hasMissingField; otherwise
     * only the length is checked, so "12345" passes and "1234" or "123456" fail.
     */
    private boolean isZipValid(String zipCode, View view) {
        if (!TextUtils.isEmpty(zipCode) && zipCode.length() != 5) {
            MessageHelper.showError(view, R.string.error_access_zip_is_invalid);
            return false;
        }
        return true;
    }

    @OnClick
    void selectTitleClick(View view) {
        if (presenter != null) {
            // Passes on the current title text, or the "choose" prompt when no title is set.
            presenter.showSelectTitle(getString(selectedGender != null ? selectedGender.getTitleRes() : R.string.register_name_title_choose));
        }
        // Hides the keyboard and clears focus from the inputs so that no field keeps focus while
        // the title screen is open.
        setupInputFields();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month starts at 0, hence the +1. For example, 5 March 1990 arrives as
        // (1990, 2, 5) and becomes "05.03.1990".
        birthday = String.format(Locale.getDefault(), "%02d.%02d.%04d", dayOfMonth, monthOfYear+1, year);
        birthdayET.setText(birthday);
    }

    private void setupInputFields() {
        KeyboardUtils.hideKeyboard(getActivity());

        KeyboardUtils.clearFocus(firstNameET, lastNameET, birthdayET, emailET, passwordET, passwordRepeatET, streetET, streetNumberET, zipCodeET, placeET);
    }

    private void registerGenderReceiver() {
        // The receiver is registered once for each view creation and removed in onDestroyView.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(genderReceiver, new IntentFilter("genderAction"));
    }

    private void showNewsletterOption(NewsletterResponse newsletterResponse, ResponseError responseError) {
        // The result is async and may arrive after the view is gone; it is then dropped, as is a
        // null response.
        if (getActivity() == null || getView() == null || newsletterResponse == null) {
            return;
        }
        NewsletterOptInInfo newsletterOptInInfo = newsletterResponse.getOptInInfo();
        // The row stays in its layout state unless opt-in info is present and enabled.
        if (newsletterOptInInfo == null || !newsletterOptInInfo.isEnabled()) {
            return;
        }

        rlNewsLetterContainer.setVisibility(View.VISIBLE);
        tvNewsLetter.setMovementMethod(LinkMovementMethod.getInstance());
        // The label is HTML, and the movement method set above lets any links in it be tapped.
        tvNewsLetter.setText(Html.fromHtml(newsletterOptInInfo.getLabel()));
    }

    private void onRegisterFieldsLoaded(List<Schema> registrationFields) {
        // Appends to the list made in onActivityCreated, then enables registering and updates the
        // mandatory markers from the same list.
        mandatoryFields.addAll(registrationFields);
        registerButton.setEnabled(true);
        updateMandatoryFlags();
    }

    private void updateMandatoryFlags() {
        firstNameET.setIsMandatory(RegistrationFieldUtils.isFieldRequired(mandatoryFields, RegistrationField.FIRST_NAME));
        lastNameET.setIsMandatory(RegistrationFieldUtils.isFieldRequired(mandatoryFields, RegistrationField.LAST_NAME));
        emailET.setIsMandatory(RegistrationFieldUtils.isFieldRequired(mandatoryFields, RegistrationField.EMAIL));
        phoneET.setIsMandatory(RegistrationFieldUtils.isFieldRequired(mandatoryFields, RegistrationField.PHONE));
        streetET.setIsMandatory(RegistrationFieldUtils.isFieldRequired(mandatoryFields, RegistrationField.ADDRESS));
        // Street and street number both follow the single ADDRESS schema entry, matching the
        // combined check in hasMissingField.
        streetNumberET.setIsMandatory(RegistrationFieldUtils.isFieldRequired(mandatoryFields, RegistrationField.ADDRESS));
        zipCodeET.setIsMandatory(RegistrationFieldUtils.isFieldRequired(mandatoryFields, RegistrationField.ZIP));
        placeET.setIsMandatory(RegistrationFieldUtils.isFieldRequired(mandatoryFields, RegistrationField.CITY));
        birthdayET.setIsMandatory(RegistrationFieldUtils.isFieldRequired(mandatoryFields, RegistrationField.BIRTHDAY));
        selectedTitleTV.setIsMandatory(RegistrationFieldUtils.isFieldRequired(mandatoryFields, RegistrationField.GENDER));
    }

    public static IntroBaseFragment newInstance() {
        return new RegisterFragment();
    }

    private void retryRegister(View view, DialogInterface dialog, int which) {
        onRegisterClick(view);
    }

    private void submitRegistration(Register registerModel) {
        // The button is disabled during the request and turned back on in onRegisterResult.
        registerButton.setEnabled(false);
        setActionsEnabled(true);
        // The model is captured in the callback so that onRegisterResult can read the email,
        // password, birthday and zip from it.
        AccountSession.getInstance(getActivity()).register(registerModel, (accountResult, error) -> RegisterFragment.this.onRegisterResult(registerModel, accountResult, error));
    }

    /**
     * On success, tracks completion and details, then passes email and password to
     * showErrorDialog. On failure, it shows the server message only while the fragment is added
     * and its activity is not finishing; otherwise the button stays disabled.
     */
    private void onRegisterResult(Register registerModel, AccountResult accountResult, ResponseError error) {
        if (accountResult != null) {
            String email = registerModel.getEmail();
            registerButton.setEnabled(true);

            AnalyticsEvents2.trackRegistrationCompleted(getActivity());
            AnalyticsEvents2.trackRegistrationDetails(getActivity(), email, registerModel.getBirthday(), selectedGender, registerModel.getZip());
            setActionsEnabled(false);
            showErrorDialog(email, registerModel.getPassword());
        } else if (isAdded() && !getActivity().isFinishing()) {
            registerButton.setEnabled(true);
            setActionsEnabled(false);
            showMessageDialog(0, error.getMessage(), null);
        }
    }
}
