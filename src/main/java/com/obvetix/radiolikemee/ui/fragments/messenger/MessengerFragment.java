/*
 * Runs the messenger screen. It builds the input bar, wires the list to its adapter and a
 * scroll-to-last-item observer, and acts as the view for a presenter that sends text, image and
 * audio messages. The presenter calls back through the MessengerView methods to append messages,
 * mark them sent or failed, and place replies right after them. Camera and mic buttons pass
 * runtime permission checks before the image picker or the recording panel opens. The input bar
 * switches between text mode, where typing swaps camera and mic for send, and attachment mode,
 * which shows an image preview and keeps send visible. onActivityCreated relies on the views that
 * onCreateView looked up earlier in the lifecycle.
 */
package com.obvetix.radiolikemee.ui.fragments.messenger;

import app.api.model.Profile;
import helpers.MessageHelper;
import app.media.MessengerStorage;
import preferences.UserPreferences;
import app.image.ImageLoader;
import app.util.AppLog;
import app.util.InputValidator;
import analytics.AnalyticsEvents2;
import analytics.TrackerDispatcher;
import androidx.core.content.ContextCompat;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetix.radiolikemee.ui.fragments.MainBaseFragment;
import com.obvetix.radiolikemee.ui.fragments.PhotoFragment;
import com.obvetix.radiolikemee.ui.fragments.messenger.items.AudioItem;
import com.obvetix.radiolikemee.ui.fragments.messenger.items.ImageItem;
import com.obvetix.radiolikemee.ui.fragments.messenger.items.MessengerItem;
import com.obvetix.radiolikemee.ui.fragments.messenger.items.ResponseTextItem;
import com.obvetix.radiolikemee.ui.fragments.messenger.items.TextItem;

import de.regiocast.barbaradio.R;

import java.util.Arrays;
import java.util.List;

public class MessengerFragment extends MainBaseFragment implements ImageSelectDialog.ImageSelectListener, MessengerView {

    /**
     * Package-visible so the scroll observer and layout listener can read the item count.
     */
    MessengerAdapter adapter;
    private MessengerPresenter controller;

    private View cameraButton;
    private View micButton;
    private View sendButton;
    private EditText inputField;
    private View imageWrapper;
    private View cancelImageButton;
    private ImageView previewImage;
    /**
     * Package-visible so the scroll listeners can reach its view tree observer.
     */
    RecyclerView recyclerView;
    private View recordingView;

    /**
     * Path of the picked image while in attachment mode, null in text mode; whether it is empty
     * decides if send posts a file or plain text.
     */
    private String photoPath;
    /**
     * The one watcher that toggles the input bar buttons; it is attached only in text mode.
     */
    private InputTextWatcher inputWatcher;

    private static final Handler handler = new Handler();

    /**
     * With empty arguments, the subject and header title read back as null, so the header falls
     * back to the default description.
     */
    public static MessengerFragment newInstance() {
        Bundle args = new Bundle();
        MessengerFragment fragment = new MessengerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * onActivityCreated reads the profileId back as "arg_message_subject" and the headerTitle as
     * "arg_header_title".
     */
    public static MessengerFragment newInstance(String profileId, String headerTitle) {
        Bundle args = new Bundle();
        args.putString("arg_message_subject", profileId);
        args.putString("arg_header_title", headerTitle);
        MessengerFragment fragment = new MessengerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void startRecording() {
        controller.showRecordingPanel();
    }

    private void launchImagePicker() {
        // Opens the picker after a 300 ms delay rather than at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showImagePicker();
            }
        }, 300);
    }

    private void onMicClicked(View v) {
        checkMicPermission();
    }

    private void onCameraClicked(View v) {
        checkCameraPermissions();
    }

    private void onPreviewClicked(View v) {
        // Only an attached photo can be opened full screen; in text mode the tap does nothing.
        if (photoPath != null) {
            PhotoFragment fragment = PhotoFragment.newInstance(photoPath);
            fragment.show(getChildFragmentManager(), "PhotoFullscreen");
        }
    }

    /**
     * If the permission is granted, the recording panel opens at once. Otherwise either a
     * rationale dialog whose OK repeats the request, or a direct request, runs with request code
     * 2, which onRequestPermissionsResult handles.
     */
    private void checkMicPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                InputValidator.showOkDialog(getActivity(), R.string.messenger_mic_rationale, (dialog, which) -> onMicRationaleConfirmed(dialog, which));
            } else {
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 2);
            }
        } else {
            startRecording();
        }
    }

    /**
     * Both storage (below API 29 only) and camera must be granted, but the rationale is checked
     * only for storage. Request code 1 means this pair.
     */
    private void checkCameraPermissions() {
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            launchImagePicker();
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                InputValidator.showOkDialog(getActivity(), R.string.messenger_storage_rationale, (dialog, which) -> onStorageRationaleConfirmed(dialog, which));
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
            }
        }
    }

    /**
     * Returns the bar to text mode. The visibility calls after clearing the text give the same
     * result whether or not the watcher was attached when the text changed.
     */
    private void resetAttachmentState() {
        photoPath = null;
        previewImage.setVisibility(View.GONE);
        cancelImageButton.setVisibility(View.GONE);
        imageWrapper.setBackgroundColor(0);
        inputField.setText("");
        sendButton.setVisibility(View.GONE);
        cameraButton.setVisibility(View.VISIBLE);
        micButton.setVisibility(View.VISIBLE);
        // keep exactly one watcher attached while in text mode
        inputField.removeTextChangedListener(inputWatcher);
        inputField.addTextChangedListener(inputWatcher);
        MessageHelper.hideKeyboard(inputField);
    }

    private void onSendClicked(View view) {
        // No attached photo sends the field as a text message; otherwise the field becomes the
        // caption of a file message.
        if (TextUtils.isEmpty(photoPath)) {
            controller.sendTextMessage(inputField.getText().toString());
        } else {
            controller.sendFileMessage(inputField.getText().toString(), photoPath);
        }
        resetAttachmentState();
    }

    /**
     * Removing the watcher keeps send visible and camera and mic hidden even while the caption is
     * empty or erased.
     */
    private void showAttachmentState() {
        inputField.removeTextChangedListener(inputWatcher);
        previewImage.setVisibility(View.VISIBLE);
        cancelImageButton.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.VISIBLE);
        cameraButton.setVisibility(View.GONE);
        micButton.setVisibility(View.GONE);
        imageWrapper.setBackgroundColor(
                ContextCompat.getColor(getActivity(), R.color.messengerInputBarBackground)
        );
        inputField.requestFocus();
        MessageHelper.showKeyboard(inputField);
    }

    @Override
    public int addTextMessage(boolean isQuestion, String message) {
        // Appends a sending text item owned by the stored user id and returns its position.
        return adapter.addItem(new TextItem(true, message, UserPreferences.getInstance(getActivity()).getUserId()));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Profile profile = UserPreferences.getInstance(getActivity()).getProfile();
        // Profile names become "First Last", with the email alongside; both are empty strings when
        // no profile is stored. The subject comes from the fragment arguments.
        controller = new MessengerPresenter(
                getActivity(),
                this,
                new RecordingPresenter(
                        this,
                        getActivity(),
                        new RecordingView(recordingView),
                        viewModel),
                savedInstanceState,
                getCreationTime(),
                profile != null ? profile.getFirstName() + ' ' + profile.getLastName() : "",
                profile != null ? profile.getEmail() : "",
                "",
                getArguments().getString("arg_message_subject")
        );
        adapter = new MessengerAdapter(this, getActivity(), controller, viewModel, getArguments().getString("arg_header_title"));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // Registered before setItems, so loading stored messages also scrolls to the last one.
        adapter.registerAdapterDataObserver(new InsertScrollObserver(this, layoutManager));
        adapter.setItems(MessengerStorage.loadUserMessages(getActivity()));
        hideProgressBar();
    }

    @Override
    public int addAudioMessage(String audioPath) {
        return adapter.addItem(new AudioItem(audioPath, true, UserPreferences.getInstance(getActivity()).getUserId()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera and gallery results go to the presenter, which started those activities.
        controller.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCameraSelected() {
        AppLog.debug("Messenger", "onCameraSelected");
        controller.launchCamera(this);
    }

    @Override
    public MessengerItem getItem(int position) {
        // Removing the reply first leaves position pointing at the message, since only later items
        // shift.
        adapter.removeResponseAfter(position);
        adapter.updateItemState(recyclerView, position, true, null, null);
        return adapter.getItem(position);
    }

    @Override
    public int addFileMessage(String photoPath, String trim) {
        // Appends a sending image item with its caption and returns its position.
        return adapter.addItem(new ImageItem(photoPath, trim, true, UserPreferences.getInstance(getActivity()).getUserId()));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        setToolbarMode(ContextCompat.getColor(getActivity(), R.color.messengerNavigationBarBackground));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Screen and analytics events fire each time the view is created.
        TrackerDispatcher.trackMessengerScreen();
        AnalyticsEvents2.trackError(getContext(), "general", null);
        View view = inflater.inflate(R.layout.fragment_messenger, container, false);
        cameraButton = view.findViewById(R.id.imageViewCamera);
        micButton = view.findViewById(R.id.imageViewMic);
        sendButton = view.findViewById(R.id.imageViewSend);
        inputField = (EditText) view.findViewById(R.id.editText);
        imageWrapper = view.findViewById(R.id.imageBackgroundWrapper);
        cancelImageButton = view.findViewById(R.id.imageViewCancelImage);
        previewImage = (ImageView) view.findViewById(R.id.imageViewPreview);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recordingView = view.findViewById(R.id.messageRecordingView);

        sendButton.setOnClickListener(v -> onSendClicked(v));
        cameraButton.setOnClickListener(v -> onCameraClicked(v));
        micButton.setOnClickListener(v -> onMicClicked(v));
        cancelImageButton.setOnClickListener(v -> onCancelImageClicked(v));
        previewImage.setOnClickListener(v -> onPreviewClicked(v));
        // Typing hides camera and mic and shows send; clearing the text reverses this.
        inputWatcher = new InputTextWatcher(
                Arrays.asList(cameraButton, micButton),
                sendButton
        );
        inputField.addTextChangedListener(inputWatcher);


        // Sets the text-mode state before the view is returned.
        resetAttachmentState();

        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hands the current messages, without the header, to the presenter when the view is
        // destroyed.
        controller.release(adapter.getMessages(), getActivity());
    }

    @Override
    public void onGallerySelected() {
        AppLog.debug("Messenger", "onGallerySelected");
        controller.pickImage(this);
    }

    @Override
    public void scrollToItem(int position) {
        // Opens an image item full screen; other item types do nothing.
        MessengerItem item = adapter.getItem(position);
        if (item instanceof ImageItem) {
            PhotoFragment fragment = PhotoFragment.newInstance(((ImageItem) item).getImagePath());
            fragment.show(getChildFragmentManager(), "PhotoFullscreen");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes 1 (storage and camera) and 2 (mic) match the requests made above; any other code
        // is ignored.
        switch (requestCode) {
            case 1: {
                // Both entries follow the permissions array, whose order the fragment library does
                // not keep, so camera is found by name; storage is not granted from API 29 on and is
                // not needed there.
                int camera = grantResults.length > 1 && Manifest.permission.CAMERA.equals(permissions[0]) ? 0 : 1;
                if (grantResults.length > 1
                        && (grantResults[1 - camera] == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                        && grantResults[camera] == PackageManager.PERMISSION_GRANTED
                        ) {
                    launchImagePicker();
                } else {
                    InputValidator.showSnackbar(recyclerView, R.string.messenger_storage_denied);
                }
                break;
            }
            case 2: {
                // An empty result, as when the request is interrupted, counts as denied.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        ) {
                    startRecording();
                } else {
                    InputValidator.showSnackbar(recyclerView, R.string.messenger_mic_denied);
                }
                break;
            }

        }
    }

    @Override
    public void showAutoResponse(String response, int position) {
        // Marks the message sent with the current date, then inserts the response right after it;
        // a message at 4 gets its response at 5, and later items shift down by one.
        adapter.updateItemState(recyclerView, position, false, true, MessengerItem.getDateForStoring());
        if (response != null) {
            adapter.insertItem(
                    position + 1, new ResponseTextItem(response, ResponseTextItem.getDateForStoring(),
                            UserPreferences.getInstance(getActivity()).getUserId())
            );
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The presenter writes its own state into the bundle it later receives in its constructor.
        controller.saveState(outState);
    }

    @Override
    public void showReply(String reply, int position) {
        // Marks the message failed (no OK status), with the current date, and puts the reply
        // (the error text) directly after it.
        adapter.updateItemState(recyclerView, position, false, false, MessengerItem.getDateForStoring());
        if (reply != null) {
            adapter.insertItem(position + 1,
                    new ResponseTextItem(reply,
                            ResponseTextItem.getDateForStoring(),
                            UserPreferences.getInstance(getActivity()).getUserId()
                    ));
            // store messages in case there is a reply
            MessengerStorage.saveMessages(getActivity(), adapter.getMessages());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Any recording in progress is cancelled whenever the fragment stops.
        controller.cancelRecording();
    }

    private void showImagePicker() {
        ImageSelectDialog dialog = ImageSelectDialog.newInstance();
        dialog.show(getChildFragmentManager(), "image_picker");
    }

    private void onCancelImageClicked(View v) {
        resetAttachmentState();
    }

    @Override
    public void addImageMessage(String path) {
        // Switches the bar to attachment mode, loads the preview at the size from the integer
        // resource, and records the path that send will use.
        showAttachmentState();
        int size = getContext().getResources().getInteger(R.integer.messenger_profile_image_size);
        ImageLoader.get().loadSized(getActivity(), previewImage, path, false, size);
        photoPath = path;
    }

    @Override
    public void deleteItem(int position) {
        // The reply goes first. Removing the message first would move the reply to position
        // itself, where the check at position + 1 would miss it.
        adapter.removeResponseAfter(position);
        adapter.removeItem(position);
    }

    private void onMicRationaleConfirmed(DialogInterface dialog, int which) {
        // Repeats the mic request with code 2 after the rationale is acknowledged.
        requestPermissions(
                new String[]{Manifest.permission.RECORD_AUDIO},
                2);
    }

    private void onStorageRationaleConfirmed(DialogInterface dialog, int which) {
        // Repeats the storage and camera request with code 1 after the rationale is acknowledged.
        requestPermissions(
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                1);
    }

    /**
     * Any non-empty text shows the clear button, here the send button, and hides the toggled
     * views; empty text reverses this. Only onTextChanged does anything.
     */
    private static class InputTextWatcher implements TextWatcher {

        private final List<View> toggledViews;
        private final View clearButton;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
                for (View view : toggledViews) {
                    view.setVisibility(View.GONE);
                }
            } else {
                clearButton.setVisibility(View.GONE);
                for (View view : toggledViews) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        private InputTextWatcher(List<View> toggledViews, View clearButton) {
            this.toggledViews = toggledViews;
            this.clearButton = clearButton;
        }
    }
}
