/*
 * Shows narrator items as fixed-size tiles and marks each one whose first content id is in
 * selectedKeys. For five content types, matched case-insensitively against string resources, the
 * tile image comes from ListenerIdProvider. For any other type, or when that lookup returns null,
 * the item's own image URL is used. A tap rebinds every tile and then reports the item's first
 * content id to the shared AlarmTypeClickListener. This adapter never changes selectedKeys itself,
 * so the markers change only if the list passed in is modified.
 */
package com.obvetix.radiolikemee.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvetix.ui_controls.controls.fonts.CustomTextView;

import de.regiocast.barbaradio.R;

import app.image.ImageLoader;

import network.NetworkChecker;

import java.util.ArrayList;

import app.media.ListenerIdProvider;

import app.util.InputValidator;

import items.NarratorItem;

public class AlarmTypesAdapter extends RecyclerView.Adapter<AlarmTypesAdapter.AlarmTypeHolder> {

    private ArrayList<NarratorItem> types;
    private int itemWidth;
    private int itemHeight;
    /**
     * Because this field is static, every AlarmTypesAdapter shares the listener most recently set
     * through setClickListener.
     */
    private static AlarmTypeClickListener clickListener;
    private Context context;
    private ArrayList<String> selectedKeys;

    public AlarmTypesAdapter(Context context, ArrayList<NarratorItem> types, ArrayList<String> selectedKeys, int itemWidth, int itemHeight) {
        this.types = types;
        this.context = context;
        this.itemHeight = itemHeight;
        this.itemWidth = itemWidth;
        this.selectedKeys = selectedKeys;
    }

    @Override
    public void onBindViewHolder(final AlarmTypeHolder holder, final int position) {
        final NarratorItem narratorItem = types.get(position);

        // The title is hidden while NetworkChecker reports the device offline.
        holder.tvTitle.setVisibility(NetworkChecker.isOnline() ? View.VISIBLE : View.GONE);
        holder.tvTitle.setText(narratorItem.getTitle());
        String image = null;
        // Each branch compares the content type with a string resource, ignoring case. For
        // example, a content type equal to the cont_weather string takes its image from
        // ListenerIdProvider.getWeatherId.
        if (narratorItem.getContentType().equalsIgnoreCase(context.getResources().getString(R.string.cont_weather))){
            image = ListenerIdProvider.getWeatherId(context);
        } else if(narratorItem.getContentType().equalsIgnoreCase(context.getResources().getString(R.string.cont_traffic))){
            image = ListenerIdProvider.getTrafficId(context);
        } else if(narratorItem.getContentType().equalsIgnoreCase(context.getResources().getString(R.string.cont_news))){
            image = ListenerIdProvider.getNewsId(context);
        } else if(narratorItem.getContentType().equalsIgnoreCase(context.getResources().getString(R.string.cont_radio_news))){
            image = ListenerIdProvider.getRadioNewsId(context);
        } else if(narratorItem.getContentType().equalsIgnoreCase(context.getResources().getString(R.string.cont_comedy))){
            image = ListenerIdProvider.getComedyId(context);
        } else {
            image = narratorItem.getImageUrl();
        }
        // A provider lookup that returns null falls back to the item's image URL, so the loader
        // gets null only when that URL is null too.
        if (image == null) {
            image = narratorItem.getImageUrl();
        }

        int size = holder.itemView.getContext().getResources().getInteger(R.integer.station_size_small);
        ImageLoader.get().loadAvatar(context, holder.itemImage, image, false, context.getResources().getBoolean(R.bool.RoundedCorners), R.dimen.round_corner_radius, size);
        // The selection key is the content id of the first item in the content group, so every
        // item needs a group with at least one item, or binding throws.
        holder.selectedImage.setVisibility(selectedKeys.contains(narratorItem.getContentGroup().getItems().get(0).contentId) ? View.VISIBLE : View.GONE);
        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The marker is recomputed from selectedKeys as they stand before the listener
                // runs, and notifyDataSetChanged then rebinds every tile from that same list.
                holder.selectedImage.setVisibility(selectedKeys.contains(narratorItem.getContentGroup().getItems().get(0).contentId) ? View.VISIBLE : View.GONE);
                notifyDataSetChanged();
                clickListener.onAlarmTypeClicked(narratorItem.getContentGroup().getItems().get(0).contentId);
            }
        });

    }

    @Override
    public AlarmTypeHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with a null parent. item_container is then given explicit params of itemWidth
        // by itemHeight with 3 dp right and bottom margins, so every tile takes the size passed to
        // the constructor.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_alarm_item, null);

        View itemContainer = view.findViewById(R.id.item_container);

        RelativeLayout.LayoutParams itemLayoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        itemLayoutParams.setMargins(0, 0, InputValidator.dpToPx(viewGroup.getContext(), 3), InputValidator.dpToPx(viewGroup.getContext(), 3));
        itemContainer.setLayoutParams(itemLayoutParams);

        AlarmTypeHolder mh = new AlarmTypeHolder(view);
        return mh;
    }

    public void setClickListener(AlarmTypeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null != types ? types.size() : 0);
    }

    public class AlarmTypeHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_container)
        protected RelativeLayout itemContainer;
        @BindView(R.id.custom_alarm_item_title)
        protected CustomTextView tvTitle;
        @BindView(R.id.custom_alarm_item_image)
        protected ImageView itemImage;
        @BindView(R.id.alarm_type_selected_image)
        protected ImageView selectedImage;

        public AlarmTypeHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface AlarmTypeClickListener {
        void onAlarmTypeClicked(String contentId);
    }
}
