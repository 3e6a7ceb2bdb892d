/*
 * Collects a feedback message with name, email, optional phone and a chosen issue, checks the
 * inputs and sends them through ApiClient. After onCreateView builds the view, onActivityCreated
 * fills the contact fields from the stored profile for a logged-in session. Tapping the subject
 * opens IssueSelectFragment, and setSelectedIssue writes a chosen issue back. A send disables the
 * button until either callback enables it again.
 */
package com.obvetix.radiolikemee.ui.fragments.settings;

import app.api.AccountSession;
import app.api.ApiClient;
import app.api.model.Profile;

import analytics.AnalyticsEvents2;
import analytics.TrackerDispatcher;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.obvetix.radiolikemee.ui.fragments.MainBaseFragment;
import com.obvetix.ui_controls.controls.fonts.CustomButton;
import com.obvetix.ui_controls.controls.fonts.CustomEditText;
import com.obvetix.ui_controls.controls.fonts.CustomTextView;

import de.regiocast.barbaradio.R;

import helpers.MessageHelper;
import preferences.UserPreferences;

import app.util.InputValidator;

import feedback.FeedbackRequest;
import feedback.FeedbackResponse;

public class FeedbackFragment extends MainBaseFragment {

    public static final String TAG = FeedbackFragment.class.getSimpleName();

    protected CustomEditText nameField;
    protected CustomEditText emailField;
    protected CustomEditText phoneField;
    protected CustomEditText messageField;
    protected CustomButton sendButton;
    protected CustomTextView selectedIssueView;

    /**
     * Resets only the message and the subject placeholder, leaving the contact fields filled for a
     * further message.
     */
    private void clearMessage() {
        messageField.setText("");
        selectedIssueView.setText(R.string.feedback_subject_choose);
    }


    /**
     * Fills the feedback_subject template by replacing its {{app}} and {{issue}} markers; for a
     * template such as "{{app}}: {{issue}}" and the issue "Other", the result is the app name, a
     * colon and "Other".
     */
    private String buildSubject(String selected) {
        return getString(R.string.feedback_subject)
                .replace("{{app}}", getString(R.string.app_name))
                .replace("{{issue}}", selected);
    }

    // Lets the message field scroll by keeping the parent from taking over the touch until the finger is lifted.
    private static boolean onMessageTouch(View view, MotionEvent event) {
        if (view.getId() == R.id.contact_message) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return false;
    }

    /**
     * The response can arrive after the fragment has left its activity; the null check then skips
     * every view update, the toast and the analytics call.
     */
    private void onFeedbackSent(String issue, FeedbackResponse response) {
        if (getActivity() != null) {
            sendButton.setEnabled(true);
            clearMessage();
            Toast.makeText(getActivity(), R.string.feedback_message_sent, Toast.LENGTH_SHORT).show();
            AnalyticsEvents2.trackMessageSent(getActivity(), issue);
        }
    }

    /**
     * Re-enables the button on every failure, but shows a message only when the error carries a
     * cause.
     */
    private void onSendError(VolleyError error) {
        sendButton.setEnabled(true);
        if (error != null && error.getCause() != null) {
            MessageHelper.showErrorMessage(sendButton, error.getCause().getMessage());
        }
    }

    public static MainBaseFragment newInstance() {
        return new FeedbackFragment();
    }

    /**
     * Fills the fields only when a logged-in session and a stored profile both exist; otherwise
     * they keep their current text.
     */
    private void fillUserInfo(Context context) {
        Profile userInfo = UserPreferences.getInstance(context).getProfile();
        AccountSession accountSession = AccountSession.getInstance(context);
        if (accountSession.isLoggedIn() && userInfo != null) {
            emailField.setText(userInfo.getEmail());
            nameField.setText(userInfo.getFirstName());
            phoneField.setText(userInfo.getPhone());
        }
    }

    private void sendFeedback(String name,
                              String email,
                              String phone,
                              final String issue,
                              String message) {
        // Stays disabled until onFeedbackSent or onSendError enables it again, so repeated taps
        // cannot start a second request while one is open.
        sendButton.setEnabled(false);
        // The request also carries "Android " plus the platform release and the device model, next
        // to the subject built from the issue.
        FeedbackRequest feedbackRequest = new FeedbackRequest(name, email, phone,
                buildSubject(issue),
                message,
                "Android " + Build.VERSION.RELEASE,
                Build.MODEL,
                null);
        // The issue is captured by the success callback so the analytics event names the same
        // issue that was sent.
        ApiClient.sendFeedback(getActivity(),
                feedbackRequest,
                getCreationTime(),
                response -> onFeedbackSent(issue, response),
                error -> onSendError(error));

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Context context = getActivity();
        // Runs after onCreateView, so the fields are inflated when the stored profile fills them.
        fillUserInfo(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TrackerDispatcher.trackContactScreen();

        View view = inflater.inflate(R.layout.fragment_contact, container, false);
        nameField = (CustomEditText) view.findViewById(R.id.contact_name);
        emailField = (CustomEditText) view.findViewById(R.id.contact_email);
        phoneField = (CustomEditText) view.findViewById(R.id.contact_phone_number);
        messageField = (CustomEditText) view.findViewById(R.id.contact_message);
        sendButton = (CustomButton) view.findViewById(R.id.contact_send_button);
        selectedIssueView = (CustomTextView) view.findViewById(R.id.contact_selected_issue);

        messageField.setOnTouchListener((view1, event) -> onMessageTouch(view1, event));

        // Phone is not marked mandatory, matching onSendClick, which never checks it.
        nameField.setIsMandatory(true);
        emailField.setIsMandatory(true);
        messageField.setIsMandatory(true);

        selectedIssueView.setOnClickListener(this::selectTitleClick);
        sendButton.setOnClickListener(this::onSendClick);

        return view;
    }

    protected void onSendClick(View view) {
        String name = nameField.getText().toString();
        String email = emailField.getText().toString();
        String phone = phoneField.getText().toString();
        String message = messageField.getText().toString();
        String issue = selectedIssueView.getText().toString();
        // The subject view shows this placeholder until an issue is chosen, so equal text means no
        // subject was picked.
        String selectTitle = getString(R.string.feedback_subject_choose);

        // The four missing-input checks go to countTrue; a result above 1 shows one combined
        // error, and otherwise the branches below report the first failing check in the order
        // subject, name, message, email, then email format.
        int errorCode = InputValidator.countTrue(
                TextUtils.equals(issue, selectTitle),
                TextUtils.isEmpty(name),
                TextUtils.isEmpty(email),
                TextUtils.isEmpty(message));

        // For example, if only the email is empty and countTrue returns 1, the chain passes the
        // first three tests and shows the email-empty error; the format check is reached only for
        // a non-empty email.
        if(errorCode > 1)
            MessageHelper.showError(view, R.string.feedback_error_all_is_empty);
        else if(TextUtils.equals(issue, selectTitle))
            MessageHelper.showError(view, R.string.feedback_error_subject_is_empty);
        else if(TextUtils.isEmpty(name))
            MessageHelper.showError(view, R.string.feedback_error_name_is_empty);
        else if(TextUtils.isEmpty(message))
            MessageHelper.showError(view, R.string.feedback_error_message_is_empty);
        else if(TextUtils.isEmpty(email))
            MessageHelper.showError(view, R.string.feedback_error_email_is_empty);
        else if(!InputValidator.isValidEmail(email))
            MessageHelper.showError(view, R.string.feedback_error_email_is_invalid);
        else {
            MessageHelper.hideKeyboard(messageField);
            sendFeedback(name, email, phone, issue, message);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MessageHelper.hideKeyboard(messageField);
    }

    /**
     * Writes the given text into the subject view; onSendClick later reads that text as the issue,
     * and buildSubject inserts it into the sent subject.
     */
    public void setSelectedIssue(String issue) {
        selectedIssueView.setText(issue);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home button acts as back; the call still falls through to super, whose
            // result is returned.
            case android.R.id.home:
                getActivity().onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    protected void selectTitleClick(View view) {
        MainBaseFragment fragment = IssueSelectFragment.newInstance(selectedIssueView.getText().toString());

        navigateToFragmentTitled(fragment, getString(R.string.feedback_subject_title));
    }
}
