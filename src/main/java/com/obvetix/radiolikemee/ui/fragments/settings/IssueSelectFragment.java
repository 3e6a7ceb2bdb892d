/*
 * Shows three issue options and reports the tapped one to a listener. The listener is the hosting
 * context, taken in onAttach only if it implements IssueSelectListener and cleared in onDetach.
 * The issue passed to newInstance through the "arg_selected" argument gets the check mark when the
 * view is built; a tap moves the mark, blocks further taps and notifies the listener after a
 * delay.
 */
package com.obvetix.radiolikemee.ui.fragments.settings;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvetix.radiolikemee.ui.fragments.MainBaseFragment;

import de.regiocast.barbaradio.R;

public class IssueSelectFragment extends MainBaseFragment {

    /**
     * Null when the host does not implement the interface, in which case a selection only moves
     * the check mark.
     */
    private IssueSelectFragment.IssueSelectListener listener2;
    protected TextView technicalView;
    protected TextView praiseView;
    protected TextView otherView;

    public IssueSelectFragment() {
    }

    private void selectIssue(final String selectedIssue) {
        // Blocking taps first keeps a second tap during the delay from posting another
        // notification.
        disableClicks();
        updateCheckMarks(selectedIssue);
        // A Handler built without a looper uses the calling thread's, which is the UI thread for
        // click handlers; the listener runs 500 ms later, so the new check mark is shown before it
        // is told.
        Handler handler = new Handler();
        handler.postDelayed(() -> notifyListener(selectedIssue), 500);
    }

    private void notifyListener(String selectedIssue) {
        // Checking at call time also covers a detach during the delay, since onDetach sets the
        // listener to null.
        if (listener2 != null)
            listener2.onIssueSelected(selectedIssue);
    }

    private void disableClicks() {
        technicalView.setClickable(false);
        praiseView.setClickable(false);
        otherView.setClickable(false);
    }

    public static MainBaseFragment newInstance(String selectedIssue) {
        Bundle args = new Bundle();
        args.putString("arg_selected", selectedIssue);

        IssueSelectFragment fragment = new IssueSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each option is compared by its displayed text, so the mark appears on every option whose
     * text equals the given string and is cleared on the rest.
     */
    private void updateCheckMarks(String selected) {
        if (TextUtils.equals(technicalView.getText(), selected)) {
            technicalView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_mark_drawable, 0);
        } else {
            technicalView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        if (TextUtils.equals(praiseView.getText(), selected)) {
            praiseView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_mark_drawable, 0);
        } else {
            praiseView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        if (TextUtils.equals(otherView.getText(), selected)) {
            otherView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_mark_drawable, 0);
        } else {
            otherView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IssueSelectFragment.IssueSelectListener) {
            listener2 = (IssueSelectFragment.IssueSelectListener) context;
        }
    }

    protected void onOtherClick(View view) {
        selectIssue(otherView.getText().toString());
    }

    protected void onPraiseClick(View view) {
        selectIssue(praiseView.getText().toString());
    }

    protected void onTechnicalClick(View view) {
        selectIssue(technicalView.getText().toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_select_issue, container, false);

        technicalView = (TextView) view.findViewById(R.id.select_technical);
        praiseView = (TextView) view.findViewById(R.id.select_praise_or_criticism);
        otherView = (TextView) view.findViewById(R.id.select_other);

        technicalView.setOnClickListener(this::onTechnicalClick);

        praiseView.setOnClickListener(this::onPraiseClick);

        otherView.setOnClickListener(this::onOtherClick);

        if (getArguments() != null) {
            Bundle args = getArguments();
            // A missing key falls back to an empty string, which is compared like any other text.
            String selected = args.getString("arg_selected", "");
            updateCheckMarks(selected);
        }

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener2 = null;
    }

    public interface IssueSelectListener {
        void onIssueSelected(String issue);
    }
}
