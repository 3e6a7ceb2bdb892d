/*
 * Base for intro and login screens that forwards loading, content, error, notice and
 * action-enabled state to the LoginViewModel of the host activity, held as a LoginState. The
 * presenter is fetched in onAttach, and every forwarding method skips its call while the presenter
 * is null. The screen title lives in the arguments under its own key. Because getTitle is
 * overridden, the base menu setup also reads that key.
 */
package com.obvetix.radiolikemee.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.lifecycle.ViewModelProviders;

import app.login.LoginState;
import app.login.LoginViewModel;

import credentials.CredentialBasic;

public class IntroBaseFragment
extends MainBaseFragment {
    protected LoginState presenter;

    private void setLoading(boolean loading) {
        if (this.presenter != null) {
            this.presenter.setLoading(loading);
        }
    }

    /**
     * Adds the title to any existing arguments so their other entries are kept, and creates a new
     * Bundle only when the fragment has none.
     */
    public static void setIntroTitle(IntroBaseFragment introBaseFragment, String string) {
        if (introBaseFragment.getArguments() != null) {
            introBaseFragment.getArguments().putString("intro_base_fragment_title", string);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("intro_base_fragment_title", string);
            introBaseFragment.setArguments(bundle);
        }
    }

    protected void showContent() {
        if (this.presenter != null) {
            this.presenter.showContent();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Scoped to the activity, so all intro fragments in that activity share one presenter
        // instance.
        this.presenter = ViewModelProviders.of(this.getActivity()).get(LoginViewModel.class);
    }

    protected void showErrorDialog(String errorMessage, String errorMessage2) {
        if (this.presenter != null) {
            // Content is shown first so the screen leaves its loading state before the error
            // dialog appears.
            this.presenter.showContent();
            this.presenter.showErrorDialog(new CredentialBasic(errorMessage, errorMessage2, false));
        }
    }

    protected void showNotice(String errorMessage, String errorMessage2) {
        if (this.presenter != null) {
            this.presenter.showNotice(new CredentialBasic(errorMessage, errorMessage2, false));
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setHasOptionsMenu(true);
    }

    public void setActionsEnabled(Boolean bl) {
        if (this.presenter != null) {
            this.presenter.setActionsEnabled(bl);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        String string = this.getTitle();
        if (this.getActivity() != null && string != null) {
            this.getActivity().setTitle(string);
        }
        // The loading flag follows the title: true when one is set, false otherwise. The base call
        // above has already set the activity title through the overridden getTitle.
        this.setLoading(string != null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter stays with the activity after this fragment goes, so actions are switched
        // off here.
        this.setActionsEnabled(false);
    }

    @Override
    public String getTitle() {
        if (this.getArguments() != null) {
            return this.getArguments().getString("intro_base_fragment_title");
        }
        return null;
    }
}
