/*
 * Callbacks for the negative and positive buttons of a confirm dialog.
 */
package app.dialog;

public interface ConfirmClickListener {
    void onNegativeClick();

    void onPositiveClick();
}
