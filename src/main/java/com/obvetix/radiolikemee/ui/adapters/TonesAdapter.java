/*
 * Lists tones as rows with a single-choice check mark and a play/pause icon. Tapping a row makes
 * its tone the selection, redraws the list and tells the ToneSelectListener. Tapping the icon
 * toggles preview playback and tells the PlaybackListener. Binding depends on two pieces of state:
 * selectedTone, matched to rows by id, and playingPosition, the row whose icon shows pause, with
 * -1 meaning none. setPlayingPosition lets outside code move or clear that row and redraws the
 * list.
 */
package com.obvetix.radiolikemee.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvetix.radiolikemee.model.Tone;

import de.regiocast.barbaradio.R;

import java.util.List;

public class TonesAdapter extends RecyclerView.Adapter<TonesAdapter.ToneHolder> {

    private List<Tone> tones;

    /**
     * Compared by getId() in onBindViewHolder, so a different Tone object with the same id still
     * counts as selected.
     */
    private Tone selectedTone;

    private ToneSelectListener toneSelectListener;

    private PlaybackListener playbackListener;

    /**
     * Adapter position of the row showing the pause icon; -1 means no row is playing.
     */
    private int playingPosition = -1;

    public TonesAdapter(List<Tone> tones, Tone selectedId,
                        ToneSelectListener toneSelectListener,
                        PlaybackListener playbackListener) {

        this.tones = tones;
        this.selectedTone = selectedId;
        this.toneSelectListener = toneSelectListener;
        this.playbackListener = playbackListener;
    }

    private void onToneClicked(final Tone tone,
                               final ToneHolder holder,
                               final View v) {

        selectedTone = tone;
        markChecked(holder);
        toneSelectListener.onToneSelected(tone);
    }

    /**
     * Tapping the playing row again stops it: playingPosition goes back to -1 and only that row's
     * icon switches to play, without a full rebind. Tapping any other row makes it the playing row
     * and rebinds all rows, which turns the old row's pause icon back to play; then the listener
     * is told to start. Example: with row 2 playing, tapping row 2 gives -1 and onPlaybackStopped,
     * while tapping row 5 gives 5 and onPlaybackStarted(v, tone, 5).
     */
    private void onPlayClicked(final int finalPosition,
                               final ToneHolder holder,
                               final Tone tone,
                               final View v) {

        if (TonesAdapter.this.playingPosition == finalPosition) {
            TonesAdapter.this.playingPosition = -1;
            holder.icon.setImageResource(R.drawable.play_btn_big70_drawable);
            playbackListener.onPlaybackStopped();
        } else {
            TonesAdapter.this.playingPosition = finalPosition;
            TonesAdapter.this.notifyDataSetChanged();
            playbackListener.onPlaybackStarted(v, tone, finalPosition);
        }
    }

    private void markChecked(ToneHolder narratorHolder) {
        notifyDataSetChanged();
        narratorHolder.check.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBindViewHolder(final ToneHolder holder, final int position) {
        final Tone tone = tones.get(position);
        holder.title.setText(tone.getId());
        holder.layout.setOnClickListener(v -> onToneClicked(tone, holder, v));
        holder.check.setVisibility(View.GONE);
        if (selectedTone != null && selectedTone.getId().equals(tone.getId())) {
            holder.check.setVisibility(View.VISIBLE);
        }
        // The icon is chosen from playingPosition on every bind, so a recycled holder never keeps
        // a stale pause icon.
        holder.icon.setImageResource(playingPosition == position ? R.drawable.pause_btn_big70_drawable : R.drawable.play_btn_big70_drawable);
        holder.icon.setOnClickListener(v -> onPlayClicked(position, holder, tone, v));
    }

    @Override
    public ToneHolder onCreateViewHolder(ViewGroup viewHolderGroup, int type) {
        View view = LayoutInflater.from(viewHolderGroup.getContext())
                .inflate(R.layout.item_tone_adapter, viewHolderGroup, false);
        return new ToneHolder(view);
    }

    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return tones.size();
    }

    class ToneHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tone_item_layout)
        protected LinearLayout layout;

        @BindView(R.id.tone_image)
        protected ImageView icon;

        @BindView(R.id.tone_title)
        protected TextView title;

        @BindView(R.id.tone_check)
        protected ImageView check;

        ToneHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface ToneSelectListener {
        void onToneSelected(Tone tone);
    }

    public interface PlaybackListener {
        void onPlaybackStarted(View view, Tone tone, int position);
        void onPlaybackStopped();
    }
}
