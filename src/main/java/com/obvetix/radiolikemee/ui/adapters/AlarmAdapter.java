/*
 * Shows a list of alarms in a RecyclerView, followed by one footer row with an add button.
 * getItemCount reports one more than the number of alarms. getItemViewType marks the last position
 * as the footer (type 0) and every other position as an alarm row (type 1), and onCreateViewHolder
 * inflates the matching layout for each type. Binding an alarm row fades its views by the alarm's
 * active flag, formats its time, highlights its weekdays and wires its clicks to the shared
 * AlarmActionListener. The delete button slides in and out by toggling the holder's isExpanded
 * flag.
 */
package com.obvetix.radiolikemee.ui.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvetix.radiolikemee.model.Alarm;
import com.obvetix.ui_controls.controls.fonts.CustomButton;
import com.obvetix.ui_controls.controls.fonts.CustomDrawableButton;
import com.obvetix.ui_controls.controls.fonts.CustomTextView;

import de.regiocast.barbaradio.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import utils.ButtonStyler;
import utils.WeekDayHelper;

public class AlarmAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Alarm> alarms;
    /**
     * Because this field is static, every AlarmAdapter instance shares one listener, and the
     * latest setActionListener call replaces it; the inner footer holder reads it here.
     */
    private static AlarmActionListener actionListener;
    private Context context;

    public AlarmAdapter(Context context, ArrayList<Alarm> alarms) {
        this.alarms = alarms;
        this.context = context;
        new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.weekdays)));
    }

    /**
     * Turns the selected day names into child indices with WeekDayHelper.toIndices. Each
     * CustomTextView child gets the active style if its index is in that list and the inactive
     * style otherwise. Children of other types are skipped but still count toward the index. For
     * example, if toIndices returns [0, 2], children 0 and 2 become active and the rest inactive.
     */
    private void updateWeekDaysStyle(LinearLayout itemWeekDays, List<String> selectedWeekDays) {
        List<Integer> selectedLocations = WeekDayHelper.toIndices(selectedWeekDays);
        for (int i = 0; i < itemWeekDays.getChildCount(); i++) {
            View view = itemWeekDays.getChildAt(i);
            if (view instanceof CustomTextView) {
                final CustomTextView tv = (CustomTextView) view;
                if (selectedLocations.contains(i)) {
                    ButtonStyler.applyStyle(tv, R.style.alarmWeekdaysSmallActive);
                } else {
                    ButtonStyler.applyStyle(tv, R.style.alarmWeekdaysSmallInactive);
                }

            }
        }
    }

    private Alarm getAlarm(int position) {
        return alarms.get(position);
    }

    /**
     * The footer sits just past the last alarm: with 3 alarms, positions 0 to 2 are alarms and
     * position 3 is the footer.
     */
    private boolean isFooterPosition(int position) {
        return position == alarms.size();
    }

    public void setActionListener(AlarmActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public int getItemCount() {
        // The extra slot holds the footer, so an empty alarm list still shows one row, the add
        // button.
        return alarms.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooterPosition(position)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int pos) {
        // Footer holders need no binding per position; their click handler is attached once, when
        // the holder is created.
        if (holder1 instanceof ItemAlarmHolder) {
            final Alarm alarm = getAlarm(pos);
            final ItemAlarmHolder holder = (ItemAlarmHolder) holder1;

            // Both opacities are read from float dimension resources. One TypedValue serves both
            // reads because getValue overwrites it on each call.
            TypedValue outValue = new TypedValue();
            context.getResources().getValue(R.dimen.opacity_alarm_disabled, outValue, true);
            float opacityDisabled = outValue.getFloat();

            context.getResources().getValue(R.dimen.opacity_alarm_enabled, outValue, true);
            float opacityEnabled = outValue.getFloat();
            holder.alarmTime.setAlpha(alarm.getActive() ? opacityEnabled : opacityDisabled);
            holder.alarmIcon.setAlpha(alarm.getActive() ? opacityEnabled : opacityDisabled);
            holder.itemWeekDays.setAlpha(alarm.getActive() ? opacityEnabled : opacityDisabled);

            holder.alarmType.setAlpha(alarm.getActive() ? opacityEnabled : opacityDisabled);

            // Alarm type 0 is labelled as radio; any other value is labelled as a tone.
            holder.alarmType.setText(alarm.getAlarmType() == 0
                    ? context.getResources().getString(R.string.alarm_setup_type_radio)
                    : context.getResources().getString(R.string.alarm_setup_type_tone));

            // Hour and minute are zero-padded to two digits, so hour 7 and minute 5 give 07:05.
            holder.alarmTime.setText(String.format("%02d", alarm.getHour()) + ":" + String.format("%02d", alarm.getMinute()));
            updateWeekDaysStyle(holder.itemWeekDays, alarm.getSelectedDays());

            // A recycled holder may still be sliding, or may have been left expanded by the alarm
            // it showed before. So running animations are cancelled and the row is reset to its
            // collapsed state before new listeners are attached.
            holder.alarmLayout.animate().cancel();
            holder.deleteButton.animate().cancel();
            holder.alarmLayout.setTranslationX(0);
            holder.deleteButton.setVisibility(View.INVISIBLE);
            holder.isExpanded = false;


            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Expanding moves the row left by the button width plus 30 pixels, while the
                    // button starts one width to the right and slides back to its own place. For a
                    // 200-pixel button the row moves by -230. Collapsing moves the row back by the
                    // same amount and sets the button to GONE.
                    if (!holder.isExpanded) {
                        int marginRight = 30;
                        holder.alarmLayout.setTranslationX(0);
                        holder.alarmLayout.animate().translationXBy(-(holder.deleteButton.getWidth() + marginRight)).start();
                        holder.deleteButton.setVisibility(View.VISIBLE);
                        holder.deleteButton.setTranslationX(holder.deleteButton.getWidth());
                        holder.deleteButton.animate().translationXBy(-holder.deleteButton.getWidth()).start();
                        holder.isExpanded = true;
                    } else {
                        int marginRight = 30;
                        holder.alarmLayout.animate().translationXBy(holder.deleteButton.getWidth() + marginRight).start();
                        holder.deleteButton.setVisibility(View.GONE);
                        holder.deleteButton.setTranslationX(holder.deleteButton.getWidth());
                        holder.deleteButton.animate().translationXBy(holder.deleteButton.getWidth()).start();
                        holder.isExpanded = false;
                    }
                }
            });

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pos is the position captured when this row was bound; it is not read again
                    // at click time.
                    actionListener.onDeleteClicked(alarm, pos);
                }
            });

            holder.alarmLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onAlarmClicked(alarm);
                }
            });

            holder.alarmIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onAlarmIconClicked(alarm, pos);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.footer_alarm_adapter, viewGroup, false);
            return new FooterAlarmHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_alarm_adapter, viewGroup, false);
            return new ItemAlarmHolder(view);
        }
        return null;
    }

    /**
     * Receives the user actions from both row kinds; each position it is given comes from the most
     * recent bind.
     */
    public interface AlarmActionListener {
        void onAddNewClicked();

        void onDeleteClicked(Alarm alarm, int adapterPos);

        void onAlarmClicked(Alarm alarm);

        void onAlarmIconClicked(Alarm alarm, int adapterPos);
    }

    public class ItemAlarmHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.alarm_item_layout)
        protected LinearLayout alarmLayout;
        @BindView(R.id.alarm_time)
        protected CustomTextView alarmTime;
        @BindView(R.id.itemWeekDays)
        protected LinearLayout itemWeekDays;
        @BindView(R.id.item_alarm_type)
        protected CustomTextView alarmType;
        @BindView(R.id.delete_icon_alarm_item)
        protected ImageView deleteIcon;
        @BindView(R.id.alarm_icon_alarm_item)
        protected ImageView alarmIcon;
        @BindView(R.id.delete_button_alarm_item)
        protected CustomButton deleteButton;

        /**
         * Remembers whether the delete button is shown, for the toggle in the delete icon
         * listener; it is reset to false each time the holder is bound.
         */
        protected Boolean isExpanded = false;

        public ItemAlarmHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

    public class FooterAlarmHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.add_alarm_footer_action)
        protected CustomDrawableButton addAlarm;

        public FooterAlarmHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.add_alarm_footer_action)
        protected void onAddNewButtonClicked() {
            // The listener may not have been set yet, in which case the click does nothing.
            if (actionListener != null) {
                actionListener.onAddNewClicked();
            }
        }
    }
}
