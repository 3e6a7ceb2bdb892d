/*
 * Static helpers for the soft keyboard and for snackbars. Every snackbar goes through show, which
 * allows three text lines before showing it. Only the error variants record their snackbar, in a
 * weak reference, so clearError can dismiss the last error but never a plain note.
 */
package helpers;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.google.android.material.snackbar.Snackbar;

import java.lang.ref.WeakReference;

/**
 * Soft keyboard and messages shown to the user: snackbars for notes, error snackbars for input
 * errors. The last error stays until it times out or clearError removes it.
 */
public final class MessageHelper {

    /**
     * Weak, so this static field does not keep a finished snackbar and its view alive; get returns
     * null once the snackbar is collected.
     */
    private static WeakReference<Snackbar> lastError = new WeakReference<>(null);

    private MessageHelper() {
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, and in that case nothing happens.
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showSnackbar(View view, @StringRes int messageRes) {
        show(Snackbar.make(view, messageRes, Snackbar.LENGTH_LONG));
    }

    public static void showError(View view, @StringRes int messageRes) {
        showError(view, view.getContext().getString(messageRes));
    }

    public static void showError(View view, String message) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        // A newer error replaces the one recorded before, so clearError only reaches the latest
        // one.
        lastError = new WeakReference<>(snackbar);
        show(snackbar);
    }

    public static void showErrorMessage(View view, String message) {
        showError(view, message);
    }

    /**
     * Removes the error snackbar shown last, if it still shows.
     */
    public static void clearError(View view) {
        Snackbar snackbar = lastError.get();
        if (snackbar != null) {
            snackbar.dismiss();
            // Reset, so a second clearError does nothing.
            lastError = new WeakReference<>(null);
        }
    }

    private static void show(Snackbar snackbar) {
        // Messages of up to three lines are shown in full.
        TextView text = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        if (text != null) {
            text.setMaxLines(3);
        }
        snackbar.show();
    }
}
