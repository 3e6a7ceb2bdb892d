/*
 * Shows an update notice made of three parts: a web page loaded from the URL passed to
 * newInstance, a checkbox that stores a don't-show-again preference, and a cancel text that closes
 * the host activity with RESULT_OK. The checkbox row is shown only for a soft update, when the
 * hard-update flag is false, and hidden for a hard update. Arguments must come from newInstance,
 * because onCreateView reads the keys that newInstance writes.
 */
package com.obvetix.radiolikemee.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import com.obvetix.ui_controls.controls.fonts.CustomTextView;

import de.regiocast.barbaradio.R;

import app.media.ListenerIdProvider;

public class ForceUpdateFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * The empty public constructor lets the framework recreate the fragment; all state travels in
     * the arguments instead.
     */
    public ForceUpdateFragment() {
    }

    public static ForceUpdateFragment newInstance(boolean hardUpdate, String appStoreUrl) {
        Bundle args = new Bundle();
        args.putBoolean("ARG_HARD_UPDATE", hardUpdate);
        args.putString("ARG_URL", appStoreUrl);
        ForceUpdateFragment fragment = new ForceUpdateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_force_update, container, false);
        Bundle args = getArguments();

        WebView webView = (WebView) view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);

        if (args != null) {
            webView.loadUrl(args.getString("ARG_URL"));
        }

        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        checkBox.setOnCheckedChangeListener(this);

        CustomTextView cancelButton = (CustomTextView) view.findViewById(R.id.forceUpdateCancelText);
        cancelButton.setOnClickListener(this);

        if (args != null) {
            // A missing flag reads as false, so the fragment is then treated as a soft update.
            boolean softUpdate = !args.getBoolean("ARG_HARD_UPDATE", false);
            view.findViewById(R.id.clDontShowAgain).setVisibility(softUpdate ? View.VISIBLE : View.GONE);
        }

        return view;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Saves the checkbox state on every toggle, whether it is true or false.
        ListenerIdProvider.setDontShowAgain(getActivity(), b);
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        if (id == R.id.forceUpdateCancelText) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        }
    }
}
