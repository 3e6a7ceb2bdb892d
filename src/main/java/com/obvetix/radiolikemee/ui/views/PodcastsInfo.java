/*
 * Shows a full-screen dialog with a podcast element's name, a favourite star and an HTML
 * description, all taken from the fragment arguments. onCreate copies the arguments into fields,
 * and onCreateView then inflates and binds the layout and fills it. Window setup is split across
 * onCreateDialog, onActivityCreated and onStart. Because the window draws behind a translucent
 * status bar, the app bar is pushed down by the status bar height, and where the system reports a
 * navigation bar the close button is padded by that bar's height.
 */
package com.obvetix.radiolikemee.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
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

import com.obvetix.ui_controls.controls.fonts.CustomTextView;
import com.google.android.material.appbar.AppBarLayout;

import de.regiocast.barbaradio.R;

import preferences.UserPreferences;

public class PodcastsInfo extends DialogFragment {

    /**
     * These defaults stay empty only when no arguments bundle is set; a present bundle lacking a
     * key yields null from getString.
     */
    private String elementName = "";
    private String stationId = "";
    private String description = "";

    private Unbinder unbinder;

    @BindView(R.id.close_button_podcasts_info)
    LinearLayout closeButton;

    @BindView(R.id.podcast_info_text)
    CustomTextView podcastsText;

    @OnClick(R.id.close_button_podcasts_info)
    void onCloseButton() {
        getDialog().dismiss();
    }

    @OnClick(R.id.close_image_podcasts_info)
    void onCloseImageClicked() {
        getDialog().dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here so that the three fields are filled before onCreateView uses
        // them.
        if (getArguments() != null) {
            elementName = getArguments().getString("extra_element_name");
            stationId = getArguments().getString("extra_station_id");
            description = getArguments().getString("extra_description");
        }
    }

    /**
     * Looks up the platform dimension by name. A resource id of 0 means it does not exist, and the
     * method then reports no navigation bar space.
     */
    private static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    private static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        // Used when the platform dimension is missing: 24dp from Android M on, 25dp before,
        // rounded up to whole pixels. At density 2.0 this gives 48 or 50 px.
        int value = 25;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            value = 24;
        }

        return (int) Math.ceil(value * resources.getDisplayMetrics().density);
    }

    /**
     * Reads the platform's config_showNavigationBar flag. When that resource is absent, a
     * navigation bar is treated as not present, so no padding is added.
     */
    private boolean hasNavigationBarConfig(Resources resources) {
        int resourceId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId > 0) {
            return resources.getBoolean(resourceId);
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.podcasts_info, container, false);
        // Binding must happen before closeButton and podcastsText are used below; it is released
        // in onDestroyView.
        unbinder = ButterKnife.bind(this, v);

        AppBarLayout appBarLayout = v.findViewById(R.id.app_bar_podcasts_info);
        CustomTextView titleTextView = v.findViewById(R.id.title_podcasts_info);
        titleTextView.setText(elementName);

        // The star is chosen once, from the favourite state at the time the view is built; nothing
        // in this class updates it later.
        boolean isFavorite = UserPreferences.getInstance(getActivity()).isFavorite(stationId);
        titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, isFavorite ? R.drawable.star_active_drawable : R.drawable.star_inactive_drawable, 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // New layout params replace any margins from the XML and set a top margin equal to the
            // status bar height. This keeps the app bar below the translucent status bar set in
            // onActivityCreated.
            RelativeLayout.LayoutParams statusBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            statusBarParams.setMargins(0, getStatusBarHeight(getContext()), 0, 0);
            appBarLayout.setLayoutParams(statusBarParams);

            Resources resources = getContext().getResources();
            boolean hasNavigationBar = hasNavigationBarConfig(resources);
            if (hasNavigationBar) {
                int navigationBarHeight = getNavigationBarHeight(getContext());
                // Bottom padding keeps the close button clear of the navigation bar that the
                // window draws behind.
                closeButton.setPadding(0, 0, 0, navigationBarHeight);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_LEGACY is 0, so the combined flag equals FROM_HTML_MODE_COMPACT;
            // older releases use the single-argument overload.
            podcastsText.setText(Html.fromHtml(description, (Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_MODE_LEGACY)));
        } else {
            podcastsText.setText(Html.fromHtml(description));
        }

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Either the dialog or its window may be null, so both are checked before the window is
        // sized and coloured.
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // The size is set again in onStart because window layout can be reset once the dialog is
            // shown.
            dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawableResource(R.color.podcasts_info_dialog_background);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // The animation style is written into the window attributes before the dialog is
            // shown, so it applies to entering and leaving.
            dialog.getWindow().getAttributes().windowAnimations = R.style.ContextMenuAnimation;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // A translucent status bar lets content extend beneath it, which is why
                // onCreateView offsets the app bar by the status bar height.
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout relativeLayout = new RelativeLayout(getActivity());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(layoutParams);
        Dialog dialog = new Dialog(getActivity());
        // requestWindowFeature must come before setContentView, since the platform rejects feature
        // requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(relativeLayout);
        dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        return dialog;
    }

}
