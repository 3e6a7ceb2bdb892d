/*
 * Full-screen dialog fragment offering follow or unfollow, set as alarm, sleep, share and close
 * for one channel. onCreate reads the channel and podcast flag from the arguments. onCreateView
 * inflates the menu, binds its views and click handlers through ButterKnife and shows the follow
 * state from UserPreferences, and onDestroyView releases that binding. Follow, alarm and sleep go
 * to the parent fragment when it implements ContextMenuListener, share is handled here through
 * ShareHelper, and every action dismisses the dialog. The window draws behind the system bars, so
 * the layout is offset by the status and navigation bar heights read from system resources.
 */
package com.obvetix.radiolikemee.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obvetix.radiolikemee.model.ChannelItem;
import com.obvetix.ui_controls.controls.fonts.CustomTextView;
import com.google.android.material.appbar.AppBarLayout;

import preferences.UserPreferences;
import app.util.ShareHelper;

import de.regiocast.barbaradio.R;

public class ContextMenu extends DialogFragment {
    private ChannelItem channel;
    private ContextMenuListener listener;
    @BindView(R.id.close_button_context_menu)
    LinearLayout closeMenuButton;
    private boolean isPodcast;
    private Unbinder unbinder;
    @BindView(R.id.context_menu_item_alarm)
    CustomTextView setAsAlarmButton;

    /**
     * Looks up the platform dimension by name and returns 0 when that resource does not exist, so
     * callers then add no padding.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (identifier > 0) {
            return resources.getDimensionPixelSize(identifier);
        }
        return 0;
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int identifier = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (identifier > 0) {
            return resources.getDimensionPixelSize(identifier);
        }
        // Fallback when the platform dimension is missing is 24dp on Android M and later and 25dp
        // before, converted to pixels and rounded up. For example, density 2.625 on M gives
        // ceil(63.0) = 63 px, and density 1.5 before M gives ceil(37.5) = 38 px.
        return (int) Math.ceil((double) (resources.getDisplayMetrics().density * ((float) (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 24 : 25))));
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // Enter and exit animations come from the ContextMenuAnimation style. The system bar
            // background flag and the translucent status bar let content reach under the status
            // bar, which onCreateView offsets with a top margin.
            dialog.getWindow().getAttributes().windowAnimations = R.style.ContextMenuAnimation;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a parent fragment can become the listener. When the menu is shown from an activity,
        // or from a fragment that does not implement the interface, follow, alarm and sleep just
        // dismiss.
        if (getParentFragment() instanceof ContextMenuListener) {
            this.listener = (ContextMenuListener) getParentFragment();
        }
    }

    public boolean hasNavigationBar(Resources resources) {
        int identifier = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        // True only when the config_showNavigationBar resource exists and is true; a missing
        // resource counts as no navigation bar.
        if (identifier <= 0 || !resources.getBoolean(identifier)) {
            return false;
        }
        return true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // getArguments() must be non-null and carry the channel, because onCreateView reads
        // channel.getName() and channel.getStationId(). A missing podcast flag reads as false, so
        // the menu is then treated as a station.
        this.channel = getArguments().getParcelable("context_menu_channel");
        this.isPodcast = getArguments().getBoolean("context_menu_is_podcast");
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.context_menu, viewGroup, false);

        // Binds the annotated fields and all click handlers through ContextMenu_ViewBinding; the
        // Unbinder is kept for onDestroyView.
        this.unbinder = ButterKnife.bind(this, inflate);

        // For podcasts the alarm item is hidden, so onSetAsAlarmClicked can only fire for
        // stations.
        if (this.isPodcast) {
            this.setAsAlarmButton.setVisibility(View.GONE);
        }
        LinearLayout linearLayout = (AppBarLayout) inflate.findViewById(R.id.app_bar_context_menu);
        ((CustomTextView) inflate.findViewById(R.id.title_context_menu)).setText(this.channel.getName());


        CustomTextView fontIcon = (CustomTextView) inflate.findViewById(R.id.context_menu_item_favorite);
        // The follow item shows the action it will perform: when already following it has the
        // inactive star and the unfollow text, otherwise the active star and the follow text. The
        // title's trailing star uses the opposite pairing, active when following.
        boolean isFollowing = UserPreferences.getInstance(getActivity()).isFollowing(this.channel.getStationId());
        fontIcon.setCompoundDrawablesWithIntrinsicBounds(
                isFollowing ? R.drawable.star_context_inactive_drawable : R.drawable.star_context_active_drawable,
                0, 0, 0);
        fontIcon.setText(isFollowing ? R.string.button_unfollow : R.string.button_follow);

        ((CustomTextView) inflate.findViewById(R.id.title_context_menu)).setCompoundDrawablesWithIntrinsicBounds(0, 0,
                isFollowing ? R.drawable.star_active_drawable : R.drawable.star_inactive_drawable,
                0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The app bar is pushed below the status bar, and the close button is padded above the
            // navigation bar when the device has one.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, getStatusBarHeight(getContext()), 0, 0);
            linearLayout.setLayoutParams(layoutParams);
            if (hasNavigationBar(getContext().getResources())) {
                this.closeMenuButton.setPadding(0, 0, 0, getNavigationBarHeight(getContext()));
            }
        }
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields and removes the click listeners. A second unbind throws, so it
        // must pair with the single bind in onCreateView.
        this.unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Every action handler null-checks listener because it is cleared here and is only set in
        // onAttach when getParentFragment() implements ContextMenuListener.
        this.listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawableResource(R.color.contextMenuBackgroundColor);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        }
    }

    @OnClick
    protected void onCloseButton() {
        getDialog().dismiss();
    }

    @OnClick
    protected void onCloseImageClicked() {
        getDialog().dismiss();
    }

    @OnClick
    protected void onFollowClicked() {
        // Follow is handed to the listener and this menu does not change UserPreferences itself.
        // The dialog is dismissed whether or not a listener exists.
        ContextMenuListener contextMenuListener = this.listener;
        if (contextMenuListener != null) {
            contextMenuListener.onFollowClicked(this.channel);
        }
        getDialog().dismiss();
    }

    @OnClick
    protected void onSetAsAlarmClicked() {
        ContextMenuListener contextMenuListener = this.listener;
        if (contextMenuListener != null) {
            contextMenuListener.onSetAlarmClicked(this.channel);
        }
        getDialog().dismiss();
    }

    @OnClick
    protected void onSetSleepClicked() {
        ContextMenuListener contextMenuListener = this.listener;
        if (contextMenuListener != null) {
            contextMenuListener.onSetSleepClicked(this.channel);
        }
        getDialog().dismiss();
    }

    @OnClick
    protected void onShareClicked() {

        // Podcasts (the isPodcast argument) share their element id and stations share their flow id.
        final boolean isPodcast = this.isPodcast;
        String flowId = isPodcast ? channel.getElementId() : channel.getFlowId();
        String stationName = channel.getName();
        // The second argument is true for stations and false for podcasts.
        ShareHelper.shareContent(getContext(), !isPodcast, flowId, stationName);
        getDialog().dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // Empty full-screen placeholder content. onStart applies the full-screen size and background
        // again.
        RelativeLayout relativeLayout = new RelativeLayout(getActivity());
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // requestWindowFeature has to come before setContentView, and removing the title lets the
        // menu fill the whole window.
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(relativeLayout);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    public interface ContextMenuListener {
        void onFollowClicked(ChannelItem channelItem);

        void onSetAlarmClicked(ChannelItem channelItem);

        void onSetSleepClicked(ChannelItem channelItem);
    }
}
