/*
 * Shows three title choices and reports the tapped one back to RegisterFragment. newInstance
 * stores the current title text under "arg_selected"; onCreateView marks the choice whose
 * displayed text matches it with a check drawable on the right. A tap broadcasts the matching
 * Gender under action "genderAction" and then pops this screen off the back stack, returning to
 * the registration form.
 */
package com.obvetix.radiolikemee.ui.fragments.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obvetix.radiolikemee.commons.Gender;
import com.obvetix.radiolikemee.ui.fragments.IntroBaseFragment;

import de.regiocast.barbaradio.R;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class SelectTitleFragment extends IntroBaseFragment {
    public static final String TAG = SelectTitleFragment.class.getSimpleName();

    @BindView(R.id.select_title_mr)
    protected TextView selectTitleMr;
    @BindView(R.id.select_title_mrs)
    protected TextView selectTitleMrs;
    @BindView(R.id.select_title_other)
    protected TextView selectTitleOther;
    private Unbinder unbinder;

    /**
     * The argument is compared with the options' displayed text, not a Gender value, so it has to
     * match one of them exactly to be marked.
     */
    public static IntroBaseFragment newInstance(String selectedGenderArg) {
        Bundle bundle = new Bundle();
        bundle.putString("arg_selected", selectedGenderArg);

        SelectTitleFragment selectTitleFragment = new SelectTitleFragment();
        selectTitleFragment.setArguments(bundle);
        return selectTitleFragment;
    }

    @OnClick
    void selectTitleMrClick() {
        onTitleSelected(Gender.MALE);
    }

    @OnClick
    void selectTitleMrsClick() {
        onTitleSelected(Gender.FEMALE);
    }

    @OnClick
    void selectTitleOtherClick() {
        onTitleSelected(Gender.OTHER);
    }

    private void onTitleSelected(Gender gender) {
        broadcastGender(gender);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_title, container, false);
        unbinder = ButterKnife.bind(this, view);

        if (getArguments() != null) {
            // Only the first option whose text matches gets the check; a prompt text that matches
            // none leaves all three unmarked.
            if (TextUtils.equals(selectTitleMr.getText(), getArguments().getString("arg_selected", ""))) {
                selectTitleMr.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_alarm_tones_cell_seleced_drawable, 0);
            } else if (TextUtils.equals(selectTitleMrs.getText(), getArguments().getString("arg_selected", ""))) {
                selectTitleMrs.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_alarm_tones_cell_seleced_drawable, 0);
            } else if (TextUtils.equals(selectTitleOther.getText(), getArguments().getString("arg_selected", ""))) {
                selectTitleOther.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_alarm_tones_cell_seleced_drawable, 0);
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Does nothing if the fragment is detached. The broadcast is sent before popBackStack, so the
     * registration screen's receiver already has the title when it returns to view.
     */
    private void broadcastGender(Gender gender) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("genderAction");
        intent.putExtra("genderSelected", gender);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        activity.getSupportFragmentManager().popBackStack();
    }
}
