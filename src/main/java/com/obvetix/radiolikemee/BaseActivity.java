/*
 * Base activity that shows MainBaseFragment screens in a container picked by subclasses and offers
 * back-stack helpers. showFragment does nothing unless a subclass overrides getContainerId to
 * return an id other than -1. Before the transaction it calls onFragmentChanged so subclasses can
 * react to the new screen.
 */
package com.obvetix.radiolikemee;

import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.obvetix.radiolikemee.ui.fragments.MainBaseFragment;

import home.HomeFragment;

public abstract class BaseActivity extends AppCompatActivity {
    public boolean hasBackStackEntries() {
        return getSupportFragmentManager().getBackStackEntryCount() > 0;
    }

    public void popAllFragments() {
        // Marks state as not saved first so the fragment manager accepts the pop even after state
        // was saved.
        onStateNotSaved();
        // A null name with flag 1 (inclusive) pops every back-stack entry at once.
        getSupportFragmentManager().popBackStack(null, 1);
    }

    public void setHomeButtonEnabled(boolean z) {
        if (getSupportActionBar() != null) {
            if (z) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            } else {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            }
        }
    }

    /**
     * -1 means "no container"; showFragment treats it as a signal to skip showing.
     */
    protected int getContainerId() {
        return -1;
    }

    protected void onFragmentChanged(MainBaseFragment mainBaseFragment) {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService("input_method");
    }

    protected void showFragment(MainBaseFragment mainBaseFragment, String str, boolean z) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        int containerId = getContainerId();
        if (containerId == -1) {
            return;
        }
        onFragmentChanged(mainBaseFragment);
        // A home fragment is always replaced and put on the back stack, whatever z says.
        if (mainBaseFragment instanceof HomeFragment) {
            transaction.replace(containerId, mainBaseFragment, str);
            transaction.addToBackStack(str);
        } else if (z) {
            transaction.add(containerId, mainBaseFragment, str);
            transaction.addToBackStack(str);
        } else {
            transaction.replace(containerId, mainBaseFragment, str);
        }
        // Commits without throwing even after onSaveInstanceState, at the cost of losing the
        // change if state is restored.
        transaction.commitAllowingStateLoss();
    }
}
