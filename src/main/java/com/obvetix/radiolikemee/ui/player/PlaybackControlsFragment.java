/*
 * Drives a compact player bar. It observes the current media item and playback state from
 * viewModel and redraws the title, artist, cover, background and play/pause icon whenever they
 * change. A tap on the play/pause button toggles playback through the view model. A tap on the bar
 * opens the stream player or podcast episode screen, popping an existing screen of the same kind
 * off the back stack first. Both paths show a retry dialog when there is no network. A tag on the
 * root view, set through setClickableState, decides whether a bar tap navigates, and a host
 * activity implementing PlaybackControlsListener is told after each bar tap that finds a current
 * item.
 */
package com.obvetix.radiolikemee.ui.player;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.mediarouter.app.MediaRouteButton;

import cast.CastButtonHelper;

import com.obvetix.radiolikemee.music.RadioMediaSource;
import com.obvetix.radiolikemee.music.model.MediaItemData;
import com.obvetix.radiolikemee.ui.fragments.MainBaseFragment;
import com.obvetix.radiolikemee.ui.podcast.episode.PodcastEpisodeFragment;

import de.regiocast.barbaradio.R;

import androidx.core.content.ContextCompat;

import app.image.ImageLoader;

import playback.PlaybackState;

import app.util.InputValidator;

import app.media.browse.PlaybackViewModel;

public class PlaybackControlsFragment extends MainBaseFragment {

    /**
     * Found in onCreateView and handed to CastButtonHelper in onActivityCreated, so it is bound
     * before that call uses it.
     */
    private MediaRouteButton mediaRouteButton;
    private ImageButton playPauseButton;
    private TextView titleView;
    private TextView artistView;
    private ImageView albumArtView;

    /**
     * Set only when the host context implements the interface and cleared again in onDetach, so it
     * is null-checked before each use.
     */
    private PlaybackControlsListener listener;

    /**
     * Runs after onCreateView, so every view that updateMediaItem, updatePlaybackState and the
     * cast setup touch is already bound when the observers are registered.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel.getCurrentItem().observe(this, this::updateMediaItem);
        viewModel.getPositionState().observe(this, this::updatePlaybackState);
        CastButtonHelper.setUpMediaRouteButton(getContext(), mediaRouteButton);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PlaybackControlsListener) {
            listener = (PlaybackControlsListener) context;
        }
    }

    /**
     * Stream types open PlayerFragment with the url and name and pass whether it is a favourite;
     * podcast types open the episode screen in the child fragment manager, and any other type
     * opens nothing.
     */
    private void openPlayback(String url, String name, RadioMediaSource.MediaType type) {
        if (type == RadioMediaSource.MediaType.STREAM || type == RadioMediaSource.MediaType.FAVOURITE_STREAM) {
            navigateToFragmentWithSubtitle(PlayerFragment.Companion.newInstance(url, name, false, type == RadioMediaSource.MediaType.FAVOURITE_STREAM), null, "PlayerFragment");
        } else if (type == RadioMediaSource.MediaType.PODCAST || type == RadioMediaSource.MediaType.FAVOURITE_PODCAST) {
            PodcastEpisodeFragment.show(getChildFragmentManager(), null, null, null, getTag());
        }
    }

    /**
     * Scans every back stack entry for one whose name equals the given one; with no manager or an
     * empty stack it returns false.
     */
    private boolean hasFragment(String name) {
        final FragmentManager manager = getFragmentManager();
        if (manager != null && manager.getBackStackEntryCount() > 0) {
            final int backStackCount = manager.getBackStackEntryCount();
            for (int i = 0; i < backStackCount; i++) {
                String backStackEntryName = manager.getBackStackEntryAt(i).getName();
                if (TextUtils.equals(backStackEntryName, name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Looks only at the newest entry (index count - 1), so with entries [PodcastFragment,
     * PlayerFragment] only "PlayerFragment" matches.
     */
    private boolean isTopFragment(String name) {
        final FragmentManager manager = getFragmentManager();
        boolean res = false;
        if (manager != null) {
            final int backStackCount = manager.getBackStackEntryCount();
            if (backStackCount > 0) {
                String backStackEntryName = manager.getBackStackEntryAt(backStackCount - 1).getName();
                res = TextUtils.equals(backStackEntryName, name);
            }
        }
        return res;
    }

    /**
     * Returns without drawing when the fragment has no context or no view, because observers can
     * deliver values outside that window.
     */
    private void updateMediaItem(MediaItemData item) {
        final Context context = getContext();
        final View root = getView();
        if (context == null || root == null) {
            return;
        }

        final Resources resources = context.getResources();

        boolean isPodcast = item.getMediaType() == RadioMediaSource.MediaType.PODCAST ||
                item.getMediaType() == RadioMediaSource.MediaType.FAVOURITE_PODCAST;

        if (isPodcast) {
            root.setBackgroundColor(resources.getColor(R.color.stickyPlayerBackgroundPodcast));
        } else {
            root.setBackgroundColor(resources.getColor(R.color.stickyPlayerBackground));
        }

        // For podcasts the fields swap roles: the artist value becomes the headline and the title
        // goes to the second line.
        String titleText, artistText;
        if (isPodcast) {
            titleText = item.getMediaArtist();
            artistText = item.getMediaTitle();
        } else {
            titleText = item.getMediaTitle();
            artistText = item.getMediaArtist();
        }

        setTextOrHide(titleText, titleView);
        setTextOrHide(artistText, artistView);

        // A bitmap carried by the item wins, then the element info's cover URL loaded at the
        // button size from resources; otherwise the image is cleared so the previous item's art
        // does not stay.
        Bitmap albumArt = item.getArt();
        if (albumArt != null) {
            albumArtView.setImageBitmap(albumArt);
        } else if (item.getElementInfo() != null && item.getElementInfo().getCoverUrl() != null) {
            int size = context.getResources().getInteger(R.integer.station_size_button);
            ImageLoader.get().loadPlaceholder(context, albumArtView, item.getElementInfo().getCoverUrl(), size);
        } else {
            albumArtView.setImageBitmap(null);
        }
    }

    /**
     * Buffering is treated like playing, so the button already offers pause while a stream is
     * still loading; every other state shows the play icon.
     */
    private void updatePlaybackState(PlaybackState state) {
        // 6 = buffering, 3 = playing
        if (state.getState() == 6 || state.getState() == 3) {
            playPauseButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.pause_btn_small36_drawable));
        } else {
            playPauseButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.play_btn_small36_drawable));
        }
    }

    private void onPlayPauseClicked(View v) {
        togglePlayback();
    }

    private void onNoInternetRetry(DialogInterface d, int id) {
        togglePlayback();
    }

    private static void dismissInternetDialog(DialogInterface d, int id) {
        d.dismiss();
    }

    /**
     * The tag is null unless setClickableState(false) stored a marker, so a null tag means the bar
     * tap may navigate.
     */
    private void onRootClicked(View v) {
        handleItemClick(v, v.getTag(R.id.sticky_player_clickable) == null, viewModel);
    }

    /**
     * When offline, the dialog's positive button calls this method again, so each retry rechecks
     * connectivity and shows a fresh dialog if still offline. When online with no playable id,
     * nothing happens; otherwise a playing item is paused and anything else starts the id.
     */
    private void togglePlayback() {
        if (!InputValidator.isNetworkConnected(getActivity())) {
            PlaybackControlsFragment fragment = this;
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.popup_no_internet_title)
                    .setMessage(R.string.popup_no_internet_message)
                    .setPositiveButton(R.string.popup_no_internet_button,
                            (d, id) -> fragment.onNoInternetRetry(d, id))
                    .setNegativeButton(R.string.button_cancel,
                            (d, id) -> dismissInternetDialog(d, id))
                    .create()
                    .show();
        } else {
            String mediaId = viewModel.getPlayableMediaId();

            if (mediaId != null) {
                if (viewModel.isActivelyPlaying()) {
                    viewModel.pauseIfPlaying();
                } else {
                    viewModel.playMediaItem(mediaId);
                }
            }
        }
    }

    /**
     * Reads the item from the passed view model rather than the field, and returns quietly,
     * without notifying the listener, when no item is current.
     */
    public void handleItemClick(View view, boolean sticky_player_clickable, PlaybackViewModel viewModel) {
        MediaItemData item = viewModel.getCurrentItem().getValue();
        if (item == null) {
            return;
        }

        RadioMediaSource.MediaType type = item.getMediaType();
        boolean isStream = type == RadioMediaSource.MediaType.FAVOURITE_STREAM || type == RadioMediaSource.MediaType.STREAM;
        // Streams are opened by media id, while other types pass the item's artist value in that
        // slot.
        String mediaId = isStream ? item.getMediaId() : item.getMediaArtist();
        // The section is left null when the current item has no element info.
        String mediaPickerTitle = item.getElementInfo() != null ? item.getElementInfo().getSection() : null;

        // When the bar is not clickable, the navigation below is skipped and only the listener is
        // notified.
        if (sticky_player_clickable) {
            if (!InputValidator.isNetworkConnected(getActivity())) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.popup_no_internet_title)
                        .setMessage(R.string.popup_no_internet_message)
                        .setPositiveButton(R.string.popup_no_internet_button,
                                (d, id) -> clickViewOnDialogConfirm(view, d, id))
                        .setNegativeButton(R.string.button_cancel,
                                (d, id) -> dismissDialog(d, id))
                        .create()
                        .show();
            } else {
                // A stream item while PodcastFragment is on top pops that screen and opens the
                // player. A podcast item there does nothing, and the PlayerFragment branch mirrors
                // this.
                if (isTopFragment("PodcastFragment")) {
                    if (type == RadioMediaSource.MediaType.FAVOURITE_STREAM || type == RadioMediaSource.MediaType.STREAM) {
                        popBackStackTo("PodcastFragment");
                        openPlayback(mediaId, mediaPickerTitle, type);
                    }
                } else if (isTopFragment("PlayerFragment")) {
                    if (type == RadioMediaSource.MediaType.FAVOURITE_PODCAST || type == RadioMediaSource.MediaType.PODCAST) {
                        popBackStackTo("PlayerFragment");
                        openPlayback(mediaId, mediaPickerTitle, type);
                    }
                } else {
                    // Otherwise any existing screen of the matching kind is popped before opening,
                    // so the back stack does not hold two of them.
                    popToFragmentForType(type);
                    openPlayback(mediaId, mediaPickerTitle, type);
                }
            }
        }

        if (listener != null) {
            listener.onControlsUpdated();
        }
    }

    /**
     * Simulates a bar tap, which re-enters onRootClicked and so repeats the connectivity check.
     */
    private static void clickViewOnDialogConfirm(View v, DialogInterface d, int id) {
        if (v != null) {
            v.callOnClick();
        }
    }

    private static void dismissDialog(DialogInterface d, int id) {
        d.dismiss();
    }

    /**
     * POP_BACK_STACK_INCLUSIVE removes the named entry together with everything above it; nothing
     * is popped while the stack is empty.
     */
    private void popBackStackTo(String name) {
        final FragmentManager manager = getFragmentManager();
        if (manager != null && manager.getBackStackEntryCount() > 0) {
            manager.popBackStack(name, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Stream types map to "PlayerFragment" and podcast types to "PodcastFragment"; any other type
     * leaves the name null and pops nothing.
     */
    private void popToFragmentForType(RadioMediaSource.MediaType type) {
        String backStackName = null;
        switch (type) {
            case STREAM:
            case FAVOURITE_STREAM:
                backStackName = "PlayerFragment";
                break;
            case PODCAST:
            case FAVOURITE_PODCAST:
                backStackName = "PodcastFragment";
                break;
        }
        if (backStackName != null && hasFragment(backStackName)) {
            popBackStackTo(backStackName);
        }
    }

    /**
     * Null or empty text hides the view with GONE so it takes no space, and non-empty text shows
     * it again, since an earlier item may have hidden it.
     */
    private void setTextOrHide(String text, TextView textView) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only inflates the layout and wires clicks; the displayed data arrives later through the
     * observers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_player_controls, container, false);

        playPauseButton = rootView.findViewById(R.id.play_pause);
        playPauseButton.setEnabled(true);
        playPauseButton.setOnClickListener(this::onPlayPauseClicked);
        titleView = rootView.findViewById(R.id.title);
        artistView = rootView.findViewById(R.id.artist);
        albumArtView = rootView.findViewById(R.id.album_art);
        rootView.setOnClickListener(this::onRootClicked);
        mediaRouteButton = rootView.findViewById(R.id.mediaRouteButton);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Stores null when clicks are allowed and a new marker object otherwise. Before the view
     * exists the call has no effect, so the setting is lost.
     */
    public void setClickableState(boolean allowClick) {
        View view = getView();

        if (view != null) {
            view.setTag(R.id.sticky_player_clickable, allowClick ? null : new Object());
        }
    }

    /**
     * Implemented by the host activity to learn that the bar was tapped.
     */
    public interface PlaybackControlsListener {
        void onControlsUpdated();
    }
}
