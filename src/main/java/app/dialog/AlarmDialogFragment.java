/*
 * Shows a full-screen message overlay with an image picked by an integer type, closed by a tap on
 * its close view or by a three-second timer. newInstance stores the type and message in the
 * arguments bundle, and onCreateView reads them back to bind the views. onStart sets the window up
 * to appear over the lock screen, and onResume posts the timer that onStop cancels. Both close
 * paths dismiss the dialog, then pass the dialog and its type to the optional listener.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.obvetix.ui_controls.controls.fonts.CustomTextView;

import de.regiocast.barbaradio.R;

public class AlarmDialogFragment extends DialogFragment {

    public interface OnAlarmDialogListener {
        void onDismissed(Dialog dialog, int dialogType);
    }

    /**
     * Held only in this field and not in the arguments bundle, so it must be set through
     * setDismissListener on the same instance that is shown.
     */
    private OnAlarmDialogListener dismissListener;

    private int dialogType;
    private Handler handler;
    private Runnable dismissRunnable;

    /**
     * Acts only while the dialog is still showing, so a tap that comes after the timer has closed
     * it does not notify the listener a second time.
     */
    private void onCloseClicked(View viewClose) {
        if (getDialog() != null && getDialog().isShowing()) {
            getDialog().dismiss();
            if (dismissListener != null) {
                dismissListener.onDismissed(getDialog(), dialogType);
            }
        }
    }

    /**
     * Run by the posted timer; the same isShowing check makes it do nothing when the close view
     * was tapped first.
     */
    private void onAutoDismiss() {
        if (getDialog() != null && getDialog().isShowing()) {
            getDialog().dismiss();
            if (dismissListener != null) {
                dismissListener.onDismissed(getDialog(), dialogType);
            }
        }
    }

    public static AlarmDialogFragment newInstance(int dialogType, String message) {
        AlarmDialogFragment dialog = new AlarmDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("dialog_type", dialogType);
        bundle.putString("dialog_message", message);
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public AlarmDialogFragment setDismissListener(OnAlarmDialogListener listener) {
        dismissListener = listener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_message, container, false);
        getDialog().getWindow().requestFeature(1);

        // The type is kept in the field so that both close paths can pass it to the listener.
        dialogType = getArguments().getInt("dialog_type");
        String dialogMessage = getArguments().getString("dialog_message");
        ImageView image = view.findViewById(R.id.custom_dialog_image);

        // Type 0 shows the error image and types 1 and 2 share the check image; any other value
        // keeps whatever image the layout defines.
        switch (dialogType) {
            case 0:
                image.setImageResource(R.drawable.error_note_drawable);
                break;
            case 1:
            case 2:
                image.setImageResource(R.drawable.check_big_overlay_drawable);
                break;
            default:
                break;
        }

        ((CustomTextView) view.findViewById(R.id.custom_dialog_message)).setText(dialogMessage);

        view.findViewById(R.id.close_view_dialog_message).setOnClickListener(clickedView -> onCloseClicked(clickedView));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Handler is bound to the thread that runs onResume, so the runnable runs there later.
        // onStop removes it, so a dialog stopped within three seconds is not closed by this
        // runnable.
        handler = new Handler();
        dismissRunnable = () -> onAutoDismiss();
        // dismiss automatically after three seconds
        handler.postDelayed(dismissRunnable, 3000L);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawableResource(R.color.infoOverlayBackgroundColor);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }

            // These flags let the overlay show over the lock screen, dismiss a non-secure
            // keyguard, and turn the screen on and keep it on while visible.
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            // Not cancelable, so back presses and outside taps are ignored, which leaves the close
            // view and the timer as the ways this class closes it.
            dialog.setCancelable(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (handler != null && dismissRunnable != null) {
            handler.removeCallbacks(dismissRunnable);
        }
    }
}
