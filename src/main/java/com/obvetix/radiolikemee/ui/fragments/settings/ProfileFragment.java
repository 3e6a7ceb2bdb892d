/*
 * Lets the signed-in user edit their profile. On start it fetches the current user and the
 * newsletter plan info, fills the form from the returned profile and keeps a ProfileData snapshot
 * of the loaded values. Saving compares the form with that snapshot and checks required fields,
 * zip length and phone format. It then does one of four things: nothing, a profile update, an
 * email check that opens a verification screen, or a profile update followed by an email check.
 * The required-field rules come from the registration schema stored in UserPreferences; they drive
 * both the asterisk placeholders and the field error states. A boolean argument switches on a
 * tasks mode that locks the email field, changes the texts, hides deletion and ends differently
 * after a successful save.
 */
package com.obvetix.radiolikemee.ui.fragments.settings;

import app.api.model.Update;
import app.api.model.EmailRequest;
import app.api.model.UpdateRequest;
import app.api.model.Profile;
import app.api.model.Schemata;
import app.api.model.NewsletterResponse;
import app.api.model.TasksProfile;
import app.api.model.TasksUpdate;
import app.api.model.NewsletterOptInInfo;
import app.api.model.ResponseError;
import app.api.model.AccountResult;
import app.api.model.Retrieve;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.api.AccountSession;
import app.airship.AirshipTagManager;
import app.airship.ProfileAttributes;
import app.callbacks.ActionListener;
import analytics.AnalyticsEvents2;
import analytics.TrackerDispatcher;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obvetix.radiolikemee.commons.Gender;
import com.obvetix.radiolikemee.model.ProfileData;
import com.obvetix.radiolikemee.ui.fragments.IntroBaseFragment;
import com.obvetix.radiolikemee.ui.fragments.MainBaseFragment;
import com.obvetix.radiolikemee.ui.fragments.login.SelectTitleFragment;
import com.obvetix.radiolikemee.ui.registration.RegisterActivity;
import com.obvetix.radiolikemee.ui.registration.RegistrationField;
import com.obvetix.ui_controls.controls.EditTextCustomStates;
import com.obvetix.ui_controls.controls.fonts.CustomButton;
import com.obvetix.ui_controls.controls.fonts.CustomTextView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import de.regiocast.barbaradio.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import helpers.MessageHelper;
import preferences.UserPreferences;

import validation.RegistrationHelper;

import utils.PhoneValidator;
import app.util.InputValidator;
import utils.KeyboardUtils;

import kotlin.Unit;

/**
 * Implements the date picker listener so the birthday picker opened in onBirthDayClicked reports
 * back through onDateSet.
 */
public class ProfileFragment extends MainBaseFragment implements DatePickerDialog.OnDateSetListener {

    @BindView(R.id.registration_birthday)
    protected EditTextCustomStates birthdayET;
    @BindView(R.id.profile_street_and_no)
    protected EditTextCustomStates streetAndNoET;
    @BindView(R.id.profile_zip_code)
    protected EditTextCustomStates zipCodeET;
    @BindView(R.id.profile_phone)
    protected EditTextCustomStates phoneET;
    @BindView(R.id.profile_email)
    protected EditTextCustomStates emailET;
    @BindView(R.id.profile_first_name)
    protected EditTextCustomStates firstNameET;
    @BindView(R.id.profile_last_name)
    protected EditTextCustomStates lastNameET;
    @BindView(R.id.profile_place)
    protected EditTextCustomStates placeET;
    @BindView(R.id.selected_title)
    protected EditTextCustomStates selectTitle;
    @BindView(R.id.profile_save)
    protected CustomButton buttonProfileSave;
    @BindView(R.id.profile_delete)
    protected CustomButton profileDelete;
    @BindView(R.id.profile_container)
    protected View profileContainer;
    @BindView(R.id.tbNewsLetter)
    protected SwitchCompat tbNewsLetter;
    @BindView(R.id.clNewsLetter)
    protected ConstraintLayout clNewsLetter;
    @BindView(R.id.tvNewsLetterInfo)
    protected CustomTextView tvNewLetterInfo;
    @BindView(R.id.textViewInfoText)
    protected CustomTextView textViewInfoText;
    @BindView(R.id.textViewLogOutAndContinue)
    protected CustomTextView textViewLogOutAndContinue;

    /**
     * Birthday as a dd.MM.yyyy string, set from the loaded profile or from onDateSet; saveProfile
     * compares and sends this field rather than the text of birthdayET.
     */
    private String birthday;
    /**
     * Null until a loaded profile yields a gender or a title broadcast arrives; saveProfile turns
     * null into an empty prefix.
     */
    private Gender selectedGender;
    /**
     * Assigned only when the host context implements ActionListener, so every use checks it for
     * null.
     */
    private ActionListener profileListener;
    /**
     * Snapshot of the last loaded or successfully saved values; null until the profile loads, and
     * saveProfile returns early while it is null.
     */
    private ProfileData profileData;
    /**
     * Assigned in onCreateOptionsMenu; until then setSaveEnabled changes nothing.
     */
    private MenuItem editFinishedMenuItem;
    private Unbinder unbinder;
    /**
     * Read from the arguments in onCreateView, before updateViewState uses it.
     */
    private boolean isTasksScreen = false;


    /**
     * Receives the chosen title over LocalBroadcastManager with action genderAction; it is
     * registered in onCreateView and unregistered in onDestroyView. The genderSelected extra is
     * cast and dereferenced directly, so the broadcast has to carry a non-null Gender.
     */
    private final BroadcastReceiver genderReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            selectedGender = (Gender) intent.getSerializableExtra("genderSelected");
            selectTitle.setText(selectedGender.getTitleRes());
        }
    };

    // Required fields get an asterisk appended to their placeholder.
    private void applyPlaceholder(View view, String placeholder, boolean required)
    {
        if (required)
        {
            placeholder += "*";
        }
        // EditText views get the placeholder as a hint, so a typed value is not replaced; any
        // other view gets it as its text, so every view passed here must be a TextView.
        if (view instanceof EditText)
        {
            ((TextView) view).setHint(placeholder);
        }
        else
        {
            ((TextView) view).setText(placeholder);
        }
    }

    /**
     * Rebuilds the placeholders from the stored schema, marking each required field with an
     * asterisk; it runs after the profile has loaded.
     */
    private void updatePlaceholders()
    {
        List<Schemata> fields = UserPreferences.getInstance(getActivity()).getRegistrationFields();

        applyPlaceholder(firstNameET, getString(R.string.profile_placeholder_first_name),
                RegistrationHelper.isRequired(fields, RegistrationField.FIRST_NAME));
        applyPlaceholder(lastNameET, getString(R.string.profile_placeholder_last_name),
                RegistrationHelper.isRequired(fields, RegistrationField.LAST_NAME));
        applyPlaceholder(emailET, getString(R.string.profile_placeholder_email),
                RegistrationHelper.isRequired(fields, RegistrationField.EMAIL));
        applyPlaceholder(phoneET, getString(R.string.profile_placeholder_phone),
                RegistrationHelper.isRequired(fields, RegistrationField.PHONE));
        applyPlaceholder(streetAndNoET, getString(R.string.profile_placeholder_street_and_no),
                RegistrationHelper.isRequired(fields, RegistrationField.ADDRESS));
        applyPlaceholder(zipCodeET, getString(R.string.profile_placeholder_zip),
                RegistrationHelper.isRequired(fields, RegistrationField.ZIP));
        applyPlaceholder(placeET, getString(R.string.profile_placeholder_place),
                RegistrationHelper.isRequired(fields, RegistrationField.CITY));
        // Birthday and title get a placeholder only when no value was loaded for them, so a loaded
        // birthday or title is left as shown.
        if (TextUtils.isEmpty(birthday))
        {
            applyPlaceholder(birthdayET, getString(R.string.profile_placeholder_birthday),
                    RegistrationHelper.isRequired(fields, RegistrationField.BIRTHDAY));
        }
        if (selectedGender == null)
        {
            applyPlaceholder(selectTitle, getString(R.string.profile_title_select),
                    RegistrationHelper.isRequired(fields, RegistrationField.GENDER));
        }
    }

    /**
     * The flag travels in the arguments bundle under argIsTasksScreen, so it survives recreation
     * and is read back in onCreateView.
     */
    public static ProfileFragment newInstance(boolean isTasksScreen)
    {
        Bundle args = new Bundle();
        args.putBoolean("argIsTasksScreen", isTasksScreen);

        ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Sets the error state only when the schema requires the field and its text is empty, and
     * clears it otherwise; a null Editable leaves the state untouched. It returns Unit.INSTANCE so
     * the method references below fit the validator type that setFieldValidator takes.
     */
    private Unit validateField(RegistrationField field, EditTextCustomStates et)
    {
        List<Schemata> fields = UserPreferences.getInstance(getActivity()).getRegistrationFields();

        Editable editable = et.getText();
        if (editable == null)
        {
            return Unit.INSTANCE;
        }

        String text = editable.toString();
        boolean hasError = RegistrationHelper.isRequired(fields, field) && TextUtils.isEmpty(text);
        et.setErrorState(hasError);

        return Unit.INSTANCE;
    }

    /**
     * Opens the verification screen in email-update mode with the new address; its result comes
     * back in onActivityResult under request code 1003.
     */
    private void startEmailUpdate(String newEmail)
    {
        Intent verificationIntent = RegisterActivity.createVerificationIntent(getActivity(), false);
        verificationIntent.putExtra("update_email", true);
        verificationIntent.putExtra("email_to_confirm", newEmail);

        startActivityForResult(verificationIntent, 1003);
    }

    private void registerGenderReceiver()
    {
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(genderReceiver, new IntentFilter("genderAction"));
    }

    @Override
    public void showProgressBar()
    {
        super.showProgressBar();
        // Disables both save controls so a second save cannot start while a request runs.
        setSaveEnabled(false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Disables saving and shows the progress state until the profile request returns;
        // handleProfileLoaded undoes it through hideProgressBar.
        showProgressBar();

        // The form stays hidden until handleProfileLoaded has filled it.
        profileContainer.setVisibility(View.GONE);

        FragmentActivity activity = getActivity();
        AccountSession accountSession = AccountSession.getInstance(activity);
        // The user request and the plan request run side by side, and their callbacks may arrive
        // in either order; the activity captured here is what the loaded callback checks for
        // finishing.
        accountSession.fetchCurrentUser(activity, (operation, error) -> onProfileLoaded(activity, operation, error));
        accountSession.fetchPlans((response, error) -> onNewsletterInfo(response, error));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // 1003 is the request code used by startEmailUpdate.
        if(requestCode == 1003)
        {
            if(resultCode == Activity.RESULT_OK)
            {
                // A confirmed email change closes the host activity only in tasks mode; otherwise
                // the screen stays open.
                if(isTasksScreen && getActivity() != null)
                {
                    getActivity().finish();
                }
            }
            else
            {
                //we need to refresh the email change
                Profile profile = UserPreferences.getInstance(getContext()).getProfile();
                // The cached profile is read before the cache is cleared, so the local reference
                // still holds the previous email used below.
                UserPreferences.getInstance(getContext()).setProfile(null);
                if(profile != null)
                {
                    String email = profile.getEmail();
                    if(email != null)
                    {
                        // The snapshot and the field get the same email, so the next save does not
                        // see the address as changed.
                        profileData.setEmail(email);
                        emailET.setText(email);
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        if (context instanceof ActionListener)
        {
            profileListener = (ActionListener) context;
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull final Menu menu, @NonNull final MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_edit_finished, menu);

        // Kept so setSaveEnabled can disable the menu action together with the button.
        editFinishedMenuItem = menu.findItem(R.id.edit_finished_menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        TrackerDispatcher.trackProfileScreen();
        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);

        // Binding has to come before any view access below; the returned unbinder is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);

        setHasOptionsMenu(true);

        // Each field gets its own validator, which marks it as erroneous when the schema requires
        // it and it is empty.
        RegistrationHelper.setFieldValidator(firstNameET, this::validateFirstName);
        RegistrationHelper.setFieldValidator(lastNameET, this::validateLastName);
        RegistrationHelper.setFieldValidator(emailET, this::validateEmail);
        RegistrationHelper.setFieldValidator(phoneET, this::validatePhone);
        RegistrationHelper.setFieldValidator(streetAndNoET, this::validateAddress);
        RegistrationHelper.setFieldValidator(zipCodeET, this::validateZip);
        RegistrationHelper.setFieldValidator(placeET, this::validateCity);
        RegistrationHelper.setFieldValidator(birthdayET, this::validateBirthday);

        profileContainer.setFocusable(true);
        profileContainer.setFocusableInTouchMode(true);

        registerGenderReceiver();

        // Missing arguments keep the default, which is not the tasks screen.
        Bundle args = getArguments();
        if (args != null)
        {
            isTasksScreen = args.getBoolean("argIsTasksScreen", false);
        }

        updateViewState();

        return rootView;
    }

    /**
     * In tasks mode the email field is locked at half opacity, the info text and save label
     * change, logout-and-continue appears and delete is hidden. handleProfileLoaded unlocks the
     * email again when the profile has none.
     */
    private void updateViewState()
    {
        emailET.setEnabled(!isTasksScreen);
        emailET.setAlpha(isTasksScreen ? 0.5f : 1f);
        textViewInfoText.setText(isTasksScreen ? R.string.profile_description_fill_missing_fields : R.string.profile_description);
        buttonProfileSave.setText(isTasksScreen ? R.string.button_save_and_login : R.string.profile_button_save);
        textViewLogOutAndContinue.setVisibility(isTasksScreen ? View.VISIBLE : View.GONE);
        profileDelete.setVisibility(isTasksScreen ? View.GONE : View.VISIBLE);
    }

    private Unit validateFirstName()
    {
        return validateField(RegistrationField.FIRST_NAME, firstNameET);
    }

    private Unit validateLastName()
    {
        return validateField(RegistrationField.LAST_NAME, lastNameET);
    }

    private Unit validateEmail()
    {
        return validateField(RegistrationField.EMAIL, emailET);
    }

    private Unit validatePhone()
    {
        return validateField(RegistrationField.PHONE, phoneET);
    }

    private Unit validateAddress()
    {
        return validateField(RegistrationField.ADDRESS, streetAndNoET);
    }

    private Unit validateZip()
    {
        return validateField(RegistrationField.ZIP, zipCodeET);
    }

    private Unit validateCity()
    {
        return validateField(RegistrationField.CITY, placeET);
    }

    private Unit validateBirthday()
    {
        return validateField(RegistrationField.BIRTHDAY, birthdayET);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // The error is cleared before unbinding, while the field reference is still bound.
        MessageHelper.clearError(firstNameET);

        unbinder.unbind();

        // Matches the registration in onCreateView, so each view creation registers the receiver
        // once and each destruction unregisters it once.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(genderReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            // Home acts like the back button; the finished menu item runs the same save as the
            // button. In both cases the result of the superclass call is returned.
            case android.R.id.home:
                if (getActivity() != null)
                {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.edit_finished_menu:
                saveProfile();

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick
    void logoutAndContinue()
    {
        // Does nothing when the host does not implement ActionListener.
        if (profileListener != null)
        {
            profileListener.onFinished();
        }
    }

    @OnClick
    void onBirthDayClicked(View v)
    {
        // The picker opens on the date currently in the field, parsed as dd.MM.yyyy; for example
        // "07.03.1990" opens on 7 March 1990 (Calendar month 2). If the text cannot be parsed, the
        // calendar keeps the current date.
        String birthdayText = birthdayET.getText().toString();
        Calendar calendar = Calendar.getInstance();
        DateFormat format = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

        try
        {
            calendar.setTime(format.parse(birthdayText));
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );

        // Limits the choice to today or earlier.
        datePickerDialog.setMaxDate(Calendar.getInstance());
        datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
    }

    @OnClick
    void onProfileDeleteClicked()
    {
        // The confirmation's positive action goes to onDeleteProfileConfirmed.
        InputValidator.showConfirmDialog(getActivity(), R.string.popup_profile_delete_message, this::onDeleteProfileConfirmed, null, null);
    }

    private void onDeleteProfileConfirmed(DialogInterface dialogInterface, int id)
    {
        // When offline, the retry button shows the delete confirmation again rather than deleting
        // straight away.
        if (!InputValidator.isNetworkConnected(getActivity()))
        {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.popup_no_internet_title)
                    .setMessage(R.string.popup_no_internet_message)
                    .setPositiveButton(R.string.popup_no_internet_button, this::onRetryDeleteProfile)
                    .create()
                    .show();

            return;
        }

        requestDeleteProfile();
    }

    private void onRetryDeleteProfile(DialogInterface dialog, int id)
    {
        onProfileDeleteClicked();
    }

    private void requestDeleteProfile()
    {
        // Save stays disabled until onDeleteResponse calls hideProgressBar.
        showProgressBar();

        AccountSession.getInstance(getActivity()).loadConfig(this::onDeleteResponse);
    }

    @OnClick
    void onSaveProfileClick()
    {
        saveProfile();
    }

    /**
     * Reads all inputs and compares them with the snapshot to decide what changed. It then checks
     * required fields, gender, zip and phone, and hands the new values to submitProfile. For
     * example, if only the phone changed, isProfileNotUpToDate is true and isEmailDifferent false,
     * so only a profile update is sent.
     */
    private void saveProfile()
    {
        if(profileData == null)
        {
            return;
        }

        String firstName = firstNameET.getText().toString();
        String lastName = lastNameET.getText().toString();
        String email = emailET.getText().toString();
        String phoneNumber = phoneET.getText().toString();
        String city = placeET.getText().toString();
        String street = streetAndNoET.getText().toString();
        String zipCode = zipCodeET.getText().toString();
        // The snapshot's newsletter value is compared with the switch below, so toggling only the
        // switch counts as a profile change.
        boolean newsLetterOptIn = profileData.isNewsLetterOptIn();
        String prefix = selectedGender != null ? selectedGender.getValue() : "";

        // The email is tracked separately from the other fields because a changed address goes
        // through the email check and verification.
        boolean isEmailDifferent = !TextUtils.equals(profileData.getEmail(), email);

        boolean isProfileNotUpToDate = !(TextUtils.equals(profileData.getFirstName(), firstName)
                && TextUtils.equals(profileData.getLastName(), lastName)
                && TextUtils.equals(profileData.getPhone(), phoneNumber)
                && TextUtils.equals(profileData.getBirthday(), birthday)
                && TextUtils.equals(profileData.getCity(), city)
                && TextUtils.equals(profileData.getStreetAndNo(), street)
                && TextUtils.equals(profileData.getZipCode(), zipCode)
                && tbNewsLetter.isChecked() == newsLetterOptIn
                && TextUtils.equals(profileData.getPrefix(), prefix));

        List<Schemata> fields = UserPreferences.getInstance(getActivity()).getRegistrationFields();

        // validateAllFields returns true when a required field is empty, and the single error
        // message is attached to the first-name field.
        if (validateAllFields(fields, firstNameET, lastNameET, emailET, phoneET, birthdayET, placeET, streetAndNoET, zipCodeET))
        {
            // Our fields are not valid. We don't have to send this data to the backend.
            MessageHelper.showError(firstNameET, R.string.profile_error_multiple_is_empty);
            return;
        }
        if (RegistrationHelper.isRequired(fields, RegistrationField.GENDER) && TextUtils.isEmpty(prefix))
        {
            // Our fields are not valid. We don't have to send this data to the backend.
            MessageHelper.showError(firstNameET, R.string.profile_error_gender_is_empty);
            return;
        }
        // An empty zip passes this check; any other zip must be exactly five characters, so "1234"
        // and "123456" are rejected.
        if (!TextUtils.isEmpty(zipCode) && zipCode.length() != 5)
        {
            MessageHelper.showError(firstNameET, R.string.profile_error_invalid_zip_code);
            return;
        }
        if(!TextUtils.isEmpty(phoneNumber) && !PhoneValidator.isValid(phoneNumber))
        {
            MessageHelper.showError(firstNameET, R.string.profile_error_invalid_phone_number);
            return;
        }

        // Check network availability and warn the user if there is no connection
        if (isProfileNotUpToDate && !InputValidator.isNetworkConnected(getActivity()))
        {
            // Only profile-field changes are checked for connectivity here; an email-only change
            // goes straight on to submitProfile.
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.popup_no_internet_title)
                    .setMessage(R.string.popup_no_internet_message)
                    .setPositiveButton(R.string.popup_no_internet_button, this::onRetrySave)
                    .create()
                    .show();
            return;
        }

        // The form values go into a new ProfileData; the snapshot is replaced only once a request
        // succeeds.
        submitProfile(isProfileNotUpToDate, isEmailDifferent,
                new ProfileData(prefix, firstName, lastName, email, phoneNumber, street, zipCode, birthday, city, tbNewsLetter.isChecked()));
    }

    /**
     * The checks stop at the first required field that is empty, so only that field and the ones
     * before it get their error state refreshed; later fields keep their previous state.
     */
    private boolean validateAllFields(List<Schemata> fields, EditTextCustomStates firstNameET, EditTextCustomStates lastNameET, EditTextCustomStates emailET, EditTextCustomStates phoneET, EditTextCustomStates birthdayET, EditTextCustomStates placeET, EditTextCustomStates streetAndNoET, EditTextCustomStates zipCodeET)
    {
        return validateFieldState(fields, RegistrationField.FIRST_NAME, firstNameET)
                || validateFieldState(fields, RegistrationField.LAST_NAME, lastNameET)
                || validateFieldState(fields, RegistrationField.EMAIL, emailET)
                || validateFieldState(fields, RegistrationField.PHONE, phoneET)
                || validateFieldState(fields, RegistrationField.BIRTHDAY, birthdayET)
                || validateFieldState(fields, RegistrationField.CITY, placeET)
                || validateFieldState(fields, RegistrationField.ADDRESS, streetAndNoET)
                || validateFieldState(fields, RegistrationField.ZIP, zipCodeET);
    }

    /**
     * Like validateField, but it also returns whether the field is in error; a null Editable
     * counts as no error.
     */
    private boolean validateFieldState(List<Schemata> fields, RegistrationField field, EditTextCustomStates editText)
    {
        Editable editable = editText.getText();
        if (editable == null)
        {
            return false;
        }

        String text = editable.toString();
        boolean hasError = RegistrationHelper.isRequired(fields, field) && TextUtils.isEmpty(text);
        editText.setErrorState(hasError);
        return hasError;
    }

    /**
     * The new address is checked on its own, without sending the other profile fields;
     * onEmailCheckResult opens verification if the check succeeds.
     */
    private void checkEmailThenSave(Context context, ProfileData profileData2)
    {
        String newEmail = profileData2.getEmail();
        AccountSession.getInstance(context).checkEmail(new EmailRequest(newEmail), (operation, error) ->
                onEmailCheckResult(profileData2, newEmail, operation, error));
    }

    /**
     * Progress is shown first so the save controls are locked during the branch below. Both flags
     * false ends at once. Profile only sends an update, email only runs the email check, and both
     * run the update followed by the email check.
     */
    private void submitProfile(boolean isProfileNotUpToDate, boolean isEmailDifferent, ProfileData profiledata)
    {
        // If nothing was changed we don't have to do anything
        showProgressBar();

        // Neither profile fields nor email changed, so the progress state opened by showProgressBar is
        // closed again and nothing is sent.
        if(!isProfileNotUpToDate && !isEmailDifferent)
        {
            hideProgressBar();
            return;
        }

        // When both flags are true, neither of these is set and the combined path below runs.
        boolean isOnlyProfile = isProfileNotUpToDate && !isEmailDifferent;
        boolean isOnlyEmail = !isProfileNotUpToDate && isEmailDifferent;

        // The completeness tag follows the values being submitted, before any request has
        // succeeded.
        if (RegistrationHelper.isProfileComplete(profiledata)) {
            AirshipTagManager.addProfileComplete();
        } else {
            AirshipTagManager.removeProfileComplete();
        }

        if (isOnlyProfile)
        {
            updateProfileRemote(getActivity(), profiledata);
        }
        else if (isOnlyEmail)
        {
            checkEmailThenSave(getActivity(), profiledata);
        }
        else
        {
            updateProfileWithEmail(getActivity(), profiledata);
        }
    }

    private void updateProfileRemote(Context context, ProfileData profileData2)
    {
        // The email is not part of this request; the newsletter flag is read from the switch,
        // which is also the value stored in profileData2.
        AccountSession.getInstance(context).updateUser(context, new UpdateRequest(
                profileData2.getStreetAndNo(),
                profileData2.getBirthday(),
                profileData2.getCity(),
                profileData2.getFirstName(),
                profileData2.getLastName(),
                profileData2.getZipCode(),
                profileData2.getPhone(),
                new TasksUpdate(tbNewsLetter.isChecked()),
                null,
                profileData2.getPrefix()), (updateOperation, error2) ->
                onProfileUpdateResult(profileData2, context, updateOperation, error2));
    }

    /**
     * Sends the same update as updateProfileRemote; its callback then starts the email check for
     * the new address.
     */
    private void updateProfileWithEmail(Context context, ProfileData profileData2)
    {
        String newEmail = profileData2.getEmail();
        AccountSession accountSession = AccountSession.getInstance(context);
        accountSession.updateUser(context, new UpdateRequest(
                profileData2.getStreetAndNo(),
                profileData2.getBirthday(),
                profileData2.getCity(),
                profileData2.getFirstName(),
                profileData2.getLastName(),
                profileData2.getZipCode(),
                profileData2.getPhone(),
                new TasksUpdate(tbNewsLetter.isChecked()),
                null,
                profileData2.getPrefix()), (updateOperation, error2) ->
                onProfileUpdateWithEmailResult(profileData2, accountSession, newEmail, updateOperation, error2));
    }

    @Override
    public void hideProgressBar()
    {
        super.hideProgressBar();

        // Besides ending the progress state, this hides the keyboard, clears field focus and turns
        // saving back on.
        dismissKeyboard();
        setSaveEnabled(true);
    }

    private void dismissKeyboard()
    {
        KeyboardUtils.hideKeyboard(getActivity());
        KeyboardUtils.clearFocus(firstNameET, lastNameET, birthdayET, emailET, streetAndNoET, placeET, zipCodeET);
    }

    @OnClick
    void onSelectTitle()
    {
        // The current title text preselects the choice; the selection comes back through
        // genderReceiver.
        IntroBaseFragment fragment = SelectTitleFragment.newInstance(selectTitle.getText().toString());
        navigateToFragmentWithSubtitle(fragment, getString(R.string.register_name_title), SelectTitleFragment.TAG);

        dismissKeyboard();
    }

    private void setSaveEnabled(boolean enabled)
    {
        // Acts only once both the button and the menu item exist. The button is toggled through
        // setClickable, not setEnabled.
        if(buttonProfileSave != null && editFinishedMenuItem != null)
        {
            buttonProfileSave.setClickable(enabled);
            editFinishedMenuItem.setEnabled(enabled);
        }
    }

    private void handleProfileLoaded(FragmentActivity activity, Retrieve operation, ResponseError error)
    {
        if(operation != null)
        {
            // Callbacks arriving after the fragment is detached or while its activity finishes are
            // dropped, without touching views.
            if (!isAdded() || activity.isFinishing())
            {
                return;
            }

            profileContainer.setVisibility(View.VISIBLE);
            hideProgressBar();

            Profile profile = operation.getProfile();
            if(profile != null)
            {
                TasksProfile newsletterSettings = profile.getTasks();
                // A profile without a tasks block counts as not opted in.
                boolean isNewsletterEnabled = newsletterSettings != null && newsletterSettings.getNewsletterOptIn();

                String firstName = profile.getFirstName();
                String lastName = profile.getLastName();
                String streetAndNoString = profile.getAddress();
                String zipCodeString = profile.getZip();
                String cityString = profile.getCity();

                String emailString = profile.getEmail();
                String phoneString = profile.getPhone();
                birthday = profile.getBirthday();
                selectedGender = RegistrationHelper.getGender(profile);
                String selectedGenderString = selectedGender != null ? selectedGender.getValue() : "";
                // Without a gender the prefix is empty and the title field shows the select
                // prompt.
                int selectedGenderRes = selectedGender != null ? selectedGender.getTitleRes() : R.string.profile_title_select;

                // The snapshot holds exactly what is written into the fields below, so saving
                // straight away sees no change.
                profileData = new ProfileData(selectedGenderString, firstName, lastName, emailString, phoneString,
                        streetAndNoString, zipCodeString, birthday, cityString, isNewsletterEnabled);

                firstNameET.setText(firstName);
                lastNameET.setText(lastName);
                emailET.setText(emailString);
                // In tasks mode a profile with no email unlocks the field that updateViewState
                // locked.
                if(isTasksScreen && TextUtils.isEmpty(emailString))
                {
                    emailET.setEnabled(true);
                    emailET.setAlpha(1f);
                }
                streetAndNoET.setText(streetAndNoString);
                zipCodeET.setText(zipCodeString);
                placeET.setText(cityString);
                birthdayET.setText(birthday);
                selectTitle.setText(selectedGenderRes);
                phoneET.setText(phoneString);
                tbNewsLetter.setChecked(isNewsletterEnabled);
            }
        }
        else
        {
            // The failure path checks getActivity() rather than the captured activity and shows
            // the error message in a dialog.
            if (!isAdded() || getActivity().isFinishing())
            {
                return;
            }

            hideProgressBar();
            showMessageDialog(0, error.getMessage(), null);
        }
    }

    private void onDeleteResponse(AccountResult operation, ResponseError error)
    {
        // On success the user is logged out; otherwise any error message is shown on the birthday
        // field.
        hideProgressBar();
        if (operation != null)
        {
            // Log out once the profile was deleted.
            AccountSession.logout(getActivity());
        }
        else
        {
            String errorMessage = error.getMessage();
            if(errorMessage != null)
            {
                MessageHelper.showError(birthdayET, errorMessage);
            }
        }
    }

    private void onNewsletterInfo(NewsletterResponse response, ResponseError responseError)
    {
        // A response arriving after detachment is ignored.
        if (getActivity() == null)
            return;

        if(response != null)
        {
            NewsletterOptInInfo newsletterOptInInfo =
                    response.getOptInInfo();
            // The newsletter section is shown only when opt-in is enabled; the label is rendered
            // as HTML and its links are made clickable.
            if(newsletterOptInInfo != null && newsletterOptInInfo.isEnabled())
            {
                clNewsLetter.setVisibility(View.VISIBLE);
                tvNewLetterInfo.setMovementMethod(LinkMovementMethod.getInstance());
                tvNewLetterInfo.setText(Html.fromHtml(newsletterOptInInfo.getLabel()));
            }
        }
    }

    /**
     * Placeholders are applied after handleProfileLoaded has set birthday and selectedGender,
     * which decide whether birthday and title get one, and only while the fragment is still
     * attached.
     */
    private void onProfileLoaded(FragmentActivity activity, Retrieve operation, ResponseError error)
    {
        handleProfileLoaded(activity, operation, error);
        if (!isAdded() || activity.isFinishing())
        {
            return;
        }
        updatePlaceholders();
    }

    private void onRetrySave(DialogInterface dialog, int id)
    {
        saveProfile();
    }

    private void onEmailCheckResult(ProfileData profileData2, String newEmail, AccountResult operation, ResponseError error)
    {
        hideProgressBar();

        if (operation != null)
        {
            // The snapshot takes the new values, including the new email, before verification
            // starts; a verification that does not return OK restores the cached email in
            // onActivityResult.
            profileData = profileData2;
            startEmailUpdate(newEmail);
        }
        else
        {
            showMessageDialog(0, error.getMessage(), null);
        }
    }

    private void onProfileUpdateResult(ProfileData profileData2, Context context, Update updateOperation, ResponseError error2)
    {
        hideProgressBar();

        if (updateOperation != null)
        {
            profileData = profileData2;
            AnalyticsEvents2.trackUserAction(getActivity(), AccountSession.getInstance(context).getAccessToken());

            // After a successful save the new values are passed to
            // ProfileAttributes.applyProfileData.
            ProfileAttributes.applyProfileData(profileData2);
            if(isTasksScreen)
            {
                // In tasks mode with a listener, success goes to onCancelled and no saved dialog
                // is shown.
                if(profileListener != null)
                {
                    profileListener.onCancelled();
                    return;
                }
            }
            showMessageDialog(1, getString(R.string.profile_saved), null);
        }
        else
        {
            showMessageDialog(0, error2.getMessage(), null);
        }
    }

    private void onEmailUpdateResult(String newEmail, AccountResult operation, ResponseError error)
    {
        // Runs after the chained email check; success opens verification for the new address.
        hideProgressBar();

        if (operation != null)
        {
            startEmailUpdate(newEmail);
        }
        else
        {
            showMessageDialog(0, error.getMessage(), null);
        }
    }

    private void onProfileUpdateWithEmailResult(ProfileData profileData2, AccountSession accountSession, String newEmail, Update updateOperation, ResponseError error2)
    {
        hideProgressBar();

        if (updateOperation != null)
        {
            // Order matters here: snapshot update, saved dialog, then progress again so saving
            // stays locked during the email check, whose callback calls hideProgressBar.
            profileData = profileData2;
            AnalyticsEvents2.trackUserAction(getActivity(), accountSession.getAccessToken());
            showMessageDialog(1, getString(R.string.profile_saved), null);
            // The save controls are disabled again while the chained email check is in flight;
            // onEmailUpdateResult re-enables them through hideProgressBar.
            showProgressBar();

            accountSession.checkEmail(new EmailRequest(newEmail), (operation, error) ->
                    onEmailUpdateResult(newEmail, operation, error));
        }
        else
        {
            showMessageDialog(0, error2.getMessage(), null);
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int month, int day)
    {
        // Calendar months start at 0, so year 1990, month 2, day 7 becomes "07.03.1990", the
        // pattern onBirthDayClicked parses.
        birthday = String.format(Locale.getDefault(), "%02d.%02d.%04d", day, month + 1, year);
        birthdayET.setText(birthday);
    }
}
