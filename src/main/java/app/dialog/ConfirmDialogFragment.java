/*
 * Builds an alert dialog with a title, a message and two buttons from values passed in the
 * arguments bundle. The two static factories differ only in whether the message is a string
 * resource id or literal text. Each one also sets the listener and the cancelable flag, then shows
 * the dialog through the base class. onCreateDialog reads the bundle back, leaves out any part
 * that was not supplied, and wires each button to dismiss and then call the listener.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

public class ConfirmDialogFragment extends DialogFragmentBase {
    /**
     * Kept outside the bundle, so a fragment re-created from its arguments has a null listener and
     * its buttons only dismiss.
     */
    private ConfirmClickListener listener;

    private void setListener(ConfirmClickListener listener) {
        this.listener = listener;
    }

    public static void showConfirmDialog(FragmentManager fragmentManager, int dialogTitle, int dialogMessage, int positiveText, int negativeText, ConfirmClickListener listener, boolean canceled, String tag) {
        ConfirmDialogFragment dialog = new ConfirmDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("dialog_title", dialogTitle);
        bundle.putInt("dialog_message", dialogMessage);
        bundle.putInt("positive_text", positiveText);
        bundle.putInt("negative_text", negativeText);
        dialog.setArguments(bundle);
        dialog.setListener(listener);
        dialog.setCancelable(canceled);
        dialog.show(fragmentManager, tag);
    }

    public static void showConfirmDialogWithText(FragmentManager fragmentManager, int dialogTitle, String dialogMessage, int positiveText, int negativeText, ConfirmClickListener listener, boolean canceled, String tag) {
        ConfirmDialogFragment dialog = new ConfirmDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("dialog_title", dialogTitle);
        bundle.putString("dialog_message_str", dialogMessage);
        bundle.putInt("positive_text", positiveText);
        bundle.putInt("negative_text", negativeText);
        dialog.setArguments(bundle);
        dialog.setListener(listener);
        dialog.setCancelable(canceled);
        dialog.show(fragmentManager, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // -1 marks a missing title or message id; the literal message is null when the resource-id
        // factory was used.
        int dialogTitle = getArguments().getInt("dialog_title", -1);
        String dialogMessage = getArguments().getString("dialog_message_str");
        int dialogMessageStringId = getArguments().getInt("dialog_message", -1);
        int positiveText = getArguments().getInt("positive_text", -1);
        int negativeText = getArguments().getInt("negative_text", -1);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        if (dialogTitle != -1) {
            builder.setTitle(dialogTitle);
        }

        // The literal text wins when both are present; with neither, the dialog has no message.
        if (dialogMessage != null) {
            builder.setMessage(dialogMessage);
        } else if (dialogMessageStringId != -1) {
            builder.setMessage(dialogMessageStringId);
        }

        // Buttons are checked with > 0 rather than against -1, so passing 0 as positiveText or
        // negativeText leaves that button out, for example in a single-button notice.
        if (positiveText > 0) {
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Dismisses before calling the listener, so the callback runs while the dialog
                    // is already closing.
                    dialog.dismiss();
                    if (ConfirmDialogFragment.this.listener != null) {
                        ConfirmDialogFragment.this.listener.onPositiveClick();
                    }
                }
            });
        }

        if (negativeText > 0) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (ConfirmDialogFragment.this.listener != null) {
                        ConfirmDialogFragment.this.listener.onNegativeClick();
                    }
                }
            });
        }

        return builder.create();
    }
}
