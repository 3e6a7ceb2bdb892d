/*
 * Base for main-screen fragments that turns navigation, progress, toolbar and dialog requests into
 * calls on the host activity's MainFragmentListener. The listener is taken in onAttach only when
 * the context implements it and dropped in onDetach, and each forwarding method does nothing
 * without it. Once the view exists, the fragment fetches a PlaybackViewModel shared at activity
 * scope. The title is read from the arguments, and menu creation copies it to the activity and
 * shows the action bar only when it is set. The fragment also answers the podcast episode share
 * and sleep callbacks.
 */
package com.obvetix.radiolikemee.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.obvetix.radiolikemee.music.RadioMediaSource;
import com.obvetix.radiolikemee.music.model.MediaItemData;
import com.obvetix.radiolikemee.ui.fragments.sleep.SleepTimerFragment;
import com.obvetix.radiolikemee.ui.podcast.episode.PodcastEpisodeFragment;

import injection.Injector;

import app.media.browse.PlaybackViewModel;

import app.util.ShareHelper;

public class MainBaseFragment
extends BaseFragment
implements PodcastEpisodeFragment.EpisodeCallback {
    /**
     * Host activity callbacks. This is null before attach, after detach, or when the host does not
     * implement the interface.
     */
    private MainFragmentListener listener;
    /**
     * Null until onViewCreated runs with an activity present, so subclasses must check it before
     * use.
     */
    protected PlaybackViewModel viewModel;

    /**
     * Static and taking the target fragment. Existing arguments are updated in place; otherwise a
     * new Bundle is attached.
     */
    public static void setMainTitle(Fragment fragment, String string) {
        if (fragment.getArguments() != null) {
            fragment.getArguments().putString("main_fragment_title", string);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("main_fragment_title", string);
            fragment.setArguments(bundle);
        }
    }

    private void setActionBarVisible(boolean visible) {
        if (this.listener != null) {
            this.listener.onActionBarVisibilityChanged(visible);
        }
    }

    public void showAlarmOverview() {
        if (this.listener != null) {
            this.listener.onAlarmOverviewRequested();
        }
    }

    public void showInfoDialog(String string, String string2, String string3, String string4, String string5, String string6, String string7) {
        if (this.listener != null) {
            this.listener.onInfoRequested(string, string2, string3, string4, string5, string6, string7);
        }
    }

    protected void setToolbarMode(int n) {
        if (this.listener != null) {
            this.listener.onToolbarModeChanged(n);
        }
    }

    public void showProgressBar() {
        if (this.listener != null) {
            this.listener.onShowProgressBar();
        }
    }

    protected void hideMessengerCount() {
        if (this.listener != null) {
            this.listener.onHideMessengerCount();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener leaves it null, which turns every forwarding
        // call here into a no-op.
        if (context instanceof MainFragmentListener) {
            this.listener = (MainFragmentListener)context;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        String string = this.getTitle();
        if (string != null) {
            // getActivity() is not null-checked here, unlike in the intro subclass.
            this.getActivity().setTitle(string);
        }
        // The action bar is shown only when a title is set, and the toolbar mode is reset to 0
        // each time the menu is built.
        this.setActionBarVisible(string != null);
        this.setToolbarMode(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving hides the progress bar a request may have left showing.
        this.hideProgressBar();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference stops later forwarding calls from reaching an activity this
        // fragment has left.
        this.listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        FragmentActivity fragmentActivity = this.getActivity();
        if (fragmentActivity == null) {
            return;
        }
        // The factory from Injector builds the model. Scoping it to the activity lets fragments in
        // the same activity share playback state.
        this.viewModel = ViewModelProviders.of(fragmentActivity, Injector.provideViewModelFactory(fragmentActivity)).get(PlaybackViewModel.class);
    }

    @Override
    public void onShare(String string, String string2) {
        // The argument order differs from the callback: the second parameter goes before the media
        // type and the first goes last.
        ShareHelper.share(this.getContext(), string2, RadioMediaSource.MediaType.PODCAST, string);
    }

    @Override
    public void onSleep(MediaItemData mediaItemData) {
        // Opens the sleep timer for the given item with an empty title and tag.
        this.navigateToFragment(SleepTimerFragment.newInstance(mediaItemData));
    }

    /**
     * All three navigate methods call onNavigate, filling a missing title or tag with an empty
     * string.
     */
    public void navigateToFragment(MainBaseFragment mainBaseFragment) {
        if (this.listener != null) {
            this.listener.onNavigate(mainBaseFragment, "", "");
        }
    }

    public void navigateToFragmentTitled(MainBaseFragment mainBaseFragment, String string) {
        if (this.listener != null) {
            this.listener.onNavigate(mainBaseFragment, string, "");
        }
    }

    public void navigateToFragmentWithSubtitle(MainBaseFragment mainBaseFragment, String string, String string2) {
        if (this.listener != null) {
            this.listener.onNavigate(mainBaseFragment, string, string2);
        }
    }

    public String getTitle() {
        if (this.getArguments() != null) {
            return this.getArguments().getString("main_fragment_title");
        }
        return null;
    }

    public void hideProgressBar() {
        if (this.listener != null) {
            this.listener.onHideProgressBar();
        }
    }

    public void dismiss() {
        if (this.listener != null) {
            this.listener.onDismissRequested();
        }
    }

    /**
     * Returns null by default, and subclasses may return their own state.
     */
    public Boolean getNavigationState() {
        return null;
    }

    /**
     * Empty hooks for subclasses to override.
     */
    public void onShow() {
    }

    public void onHide() {
    }

    /**
     * Callbacks a host activity implements to receive this fragment's requests. onAttach picks
     * them up only from the context.
     */
    public static interface MainFragmentListener {
        public void onInfoRequested(String string, String string2, String string3, String string4, String string5, String string6, String string7);

        public void onHideMessengerCount();

        public void onActionBarVisibilityChanged(boolean visible);

        public void onToolbarModeChanged(int mode);

        public void onShowProgressBar();

        public void onNavigate(MainBaseFragment fragment, String title, String tag);

        public void onDismissRequested();

        public void onHideProgressBar();

        public void onAlarmOverviewRequested();
    }
}
