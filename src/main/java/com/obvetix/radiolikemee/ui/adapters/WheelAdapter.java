/*
 * Feeds a scrolling number wheel in which each row shows a numeric string from values, parsed and
 * printed with at least two digits. When bounded is null or true, the list reports
 * Integer.MAX_VALUE rows and indexes values modulo its size, so scrolling wraps around the values.
 * Otherwise it reports 60 or 59 rows, depending on zeroBased. An optional WheelHeightListener
 * receives the measured height of the first row created.
 */
package com.obvetix.radiolikemee.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvetix.ui_controls.controls.fonts.CustomTextView;

import de.regiocast.barbaradio.R;

import java.util.ArrayList;
import java.util.Locale;

public class WheelAdapter extends RecyclerView.Adapter<WheelAdapter.WheelHolder> {

    private LayoutInflater inflater;

    private ArrayList<String> values;

    /**
     * Null or true gives the endless row count in getItemCount; only false gives a fixed count.
     */
    private Boolean bounded;

    private Boolean zeroBased;

    public interface WheelHeightListener {
        void onHeightMeasured(int height);
    }

    private WheelHeightListener heightListener;

    /**
     * Null until the first row is measured; once it is set, later rows are not measured again.
     */
    private Integer measuredHeight = null;

    public WheelAdapter(Context context, ArrayList<String> values) {
        inflater = LayoutInflater.from(context);
        this.values = values;
    }

    public WheelAdapter(Context context, ArrayList<String> values, Boolean bounded, Boolean isZeroBased) {
        this(context, values, bounded, isZeroBased, null);
    }

    public WheelAdapter(Context context, ArrayList<String> values, Boolean bounded, Boolean isZeroBased,
                        WheelHeightListener heightListener) {

        inflater = LayoutInflater.from(context);
        this.values = values;
        this.bounded = bounded;
        this.zeroBased = isZeroBased;
        this.heightListener = heightListener;
    }

    @Override
    public void onBindViewHolder(WheelHolder holder, int position) {

        // Wraps the position into the list; with 12 values, position 25 shows values.get(1).
        String actualValue = values.get(position % values.size());
        // When zeroBased is true, the raw position is used instead, without wrapping.
        if (zeroBased != null && zeroBased) {
            actualValue = values.get(position);
        }
        int value = Integer.parseInt(actualValue);
        // Pads to two digits in a fixed locale, so 7 shows as 07 and 42 stays 42.
        String text = String.format(Locale.US, "%02d", value);
        holder.text.setText(text);

    }

    @Override
    public WheelHolder onCreateViewHolder(ViewGroup viewHolderGroup, int type) {
        View view = inflater.inflate(R.layout.wheel_item, viewHolderGroup, false);

        // Measure a single item once and report its height
        if (heightListener != null && measuredHeight == null) {
            // UNSPECIFIED lets the row take its natural height, independent of the parent's size.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            this.measuredHeight = view.getMeasuredHeight();
            heightListener.onHeightMeasured(measuredHeight);
        }

        return new WheelHolder(view);
    }

    @Override
    public int getItemCount() {
        if (bounded == null || bounded) {
            return Integer.MAX_VALUE;
        } else { // Not bounded
            return zeroBased ? 60 : 59;
        }
    }

    static class WheelHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.wheel_item_text_view)
        protected CustomTextView text;

        private WheelHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
