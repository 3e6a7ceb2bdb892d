/*
 * Shows a two-item list dialog and reports the tap to the parent fragment through
 * ImageSelectListener.
 */
package com.obvetix.radiolikemee.ui.fragments.messenger;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import de.regiocast.barbaradio.R;

/** Asks whether the photo comes from the camera or the gallery; the answer goes to the parent fragment. */
public class ImageSelectDialog extends DialogFragment {

    public interface ImageSelectListener {
        void onCameraSelected();

        void onGallerySelected();
    }

    public static ImageSelectDialog newInstance() {
        return new ImageSelectDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The order matters: the click handler treats index 0 as camera and any other index as
        // gallery.
        String[] choices = {getString(R.string.messenger_image_select_camera), getString(R.string.messenger_image_select_gallery)};
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.messenger_image_select_title)
                .setItems(choices, (dialog, which) -> {
                    // The dialog must be shown as a child of a fragment that implements
                    // ImageSelectListener; with no parent fragment the tap is ignored.
                    ImageSelectListener listener = (ImageSelectListener) getParentFragment();
                    if (listener == null) return;
                    if (which == 0) listener.onCameraSelected();
                    else listener.onGallerySelected();
                })
                .create();
    }
}
