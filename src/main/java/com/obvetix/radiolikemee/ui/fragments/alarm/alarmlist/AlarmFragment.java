/*
 * Lists the stored alarms in a RecyclerView, sorted with AlarmComparator, and lets the user
 * toggle, add, edit or delete them. The list is reloaded from AlarmRepository and a new adapter is
 * built in onResume and after each deletion. Adding and editing open SetAlarmFragment and need a
 * network connection; without one, a dialog offers a retry. Deletion goes through
 * DefaultAlarmActionHandler, which reports back through the AlarmListener methods here. A back
 * stack listener, added in onCreateView and removed in onDestroyView, reloads the list when the
 * back stack empties.
 */
package com.obvetix.radiolikemee.ui.fragments.alarm.alarmlist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvetix.radiolikemee.model.Alarm;
import com.obvetix.radiolikemee.ui.adapters.AlarmAdapter;
import com.obvetix.radiolikemee.ui.fragments.MainBaseFragment;
import com.obvetix.radiolikemee.ui.fragments.alarm.setalarm.SetAlarmFragment;

import de.regiocast.barbaradio.R;

import java.util.ArrayList;
import java.util.Collections;

import alarm.AlarmRepository;
import alarm.AlarmScheduler2;

import analytics.TrackerDispatcher;

import app.dialog.ConfirmClickListener;
import app.dialog.ConfirmDialogFragment;

import app.media.AlarmComparator;
import app.media.SpacingDecoration;

import app.util.AppLog;
import app.util.InputValidator;

public class AlarmFragment
extends MainBaseFragment
implements AlarmAdapter.AlarmActionListener,
AlarmListener {
    private AlarmAdapter adapter;
    /**
     * Created once per view in onCreateView, with this fragment as its listener.
     */
    private AlarmActionHandler actionHandler;
    @BindView(R.id.recycler_view_alarm)
    RecyclerView recyclerView;
    /**
     * Replaced, not cleared, on each reload, and the adapter is rebuilt with the new list each
     * time.
     */
    private ArrayList<Alarm> alarms = new ArrayList<>();
    private FragmentManager.OnBackStackChangedListener backStackListener;

    public static MainBaseFragment newInstance() {
        return new AlarmFragment();
    }

    private void sortAlarms() {
        Collections.sort(this.alarms, new AlarmComparator(this.getContext()));
    }

    @Override
    public void showError(String errorMessage) {
        // Passes type 0 here, against 1 for the deletion message in onAlarmDeleted.
        this.showMessageDialog(0, errorMessage, null);
    }

    @Override
    public void onAlarmIconClicked(Alarm alarm, int n) {
        // The old state is kept so that a scheduled alarm is cancelled only when it was active and
        // is now being switched off. Switching an alarm on does not schedule anything here.
        Boolean bl = alarm.getActive();
        alarm.setActive(!Boolean.valueOf(bl).booleanValue());
        Context context = this.getContext();
        if (bl.booleanValue()) {
            AlarmScheduler2.cancelAlarm(context, alarm);
        }
        AlarmRepository.updateAlarm(context, alarm, true);
        this.adapter.notifyItemChanged(n);
        // Refreshes from the tapped row to the end. With 5 alarms and n = 2, it covers positions 2
        // to 4, a count of 3.
        this.adapter.notifyItemRangeChanged(n, this.alarms.size() - n);
    }

    @Override
    public void onAddNewClicked() {
        if (!InputValidator.isNetworkConnected(this.getActivity())) {
            // The retry button calls this method again, which repeats the check, so the dialog
            // returns until a connection exists.
            new AlertDialog.Builder(this.getActivity()).setTitle(R.string.popup_no_internet_title).setMessage(R.string.popup_no_internet_message).setPositiveButton(R.string.popup_no_internet_button, new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialogInterface, int n) {
                    AlarmFragment.this.onAddNewClicked();
                }
            }).create().show();
        } else {
            // A null bundle opens the setup screen without a chosen alarm. The last argument is
            // passed to onNavigate as its tag.
            this.navigateToFragmentWithSubtitle(SetAlarmFragment.newInstance(null), this.getResources().getString(R.string.alarm_setup_screen_title), "SetAlarmFragment");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Clearing drops any items already in the menu so that only the add item remains.
        menu.clear();
        menuInflater.inflate(R.menu.menu_add, menu);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        TrackerDispatcher.trackAlarmOverviewScreen();
        View view = layoutInflater.inflate(R.layout.fragment_alarm, viewGroup, false);
        ButterKnife.bind(this, view);
        // The creation time becomes the request tag used for server calls made during deletion.
        this.actionHandler = new DefaultAlarmActionHandler(this, this.getCreationTime());
        this.recyclerView.setHasFixedSize(true);
        // Orientation 1 is vertical, and the layout is not reversed.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity(), 1, false));
        new SpacingDecoration(48).attachToRecyclerView(this.recyclerView);
        // Reload the list once this screen is on top of the back stack again
        this.backStackListener = new FragmentManager.OnBackStackChangedListener(){

            @Override
            public void onBackStackChanged() {
                // Zero entries means nothing is stacked above this screen. Calling onResume
                // directly runs the same reload as a real resume.
                if (AlarmFragment.this.getActivity() != null && AlarmFragment.this.getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    AppLog.log(this.getClass().getName());
                    AlarmFragment.this.onResume();
                }
            }
        };
        // Registered on the activity's manager, which outlives this view, so onDestroyView must
        // remove it.
        this.getActivity().getSupportFragmentManager().addOnBackStackChangedListener(this.backStackListener);
        return view;
    }

    @Override
    public void onAlarmClicked(final Alarm alarm) {
        AppLog.log(alarm.getAlarmTime());
        if (!InputValidator.isNetworkConnected(this.getActivity())) {
            new AlertDialog.Builder(this.getActivity()).setTitle(R.string.popup_no_internet_title).setMessage(R.string.popup_no_internet_message).setPositiveButton(R.string.popup_no_internet_button, new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialogInterface, int n) {
                    AlarmFragment.this.onAlarmClicked(alarm);
                }
            }).create().show();
        } else {
            Bundle bundle = new Bundle();
            // Unlike adding, this passes the tapped alarm under selected_alarm.
            bundle.putParcelable("selected_alarm", alarm);
            this.navigateToFragmentWithSubtitle(SetAlarmFragment.newInstance(bundle), this.getResources().getString(R.string.alarm_setup_screen_title), "SetAlarmFragment");
        }
    }

    @Override
    public void onDeleteClicked(Alarm alarm, int n) {
        if (InputValidator.isNetworkConnected(this.getContext())) {
            // With a connection, the handler deletes the alarm and may later call onAlarmDeleted
            // or showError.
            this.actionHandler.handle(this.getContext(), alarm, n);
        } else {
            // Offline deletion gets no retry. Both click handlers are empty, so the dialog only
            // informs.
            ConfirmDialogFragment.showConfirmDialog(this.getParentFragmentManager(), R.string.popup_no_internet_title, R.string.popup_no_internet_message, R.string.popup_no_internet_button, -1, new ConfirmClickListener(){

                @Override
                public void onPositiveClick() {
                }

                @Override
                public void onNegativeClick() {
                }
            }, true, "no_network_dialog_alarm_fragment");
        }
    }

    @Override
    public void onDestroyView() {
        // Removing the listener here stops it from calling onResume on a fragment that has no
        // view.
        if (this.backStackListener != null && this.getActivity() != null) {
            this.getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(this.backStackListener);
        }
        this.backStackListener = null;
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.add_menu_item) {
            // Follows the same flow as onAddNewClicked, and the retry re-runs this method with the
            // same menu item.
            if (!InputValidator.isNetworkConnected(this.getActivity())) {
                new AlertDialog.Builder(this.getActivity()).setTitle(R.string.popup_no_internet_title).setMessage(R.string.popup_no_internet_message).setPositiveButton(R.string.popup_no_internet_button, new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialogInterface, int n) {
                        AlarmFragment.this.onOptionsItemSelected(menuItem);
                    }
                }).create().show();
            } else {
                this.navigateToFragmentWithSubtitle(SetAlarmFragment.newInstance(null), this.getResources().getString(R.string.alarm_setup_screen_title), "SetAlarmFragment");
            }
        }
        // The base result is returned for every item, including the add item.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from storage each time so that changes made on other screens appear.
        this.alarms = AlarmRepository.loadAlarms(this.getContext());
        this.sortAlarms();
        this.adapter = new AlarmAdapter(this.getActivity(), this.alarms);
        this.adapter.setActionListener(this);
        this.recyclerView.setAdapter(this.adapter);
    }

    @Override
    public void onAlarmDeleted(int n) {
        // The position is ignored. The whole list is reloaded and a new adapter is set instead of
        // removing one row.
        this.showMessageDialog(1, this.getResources().getString(R.string.alarm_is_deleted_successfully), null);
        this.alarms = AlarmRepository.loadAlarms(this.getContext());
        this.sortAlarms();
        this.adapter = new AlarmAdapter(this.getActivity(), this.alarms);
        this.adapter.setActionListener(this);
        this.recyclerView.setAdapter(this.adapter);
    }

}
