/*
 * Shows channels as fixed-size image tiles and marks the one whose flow id equals
 * selectedChannelId. onCreateViewHolder sizes each tile from the width and height passed to the
 * constructor, and onBindViewHolder fills in the name, image and marker. Tapping a tile's image
 * makes that channel the selected one and rebinds every tile so the marker moves. It then reports
 * the channel to the shared ChannelClickListener.
 */
package com.obvetix.radiolikemee.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvetix.radiolikemee.model.ChannelItem;
import com.obvetix.ui_controls.controls.fonts.CustomTextView;

import de.regiocast.barbaradio.R;

import network.NetworkChecker;

import app.image.ImageLoader;

import java.util.ArrayList;

import app.util.AppLog;
import app.util.InputValidator;
import com.obvetix.ui_controls.controls.fonts.utils.FontStyle;
import com.obvetix.ui_controls.controls.fonts.utils.FontUtils;

public class AlarmChannelDataAdapter extends RecyclerView.Adapter<AlarmChannelDataAdapter.SingleItemRowHolder> {

    private ArrayList<ChannelItem> channels;
    private int itemWidth;
    private int itemHeight;
    /**
     * Because this field is static, every instance of this adapter shares it, and each
     * setClickListener call replaces it.
     */
    private static ChannelClickListener clickListener;
    private Context context;
    private String selectedChannelId;


    public AlarmChannelDataAdapter(Context context, ArrayList<ChannelItem> stations, String selectedId, int itemWidth, int itemHeight) {
        this.channels = stations;
        this.context = context;
        this.itemHeight = itemHeight;
        this.itemWidth = itemWidth;
        this.selectedChannelId = selectedId;
    }

    @Override
    public void onBindViewHolder(final SingleItemRowHolder holder, final int position) {
        final ChannelItem channel = channels.get(position);
        // Titles are shown only while NetworkChecker reports the device online; offline, a tile
        // shows just its image.
        holder.titleTV.setVisibility(NetworkChecker.isOnline() ? View.VISIBLE : View.GONE);
        holder.titleTV.setText(channel.getName());
        FontUtils.applyFont(holder.titleTV, FontStyle.semi_bold);
        AppLog.debug("Title", "onBindViewHolder: " + holder.titleTV.toString());
        // TextUtils.equals treats two nulls as equal, so when no id is selected, a channel whose
        // flow id is also null shows the marker.
        holder.selectedImage.setVisibility(TextUtils.equals(selectedChannelId, channel.getFlowId()) ? View.VISIBLE :
                    View.GONE);

        int size = holder.itemView.getContext().getResources().getInteger(R.integer.alarm_image_size);
        ImageLoader.get().loadAvatar(context, holder.itemImage, channel.getImage(), false, context.getResources().getBoolean(R.bool.RoundedCorners), R.dimen.round_corner_radius, size);
        holder.itemImage.setContentDescription(channel.getName());
        holder.itemImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is updated before notifyDataSetChanged, so every visible tile
                // rebinds against the new id: the old marker hides and the new one shows.
                selectedChannelId = channel.getFlowId();
                notifyDataSetChanged();
                clickListener.onChannelClicked(v, channel);
            }
        });

    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with a null parent, so the root view takes no layout params from its parent.
        // The inner item_container instead gets explicit params of itemWidth by itemHeight, with 3
        // dp right and bottom margins.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.single_recycler_item, null);


        View itemContainer = view.findViewById(R.id.item_container);

        RelativeLayout.LayoutParams itemLayoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        itemLayoutParams.setMargins(0, 0, InputValidator.dpToPx(viewGroup.getContext(), 3), InputValidator.dpToPx(viewGroup.getContext(), 3));
        itemContainer.setLayoutParams(itemLayoutParams);

        SingleItemRowHolder mh = new SingleItemRowHolder(view);

        return mh;
    }

    public void setClickListener(ChannelClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return (null != channels ? channels.size() : 0);
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.single_item_image)
        protected ImageView itemImage;
        @BindView(R.id.item_title)
        CustomTextView titleTV;
        @BindView(R.id.stream_selected_image)
        protected ImageView selectedImage;


        public SingleItemRowHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }


    public interface ChannelClickListener {
        void onChannelClicked(View view, ChannelItem stationItem);
    }
}
