/*
 * Adds the dialog with a plain fragment transaction. It does nothing when the manager is null and
 * silently drops the show when commit throws IllegalStateException, as it does after the host's
 * state was saved.
 */
package app.dialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class DialogFragmentBase extends DialogFragment {

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        if (fragmentManager != null) {
            try {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(this, tag);
                transaction.commit();
            } catch (IllegalStateException illegalStateException) {}
        }
    }
}
