/*
 * Shows the alarm tones from the link-list request for the user's postal code, plays a preview on
 * demand and hands the picked tone back. onCreateView reads the preselected tone and the result
 * receiver from the arguments, starts the request and builds the TonesAdapter when the answer
 * arrives. The adapter then calls onToneSelected and onPlaybackStarted on this fragment. One
 * MediaPlayer field holds the preview, and onPlaybackStopped releases it before each new preview,
 * on a pick, when a preview ends and when the view is destroyed. A pick is sent with result code 1
 * one second later, then the screen goes back.
 */
package com.obvetix.radiolikemee.ui.fragments.alarm.tones;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetix.radiolikemee.model.Tone;
import com.obvetix.radiolikemee.ui.adapters.TonesAdapter;
import com.obvetix.radiolikemee.ui.fragments.MainBaseFragment;

import de.regiocast.barbaradio.R;

import alarm.ToneMapper;
import app.api.ApiClient;
import preferences.UserPreferences;

/**
 * Lists the alarm tones (the alarm-sound link list) with a preview of each; the chosen tone goes
 * back as "selectedTone" through the ToneResultReceiver passed in "toneReceiver".
 */
public class SelectToneFragment extends MainBaseFragment implements TonesAdapter.ToneSelectListener, TonesAdapter.PlaybackListener {

    /**
     * Cleared in onDestroyView; the response callback checks it, so a list that arrives after the
     * view is gone is dropped.
     */
    private RecyclerView recycler;
    private TonesAdapter adapter;
    private ToneResultReceiver resultReceiver;
    /**
     * Holds at most one preview at a time and is null whenever nothing plays.
     */
    private MediaPlayer player;

    public static MainBaseFragment newInstance(Bundle bundle) {
        SelectToneFragment fragment = new SelectToneFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_select_tone, container, false);
        recycler = rootView.findViewById(R.id.recycler_view_tones);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // Both arguments are optional. Without a preselected tone the adapter gets null. Without a
        // receiver a pick is not reported, but the screen still goes back.
        final Tone selectedTone = getArguments() != null ? getArguments().getParcelable("selectedTone") : null;
        resultReceiver = getArguments() != null ? getArguments().getParcelable("toneReceiver") : null;

        Bundle bundle = new Bundle();
        bundle.putString("postalCode", UserPreferences.getInstance(getContext()).getPostalCode());
        showProgressBar();
        ApiClient.requestLinkList(getContext(), bundle, response -> {
            hideProgressBar();
            // If the response, its result or the view is missing, the progress bar goes away but
            // the list stays empty.
            if (recycler != null && response != null && response.getResult() != null) {
                adapter = new TonesAdapter(Tone.fromToneList(response.getResult().getEntries()), selectedTone, this, this);
                recycler.setAdapter(adapter);
            }
        }, error -> hideProgressBar(), getCreationTime());
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onPlaybackStopped();
        recycler = null;
    }

    @Override
    public void onToneSelected(Tone tone) {
        // The preview stops at once, before the delayed report and the return.
        onPlaybackStopped();
        // Like the narrator picker: report after a short delay, then go back.
        new Handler().postDelayed(() -> {
            if (resultReceiver != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("selectedTone", tone);
                resultReceiver.send(1, bundle);
            }
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }, 1000);
    }

    @Override
    public void onPlaybackStarted(View view, Tone tone, int position) {
        onPlaybackStopped();
        // MediaPlayer.create returns null when it cannot prepare the sound; then nothing plays and
        // player stays null.
        player = MediaPlayer.create(getContext(), ToneMapper.findModeByName(tone.getCode()));
        if (player != null) {
            player.setOnCompletionListener(mp -> {
                onPlaybackStopped();
                if (adapter != null) {
                    // -1 clears the adapter's playing mark once the preview has ended on its own.
                    adapter.setPlayingPosition(-1);
                }
            });
            player.start();
        }
    }

    @Override
    public void onPlaybackStopped() {
        // Does nothing without a player, so the callers above may call it repeatedly.
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
