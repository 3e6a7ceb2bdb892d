/*
 * Backs the messenger list. Index 0 of the item list is a header placeholder, later entries are
 * messages, and each message's class picks one of five row layouts. The fragment adds, inserts,
 * removes and updates items through package methods that also send the matching change
 * notifications. Audio rows call back into the adapter as their ResultListener. The adapter
 * remembers the single playing holder and feeds it playback position and readiness from the shared
 * PlaybackViewModel, whose LiveData it observes for the fragment's lifecycle. Each bind applies a
 * message's loading, date and failure state to whichever of the common views its layout has.
 */
package com.obvetix.radiolikemee.ui.fragments.messenger;

import app.media.browse.PlaybackPosition;
import app.media.browse.PlaybackViewModel;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;

import com.obvetix.radiolikemee.ui.fragments.messenger.items.AudioItem;
import com.obvetix.radiolikemee.ui.fragments.messenger.items.ImageItem;
import com.obvetix.radiolikemee.ui.fragments.messenger.items.MessengerItem;
import com.obvetix.radiolikemee.ui.fragments.messenger.items.ResponseTextItem;
import com.obvetix.radiolikemee.ui.fragments.messenger.items.TextItem;

import de.regiocast.barbaradio.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

class MessengerAdapter extends RecyclerView.Adapter<MessengerAdapter.BaseViewHolder> implements ResultListener {

    /**
     * Position 0 always holds null for the header, so list indexes equal adapter positions and
     * messages start at index 1.
     */
    private final ArrayList<MessengerItem> items;

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int TYPE_HEADER_ITEM = 0;
    private static final int TYPE_TEXT_MESSAGE = 1;
    private static final int TYPE_IMAGE_MESSAGE = 2;
    private static final int TYPE_AUDIO_MESSAGE = 3;
    private static final int TYPE_TEXT_MESSAGE_RESPONSE = 4;

    private final LayoutInflater inflater;
    private final String todayLabel;

    /**
     * Treats the value as milliseconds since the epoch and prints it in UTC, so no zone offset
     * shifts it; 75000 gives "01:15". Hours are dropped, so 3661000 prints "01:01".
     */
    private static String formatTime(int time) {
        SimpleDateFormat format = new SimpleDateFormat("mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }

    /**
     * Handed to message row holders so failure taps and image taps reach the presenter.
     */
    private final MessengerPresenter controller;

    /**
     * Each of the progress bar, date and failure views may be absent from a layout, so binding
     * checks each one for null.
     */
    static class BaseViewHolder extends RecyclerView.ViewHolder {

        private final TextView dateView;
        private final View progressBar;
        private final View failIndicator;

        BaseViewHolder(View view, final MessengerPresenter presenter) {
            super(view);
            this.progressBar = view.findViewById(R.id.progressBar);
            this.dateView = (TextView) view.findViewById(R.id.textViewDate);
            this.failIndicator = view.findViewById(R.id.failIndicatorView);
            // Header and response rows pass a null presenter, so their rows get no failure click
            // handler.
            if (failIndicator != null && presenter != null) {
                this.failIndicator.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, so a row that shifted after earlier
                        // insertions still reports its current index.
                        presenter.showSendFailedDialog(getBindingAdapterPosition());
                    }
                });
            }
        }
    }

    /**
     * Response rows show only text and get no presenter.
     */
    private static class ResponseTextViewHolder extends BaseViewHolder {

        private final TextView responseTextView;

        private ResponseTextViewHolder(View view) {
            super(view, null);
            responseTextView = (TextView) view.findViewById(R.id.textView);
        }
    }

    private static class TextViewHolder extends BaseViewHolder {

        private final TextView messageTextView;

        private TextViewHolder(View view, final MessengerPresenter presenter) {
            super(view, presenter);
            messageTextView = (TextView) view.findViewById(R.id.textViewUserMessage);
        }
    }

    private static class ImageViewHolder extends BaseViewHolder {

        private final View mainView;
        private final ImageView imageView;
        private final TextView contentView;

        private ImageViewHolder(View view, final MessengerPresenter presenter) {
            super(view, presenter);
            this.mainView = view.findViewById(R.id.mainView);
            this.imageView = (ImageView) view.findViewById(R.id.imageViewUserImage);
            this.contentView = (TextView) view.findViewById(R.id.textViewContent);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An image tap hands the row's current position to the presenter's
                    // highlightItem.
                    presenter.highlightItem(getBindingAdapterPosition());
                }
            });
        }
    }

    private static class HeaderViewHolder extends BaseViewHolder {

        private final TextView titleView;

        private HeaderViewHolder(View view) {
            super(view, null);
            titleView = (TextView) view.findViewById(R.id.textViewTitle);
        }
    }

    /**
     * Holds the loading and player views of an audio row, plus the seek bar and time label that
     * playback progress updates.
     */
    static class AudioViewHolder extends BaseViewHolder {

        private final View loadingView;
        private final View playerView;
        private final SeekBar seekBar;
        private final ImageView playButton;
        private final ImageView pauseButton;
        private final TextView timeView;

        /**
         * Exactly one of the two buttons is visible: pause while playing, play otherwise.
         */
        private void setPlayingState(boolean isPlaying) {
            if (isPlaying) {
                playButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
            }
        }

        private AudioViewHolder(View view, final ResultListener listener, MessengerPresenter presenter) {
            super(view, presenter);
            this.loadingView = view.findViewById(R.id.loadingView);
            this.playerView = view.findViewById(R.id.playerView);
            this.playButton = (ImageView) view.findViewById(R.id.buttonPlay);
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes this holder and its current position to the listener, which starts
                    // the stream and makes this holder the one that receives progress.
                    listener.onResult(AudioViewHolder.this, getBindingAdapterPosition());
                }
            });
            this.pauseButton = (ImageView) view.findViewById(R.id.buttonPause);
            pauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pause stops playback for whichever row is current, not only this one.
                    listener.onCancel();
                }
            });
            this.timeView = (TextView) view.findViewById(R.id.textViewPlayTime);
            // Shows "00:00" until playback progress arrives.
            timeView.setText(formatTime(0));
            this.seekBar = (SeekBar) view.findViewById(R.id.seekBarPlayer);
        }
    }

    /**
     * Header text: the fragment's header title, or the default description when that title is
     * empty.
     */
    private final String descriptionText;
    private final PlaybackViewModel viewModel;
    /**
     * The one row that shows playback, or null when nothing plays; set in onResult and cleared by
     * resetAudioHolder.
     */
    private AudioViewHolder currentAudioHolder;

    /**
     * Runs for each position update. It copies the duration and position, cast to int, to the
     * playing row's seek bar and time label, and does nothing when no row is playing.
     */
    private void updatePlayerProgress(PlaybackPosition position) {
        if (currentAudioHolder == null) {
            return;
        }
        currentAudioHolder.seekBar.setMax((int) position.getDuration());
        int current = (int) position.getPosition();
        currentAudioHolder.seekBar.setProgress(current);
        currentAudioHolder.timeView.setText(formatTime(current));
    }

    private void onPlayingChanged(Boolean isReady) {
        // When the player reports it is not ready, the playing row goes back to its play button
        // and stops receiving progress.
        if (!isReady) {
            resetAudioHolder();
        }
    }

    private void resetAudioHolder() {
        if (currentAudioHolder != null) {
            currentAudioHolder.setPlayingState(false);
            currentAudioHolder = null;
        }
    }

    /**
     * The header placeholder goes in first, so the list always holds at least one entry. Both
     * LiveData sources are observed with the fragment as lifecycle owner, so updates stop when its
     * lifecycle ends.
     */
    MessengerAdapter(Fragment fragment, Activity context,
                     final MessengerPresenter controller,
                     PlaybackViewModel viewModel,
                     String defaultText) {
        inflater = LayoutInflater.from(context);
        this.controller = controller;
        this.viewModel = viewModel;

        items = new ArrayList<>();
        // dummy item for the header
        items.add(null);

        todayLabel = context.getString(R.string.today);
        descriptionText = TextUtils.isEmpty(defaultText)
                ? context.getString(R.string.messenger_description)
                : defaultText;

        viewModel.getPositionLiveData().observe(fragment, playbackPosition -> updatePlayerProgress(playbackPosition));
        viewModel.getReadyLiveData().observe(fragment, isReady -> onPlayingChanged(isReady));
    }

    int insertItem(int index, MessengerItem item) {
        // Items at and after index move down by one before the insertion is notified.
        items.add(index, item);
        notifyItemInserted(index);
        return items.size() - 1;
    }

    /**
     * Appends the item and returns its adapter position; with the header and two messages present,
     * the new one gets position 3.
     */
    int addItem(MessengerItem item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
        return items.size() - 1;
    }

    /**
     * Removes the item right after position only when it is an auto response, so a message and its
     * reply go together. When position is the last row, nothing happens.
     */
    void removeResponseAfter(int position) {
        int nextIndex = position + 1;
        if (nextIndex < getItemCount()) {
            MessengerItem nextMessage = getItem(nextIndex);
            if (nextMessage instanceof ResponseTextItem) {
                items.remove(nextIndex);
                notifyItemRemoved(nextIndex);
            }
        }
    }

    /**
     * A live view of the messages without the header, so later adapter changes show through it.
     */
    List<MessengerItem> getMessages() {
        return items.subList(1, items.size());
    }

    MessengerItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Type-specific fields are set first, then the shared progress, date and failure views, each
     * only when the row's layout has it.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        MessengerItem item = items.get(position);
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).titleView.setText(descriptionText);
        } else if (holder instanceof TextViewHolder && item instanceof TextItem) {
            ((TextViewHolder) holder).messageTextView.setText(((TextItem) item).getText());
        } else if (holder instanceof ImageViewHolder) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            if (item instanceof ImageItem) {
                ImageItem imageItem = (ImageItem) item;
                if (imageItem.isLoading()) {
                    // An image that is still sending is drawn at alpha 165 of 255, and at full
                    // alpha once done.
                    imageViewHolder.mainView.getBackground().setAlpha(165);
                    imageViewHolder.imageView.setImageAlpha(165);
                } else {
                    imageViewHolder.mainView.getBackground().setAlpha(255);
                    imageViewHolder.imageView.setImageAlpha(255);
                }
                String content = imageItem.getText();
                // An empty caption hides the caption view entirely rather than leaving a blank
                // line.
                if (TextUtils.isEmpty(content)) {
                    imageViewHolder.contentView.setText("");
                    imageViewHolder.contentView.setVisibility(View.GONE);
                } else {
                    imageViewHolder.contentView.setText(content);
                    imageViewHolder.contentView.setVisibility(View.VISIBLE);
                }
                // Loads the item's image path into the row's image view with size 0.
                ImageLoader.get().loadSized(imageViewHolder.itemView.getContext(),
                        imageViewHolder.imageView, imageItem.getImagePath(), false, 0);
            }
        } else if (holder instanceof AudioViewHolder) {
            AudioViewHolder audioViewHolder = (AudioViewHolder) holder;
            // A recycled playing row now shows another message, so it stops showing pause and progress.
            if (audioViewHolder == currentAudioHolder) {
                resetAudioHolder();
            }
            if (item.isLoading()) {
                audioViewHolder.loadingView.setVisibility(View.VISIBLE);
                audioViewHolder.playerView.setVisibility(View.GONE);
            } else {
                audioViewHolder.loadingView.setVisibility(View.GONE);
                audioViewHolder.playerView.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof ResponseTextViewHolder  && item instanceof ResponseTextItem) {
            ((ResponseTextViewHolder) holder).responseTextView.setText(((ResponseTextItem) item).getText());
        }
        // The progress bar follows the item's loading flag.
        if (holder.progressBar != null) {
            holder.progressBar.setVisibility(item.isLoading() ? View.VISIBLE : View.GONE);
        }
        if (holder.dateView != null) {
            // A missing date hides the label but keeps its space. Otherwise the label shows the
            // today label, a comma and the date from MessengerItem.getSimpleDate.
            if (TextUtils.isEmpty(item.getDate()))
                holder.dateView.setVisibility(View.INVISIBLE);
            else {
                try {
                    holder.dateView.setText(String.format("%s, %s",
                            todayLabel,
                            MessengerItem.getSimpleDate(item.getDate())));
                } catch (ParseException e) {
                    e.printStackTrace();
                    // A date that cannot be parsed falls back to "00:00" and is still shown.
                    holder.dateView.setText("00:00");
                }
                holder.dateView.setVisibility(View.VISIBLE);
            }
        }
        // Only an explicit false success shows the failure marker; null (not yet known) and true
        // both hide it.
        if (holder.failIndicator != null) {
            holder.failIndicator.setVisibility(
                    item.getSuccess() != null && !item.getSuccess() ?
                            View.VISIBLE : View.GONE
            );
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header. Other rows go by item class, and any class not listed,
        // plain text included, uses the text layout.
        if (position == 0) {
            return TYPE_HEADER_ITEM;
        } else if (items.get(position) instanceof ImageItem) {
            return TYPE_IMAGE_MESSAGE;
        } else if (items.get(position) instanceof AudioItem) {
            return TYPE_AUDIO_MESSAGE;
        } else if (items.get(position) instanceof ResponseTextItem) {
            return TYPE_TEXT_MESSAGE_RESPONSE;
        } else {
            return TYPE_TEXT_MESSAGE;
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every layout is inflated without attaching it to the parent. Audio holders also get this
        // adapter as their play and pause listener.
        switch (viewType) {
            case TYPE_HEADER_ITEM: {
                return new HeaderViewHolder(
                        inflater.inflate(
                                R.layout.item_messenger_header,
                                parent,
                                false));
            }
            case TYPE_TEXT_MESSAGE_RESPONSE: {
                return new ResponseTextViewHolder(
                        inflater.inflate(
                                R.layout.item_messenger_response_text,
                                parent,
                                false));
            }
            case TYPE_TEXT_MESSAGE: {
                return new TextViewHolder(
                        inflater.inflate(
                                R.layout.item_messenger_text,
                                parent,
                                false),
                        controller);
            }
            case TYPE_AUDIO_MESSAGE: {
                return new AudioViewHolder(
                        inflater.inflate(
                                R.layout.item_messenger_audio,
                                parent,
                                false),
                        this,
                        controller);
            }
            case TYPE_IMAGE_MESSAGE: {
                return new ImageViewHolder(
                        inflater.inflate(
                                R.layout.item_messenger_image,
                                parent,
                                false),
                        controller);
            }
            default:
                return null;
        }
    }

    void removeItem(int position) {
        // Later items move up by one before the removal is notified.
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * The caller's messages are copied in after a fresh header placeholder. The count covers the
     * header too, so 3 messages give 4. The adapter holds only the header when this is called, so
     * the messages are reported as inserted after it.
     */
    public void setItems(List<MessengerItem> items) {
        this.items.clear();
        // init dummy item
        this.items.add(null);
        this.items.addAll(items);
        notifyItemRangeInserted(1, items.size());
    }

    /**
     * Stores the new state on the item, then rebinds the holder directly if it is on screen;
     * off-screen rows pick up the state on their next bind. With a null recycler view, only the
     * data changes.
     */
    void updateItemState(RecyclerView recyclerView, int position, boolean isLoading, Boolean isSuccess, String date) {
        MessengerItem item = items.get(position);
        item.setLoading(isLoading, isSuccess);
        item.setDate(date);
        if (recyclerView != null) {
            BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
            if (holder != null) {
                onBindViewHolder(holder, position);
            }
        }
    }

    @Override
    public void onResult(AudioViewHolder holder, int position) {
        // The previous playing row is reset first, so only one row ever shows pause.
        resetAudioHolder();
        MessengerItem messengerItem = items.get(position);
        if (messengerItem instanceof AudioItem) {
            String audioUrl = ((AudioItem) messengerItem).getAudioPath();
            currentAudioHolder = holder;
            // A seek bar left at its end restarts from 0, so the new play shows progress from the
            // start. The stream URL then goes to the view model, whose LiveData updates drive this
            // row.
            if (currentAudioHolder.seekBar.getProgress() >= currentAudioHolder.seekBar.getMax()) {
                currentAudioHolder.seekBar.setProgress(0);
            }
            currentAudioHolder.timeView.setText(formatTime(0));
            currentAudioHolder.setPlayingState(true);
            viewModel.setStreamUrl(audioUrl);
        }
    }

    @Override
    public void onCancel() {
        // Clears the playing row before resetting the player, so no further progress reaches it.
        resetAudioHolder();
        viewModel.resetPlayer();
    }
}
