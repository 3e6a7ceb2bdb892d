/*
 * Base activity that keeps a playback controls bar in step with the current screen and the
 * playback state. The current MainBaseFragment is tracked through onFragmentChanged, called by
 * showFragment, and through onBackStackChanged, which reports pops. Each change, and each observed
 * playback state, re-decides whether the bar shows: it needs the player screen not to be current,
 * the fragment to want controls, and playback to be active. onCreate sets up the view model
 * observer and back-stack listener; onPostCreate finds the controls view and fragment, and until
 * then show and hide do nothing. Subclasses hook into show and hide through two empty methods.
 */
package com.obvetix.radiolikemee;

import android.app.ActivityManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import app.media.browse.PlaybackViewModel;

import com.obvetix.radiolikemee.ui.fragments.MainBaseFragment;
import com.obvetix.radiolikemee.ui.player.PlaybackControlsFragment;
import com.obvetix.radiolikemee.ui.player.PlayerFragment;

import de.regiocast.barbaradio.R;

import injection.Injector;

import app.ui.fragmentregistry.FragmentRegistry;
import app.ui.fragmentregistry.ViewProvider;

import playback.PlaybackState;

import util.Logger;
import util.ThemeColorUtils;

public abstract class BasePlaybackActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener, PlaybackControlsFragment.PlaybackControlsListener, ViewProvider {
    private static final String TAG = Logger.tagFor(BasePlaybackActivity.class);
    /**
     * Null until the first change is reported; while null the bar is hidden.
     */
    private MainBaseFragment currentFragment;
    private PlaybackControlsFragment playbackControlsFragment;
    protected PlaybackViewModel playbackViewModel;
    private View controlsView = null;
    /**
     * Set from the last observed playback state and kept across screen changes.
     */
    private boolean isPlaybackActive = false;
    /**
     * Back-stack size at the last callback; only a drop below it counts as a pop.
     */
    private int lastBackStackCount = 0;

    private void hidePlaybackControls() {
        Logger.log(TAG, "hidePlaybackControls");
        View view = this.controlsView;
        if (view != null) {
            view.setVisibility(View.GONE);
            // The hidden hook runs on every call, even if the bar was already hidden.
            onPlaybackControlsHidden(this.controlsView);
        }
    }

    private boolean hidesPlaybackControls(Fragment fragment) {
        return FragmentRegistry.Companion.hidesPlaybackControls(fragment);
    }

    private boolean isPlayerFragmentShown() {
        return this.currentFragment instanceof PlayerFragment;
    }

    private void onPlaybackStateChanged(PlaybackState playbackState) {
        // STATE_NONE clears the active flag; paused, playing and buffering set it; any other state
        // changes nothing.
        int state = playbackState.getState();
        if (state != PlaybackStateCompat.STATE_NONE) {
            if (state == PlaybackStateCompat.STATE_PAUSED || state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_BUFFERING) {
                this.isPlaybackActive = true;
                updatePlaybackControlsVisibility(false);
                return;
            }
            return;
        }
        this.isPlaybackActive = false;
        updatePlaybackControlsVisibility(false);
    }

    private void showPlaybackControls() {
        Logger.log(TAG, "showPlaybackControls");
        View view = this.controlsView;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            onPlaybackControlsShown(this.controlsView, isPlayerFragmentShown());
        }
    }

    /**
     * An explicit navigation state on the fragment wins over the registry: FALSE hides the bar
     * even for a fragment the registry says shows controls.
     */
    private boolean shouldShowPlaybackControls(MainBaseFragment mainBaseFragment) {
        Boolean navigationState = mainBaseFragment.getNavigationState();
        return navigationState != null ? navigationState.booleanValue() : FragmentRegistry.Companion.showsPlaybackControls(mainBaseFragment);
    }

    private void updateControlsVisibility(Fragment fragment) {
        PlaybackControlsFragment playbackControlsFragment = this.playbackControlsFragment;
        if (playbackControlsFragment != null) {
            // Only clickability changes here; visibility is decided by
            // updatePlaybackControlsVisibility.
            playbackControlsFragment.setClickableState(!hidesPlaybackControls(fragment));
        }
    }

    /**
     * z is true on a screen change and false on playback state changes, so over the player screen
     * a state change leaves the bar as it is, while moving to the player hides it.
     */
    private void updatePlaybackControlsVisibility(boolean z) {
        if (isPlayerFragmentShown()) {
            if (z) {
                hidePlaybackControls();
            }
        } else if (this.currentFragment != null && shouldShowPlaybackControls(this.currentFragment)) {
            // Either source is enough: the view model's live playing flag or the flag kept from
            // observed states.
            if (this.playbackViewModel.isActivelyPlaying() || this.isPlaybackActive) {
                showPlaybackControls();
            } else {
                hidePlaybackControls();
            }
        } else {
            hidePlaybackControls();
        }
    }

    @Override
    public View getRootView() {
        return this.controlsView;
    }

    @Override
    protected void onFragmentChanged(MainBaseFragment mainBaseFragment) {
        MainBaseFragment previousFragment = this.currentFragment;
        if (previousFragment != null) {
            previousFragment.onHide();
        }
        this.currentFragment = mainBaseFragment;
        updateControlsVisibility(mainBaseFragment);
        updatePlaybackControlsVisibility(true);
    }

    @Override
    public void onBackStackChanged() {
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        if (backStackCount > 0) {
            // The top entry's name is used as a fragment tag, which matches because showFragment
            // passes the same string as tag and back-stack name.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(getSupportFragmentManager().getBackStackEntryAt(backStackCount - 1).getName());
            // Only a shrinking count, a pop, is reported; pushes were already reported by
            // showFragment. For example, 3 entries dropping to 2 reports the fragment of the entry
            // at index 1.
            if (this.lastBackStackCount > backStackCount && (fragment instanceof MainBaseFragment)) {
                onFragmentChanged((MainBaseFragment) fragment);
            }
        }
        // Stored even when the count reaches 0, so the next push compares against zero.
        this.lastBackStackCount = backStackCount;
    }

    @Override
    public void onControlsUpdated() {
        MainBaseFragment fragment = this.currentFragment;
        // onShow is only sent when the fragment is added.
        if (fragment != null && fragment.isAdded()) {
            // The current fragment gets onShow after the controls update, unless it is not
            // attached.
            fragment.onShow();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // View model comes from the injected factory and is scoped to this activity.
        this.playbackViewModel = ViewModelProviders.of(this, Injector.provideViewModelFactory(this)).get(PlaybackViewModel.class);
        this.playbackViewModel.getPositionState().observe(this, playbackState -> onPlaybackStateChanged(playbackState));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The recents entry gets the title, launcher icon and theme primary color, falling
            // back to dark gray.
            setTaskDescription(new ActivityManager.TaskDescription(getTitle().toString(), BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), ThemeColorUtils.resolveColor(this, androidx.appcompat.R.attr.colorPrimary, android.R.color.darker_gray)));
        }
        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    protected void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        // Looked up here, after onCreate, so the view set in a subclass's onCreate exists; layouts
        // without this id get no controls at all.
        this.controlsView = findViewById(R.id.controls_container);
        if (this.controlsView != null) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_playback_controls);
            if (fragment instanceof PlaybackControlsFragment) {
                this.playbackControlsFragment = (PlaybackControlsFragment) fragment;
                // The controls fragment is explicitly shown, in case it was hidden.
                getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Hook for subclasses after the bar is set to gone, for example to adjust layout.
     */
    protected void onPlaybackControlsHidden(View view) {
    }

    /**
     * Hook after the bar is made visible; the flag tells whether the player screen is current.
     */
    protected void onPlaybackControlsShown(View view, boolean z) {
    }
}
