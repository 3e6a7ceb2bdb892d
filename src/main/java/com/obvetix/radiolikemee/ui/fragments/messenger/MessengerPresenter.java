/*
 * Connects the messenger screen to the feedback server. Each send method first adds an item to the
 * MessengerView and keeps the position it returns. It then posts a FeedbackRequest through
 * ApiClient, and both the success and the error callback end in handleResponse, which writes a
 * reply under that same position. Camera and gallery pictures come back through onActivityResult,
 * keyed by the request codes 2 and 3 that launchCamera and pickImage use, and the camera path
 * survives recreation via saveState and the constructor's Bundle. Audio arrives from the linked
 * RecordingPresenter through sendAudio, and after release the view and context are null, which
 * late server callbacks must respect.
 */
package com.obvetix.radiolikemee.ui.fragments.messenger;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvetix.radiolikemee.ui.fragments.messenger.items.AudioItem;
import com.obvetix.radiolikemee.ui.fragments.messenger.items.ImageItem;
import com.obvetix.radiolikemee.ui.fragments.messenger.items.MessengerItem;
import com.obvetix.radiolikemee.ui.fragments.messenger.items.TextItem;

import de.regiocast.barbaradio.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import analytics.AnalyticsEvents2;

import app.api.ApiClient;

import feedback.FeedbackRequest;
import feedback.FeedbackResponse;

import app.media.MessengerStorage;

import app.util.AppLog;
import util.ErrorMessages;
import app.util.InputValidator;

/**
 * This works as a Presenter in MVP pattern. It is responsible for interacting
 * with {@link MessengerView} class instance and sending data to/from server.
 */
public class MessengerPresenter {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private final String accessKey;
    private final String userId;
    private final String deviceId;
    private final String osVersion;
    private final String deviceModel;
    private final String emailSubject;
    /**
     * Not final because release sets it to null; the success callback checks it before doing
     * anything.
     */
    private Context context;
    private final String requestUrl;
    /**
     * Set to null by release; handleResponse and highlightItem skip their work when it is null.
     */
    private MessengerView view;
    private final RecordingPresenter recordingPresenter;
    /**
     * Absolute path of the file handed to the camera app. It is set by createImageFile, read and
     * cleared by the camera branch of onActivityResult, and carried across recreation under the
     * Bundle key "path".
     */
    private String capturedImagePath;

    MessengerPresenter(
            Context context,
            MessengerView view,
            RecordingPresenter recordingPresenter,
            Bundle savedInstanceState,
            String requestURL,
            String accessKey,
            String userId,
            String deviceId,
            String subject
    ) {
        this.accessKey = accessKey;
        this.userId = userId;
        this.deviceId = deviceId;
        // Links the recorder back to this presenter so sendRecordingToChat can call sendAudio;
        // this must happen before any recording is sent.
        recordingPresenter.setPresenter(this);
        osVersion = "Android " + Build.VERSION.RELEASE;
        deviceModel = Build.MODEL;
        // A null subject falls back to the string resource with every "{{app}}" replaced by the
        // app name, so a template "Feedback for {{app}}" in an app named MyApp becomes "Feedback
        // for MyApp".
        if (subject != null) {
            emailSubject = subject;
        } else {
            final String DEFAULT_EMAIL_SUBJECT_STRING = context
                    .getString(R.string.messenger_email_subject);
            final String APP_NAME_STRING_PLACEHOLDER = "{{app}}";

            emailSubject = DEFAULT_EMAIL_SUBJECT_STRING.replace(APP_NAME_STRING_PLACEHOLDER,
                    context.getString(de.regiocast.barbaradio.R.string.app_name));
        }

        this.context = context;
        this.requestUrl = requestURL;

        this.view = view;
        this.recordingPresenter = recordingPresenter;
        // Restores the camera path written by saveState, so a picture taken while the activity was
        // recreated can still be found in onActivityResult.
        if (savedInstanceState != null) {
            capturedImagePath = savedInstanceState.getString("path");
        }

    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String imageFileName =
                "img_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        // createTempFile puts a generated unique part between the prefix ("img_" plus a
        // yyyyMMdd_HHmmss timestamp) and ".jpg", so two captures in the same second still get
        // distinct files in the app's external Pictures directory.
        File image = File.createTempFile(
                imageFileName,
                ".jpg",
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        );
        if (!image.mkdirs()) {
            Log.e("Messenger", "Directory not created");
        }
        // Remember the path, it is read again in onActivityResult
        capturedImagePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Only removes the item at position from the view; nothing is sent. It backs the second choice
     * of the send-failed dialog.
     */
    private void resendMessage(int position) {
        view.deleteItem(position);
    }

    /**
     * Folds the status list into one reply. Statuses are checked in order and later ones overwrite
     * reply, so the last OK or ERROR decides the text, while any OK at all switches to
     * showAutoResponse. For example, [OK, ERROR] shows the error message as an auto response,
     * [ERROR] shows it as a reply, and a null response or empty list shows an empty reply.
     */
    private void handleResponse(FeedbackResponse feedbackResponse, int position) {

        if (view != null) {

            boolean isSuccess = true;
            String reply = "";

            if (feedbackResponse != null && feedbackResponse.getPublicInfo() != null &&
                    feedbackResponse.getPublicInfo().getStatuses() != null &&
                    !feedbackResponse.getPublicInfo().getStatuses().isEmpty()) {

                for (FeedbackResponse.Status item : feedbackResponse.getPublicInfo().getStatuses()) {
                    if (TextUtils.equals(item.getType(), "OK")) {
                        reply = context
                                .getString(R.string.messenger_automatic_response_message);
                        isSuccess = false;
                    } else if (TextUtils.equals(item.getType(), "ERROR")) {
                        reply = ErrorMessages.getMessage(context, item.getCode());
                    }

                }
            }

            // Without an OK status show the reply (error text), otherwise the automatic response
            if (isSuccess) {
                view.showReply(reply, position);
            } else {
                view.showAutoResponse(reply, position);
            }
        }
    }

    /**
     * Sends the existing item again under its own position, so the new reply attaches to it
     * instead of to a new item. Text items send their text, audio items send "Audio" with the
     * recorded file, and image items send their caption with the image file. Any other item type
     * is left unsent, and files are kept because removeFile is false.
     */
    private void resendItem(int position) {
        MessengerItem item = view.getItem(position);
        // Based on item type send message in different way
        File file;
        if (item instanceof TextItem) {
            sendMessage(position, ((TextItem) item).getText(), null, false);
        } else if (item instanceof AudioItem) {
            file = new File(((AudioItem) item).getAudioPath());
            sendMessage(position, "Audio", file, false);
        } else if (item instanceof ImageItem) {
            ImageItem imageItem = (ImageItem) item;
            file = new File(imageItem.getImagePath());
            sendMessage(position, imageItem.getText(), file, false);
        }
    }

    // Drop items that are still loading and store the rest
    private void clearLoadingItems(List<MessengerItem> messengerItems, Context context) {
        // Works on a copy so the caller's list is not changed; only items whose isLoading is false
        // are saved.
        final List<MessengerItem> messengerItemList = new ArrayList<>(messengerItems);
        Iterator<MessengerItem> iterator = messengerItemList.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isLoading()) {
                iterator.remove();
            }
        }
        MessengerStorage.saveMessages(context, messengerItemList);
    }

    void cancelRecording() {
        recordingPresenter.cancelRecordingSession();
    }

    // Send message to server
    private void sendMessage(final int position, String message, final File file,
                             final boolean removeFile) {
        // Formatting with %s turns a null message into the text "null", so the request body is
        // never null.
        message = String.format("%s", message);

        // The optional file travels with the request; text messages pass null.
        FeedbackRequest request = new FeedbackRequest(accessKey, userId, deviceId,
                emailSubject, message, osVersion, deviceModel, file);
        Response.Listener<FeedbackResponse> listenerSendAudio =
                new Response.Listener<FeedbackResponse>() {
                    @Override
                    public void onResponse(FeedbackResponse response) {
                        // After release the context is null, so the response is dropped and
                        // neither the view update nor the analytics call runs.
                        if (context == null) {
                            return;
                        }
                        handleResponse(response, position);
                        // The file is deleted only when removeFile is true, and every caller here
                        // passes false, so sent files stay on disk for a resend.
                        if (removeFile && file != null) {
                            try {
                                //noinspection ResultOfMethodCallIgnored
                                file.delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        AnalyticsEvents2.trackMessageSent(context, emailSubject);
                    }
                };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Any network or server failure becomes a synthetic response with one ERROR status
                // of code "110". It then takes the same handleResponse path: the text comes from
                // ErrorMessages for that code and is shown through showReply.
                FeedbackResponse response = new FeedbackResponse();
                FeedbackResponse.PublicInfo publicInfo = new FeedbackResponse.PublicInfo();
                List<FeedbackResponse.Status> error = new ArrayList<>();
                FeedbackResponse.Status feedbackResponseError =
                        new FeedbackResponse.Status();

                feedbackResponseError.setType("ERROR");
                feedbackResponseError.setCode("110");
                error.add(feedbackResponseError);
                publicInfo.setStatuses(error);
                response.setPublicInfo(publicInfo);

                handleResponse(response, position);
            }
        };

        ApiClient.sendFeedback(this.context,
                request,
                requestUrl,
                listenerSendAudio,
                errorListener
        );
    }

    /**
     * Shows a list dialog built from the messenger_failed_list array. Choice index 0 resends the
     * item, index 1 deletes it, and any other index does nothing.
     */
    void showSendFailedDialog(final int position) {
        InputValidator.showListDialog(context,
                R.string.messenger_sending_failed,
                R.array.messenger_failed_list,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                resendItem(position);
                                break;
                            case 1:
                                resendMessage(position);
                                break;
                        }
                    }
                });
    }

    /**
     * Persists the messages before dropping references, because clearLoadingItems uses the passed
     * context. Then the recorder is released, and view and context are nulled so pending server
     * callbacks find them gone.
     */
    void release(List<MessengerItem> messengerItems, Context messageContext) {
        // Remove loading items before finishing fragment life cycle
        clearLoadingItems(messengerItems, messageContext);
        recordingPresenter.release();
        view = null;
        context = null;
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 comes from launchCamera and 3 from pickImage; other codes are ignored.
        switch (requestCode) {
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    AppLog.debug("Messenger", "onActivityResult: Image captured successfully.");
                    // The camera app wrote into the file made by createImageFile, so
                    // capturedImagePath must still be set when this runs.
                    File image = new File(capturedImagePath);
                    Uri imageUri = Uri.fromFile(image);
                    try {
                        final InputStream is =
                                context.getContentResolver().openInputStream(imageUri);
                        // The picture is copied into the cache directory under a millisecond
                        // timestamp name, and the message is added only if the copy succeeds; the
                        // camera's file is left where it is.
                        String filePath = context.getCacheDir().getAbsolutePath() + "/img_"
                                + System.currentTimeMillis() + ".jpg";
                        if (InputValidator.writeStreamToFile(filePath, is)) {
                            view.addImageMessage(filePath);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // Cleared whether or not the capture succeeded, so a later result cannot reuse a
                // stale path.
                capturedImagePath = null;
                break;
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // The gallery returns a content URI, which is read through the content
                        // resolver and copied the same way as a camera picture.
                        final Uri selectedImage = data.getData();
                        final InputStream is =
                                context.getContentResolver().openInputStream(selectedImage);
                        String filePath = context.getCacheDir().getAbsolutePath() + "/img_"
                                + System.currentTimeMillis() + ".jpg";
                        if (InputValidator.writeStreamToFile(filePath, is)) {
                            view.addImageMessage(filePath);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }


    void showRecordingPanel() {
        recordingPresenter.showRecordingPanel();
    }

    /**
     * Opens device's default camera app for capture, using {@link MediaStore#ACTION_IMAGE_CAPTURE} intent
     * and uses {@link FileProvider} to create app sharable URI for saving the captured image
     *
     * @param messengerFragment Fragment instance
     */
    void launchCamera(Fragment messengerFragment) {
        // Create an intent for capture
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Check if there is some device available to manage capture intent
        if (cameraIntent.resolveActivity(context.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            // If the file cannot be created, photoFile stays null and the camera is not started.
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // FileProvider turns the private file into a content URI that the camera app may
                // write to; the authority string must match a provider declared for this app.
                Uri photoURI =
                        FileProvider.getUriForFile(context, "de.regiocast.barbaradio", photoFile);

                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // Request code 2 routes the result to the camera branch of onActivityResult.
                messengerFragment.startActivityForResult(cameraIntent, 2);
            }
        }
    }

    /**
     * Launch device's gallery application for selecting image to pick
     *
     * @param messengerFragment current fragment
     */
    void pickImage(Fragment messengerFragment) {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK);
        pickPhoto.setType("image/*");
        // Request code 3 routes the chosen picture to the gallery branch of onActivityResult.
        messengerFragment.startActivityForResult(pickPhoto, 3);
    }

    /**
     * Scrolls {@link MessengerView} to the item at given position
     */
    void highlightItem(int position) {
        if (view != null) {
            view.scrollToItem(position);
        }
    }

    /**
     * Adds new {@link com.obvetix.radiolikemee.ui.fragments.messenger.items.AudioItem} in {@link MessengerView}
     * data source and sends it to server.
     */
    void sendAudio(String audioFilePath) {
        // The view adds the item first and returns its position, which ties the later server reply
        // and any resend to this item.
        int position = view.addAudioMessage(audioFilePath);

        File file = new File(audioFilePath);

        sendMessage(position, "Audio", file, false);
    }

    /**
     * Save {@link #capturedImagePath} in passed Bundle instance, for saving Fragment's state
     */
    void saveState(Bundle outState) {
        // Read back under the same key in the constructor.
        outState.putString("path", capturedImagePath);
    }

    /**
     * Adds new file message in {@link MessengerView}
     * data source and sends it to server.
     */
    void sendFileMessage(String fileName, String filePath) {
        try {
            // A null or empty path adds and sends nothing. Any exception while adding or sending
            // is printed and dropped.
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                int position = view.addFileMessage(filePath, fileName);
                // The file name doubles as the message text.
                sendMessage(position, fileName, file, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates and adds new {@link com.obvetix.radiolikemee.ui.fragments.messenger.items.TextItem} in {@link MessengerView}
     * data source and sends it to server.
     */
    void sendTextMessage(String message) {
        // true marks the item as outgoing; no file is attached.
        int position = view.addTextMessage(true, message);
        sendMessage(position, message, null, false);
    }
}
