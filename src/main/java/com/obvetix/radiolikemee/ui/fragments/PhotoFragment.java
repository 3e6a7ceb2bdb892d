/*
 * Shows one image full screen in a dialog, loaded from the URL given to newInstance.
 * onCreateDialog builds a title-less, full-size dialog. onCreateView inflates the photo layout,
 * binds its views and loads the image sized to the screen width. onActivityCreated and onStart set
 * the window animation, background and system-bar flags, and onDestroyView releases the bindings.
 * Both close controls dismiss the dialog.
 */
package com.obvetix.radiolikemee.ui.fragments;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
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

import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.appbar.AppBarLayout;

import app.image.ImageLoader;

import de.regiocast.barbaradio.R;

import app.util.InputValidator;

public class PhotoFragment extends DialogFragment {

    @BindView(R.id.imageViewLargePhoto)
    protected PhotoView imageViewLargePhoto;

    private Unbinder unbinder;

    @BindView(R.id.close_button_photo)
    LinearLayout closeButton;

    public static PhotoFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        PhotoFragment fragment = new PhotoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final Dialog dialog = getDialog();
        // The null checks cover a fragment used without a dialog, where getDialog() returns null.
        if (dialog != null && dialog.getWindow() != null) {
            final WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.windowAnimations = R.style.PhotoFullscreenAnimation;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_photo, container, false);

        // Binding must happen right after inflation, because the image view and close button used
        // below are fields set by it; the returned Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(R.id.app_bar_photo);

        // Reads the URL stored by newInstance, so the fragment must be created through it.
        String url = getArguments().getString("url");

        int screenWIdthDp = getContext().getResources().getConfiguration().screenWidthDp;
        // Passes the screen width in dp as the size argument.
        ImageLoader.get().loadSized(getActivity(), imageViewLargePhoto, url, false, screenWIdthDp);


        // On Lollipop and later, the app bar gets a top margin equal to the status bar height.
        // When a navigation bar exists, the close button also gets bottom padding equal to its
        // height, so neither view sits under those bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, InputValidator.getStatusBarHeight(getContext()), 0, 0);
            appBarLayout.setLayoutParams(layoutParams);

            if (InputValidator.hasNavigationBar(getContext().getResources())) {
                int heightOfStatusBar = InputValidator.getNavigationBarHeight(getContext());
                closeButton.setPadding(0,0,0,heightOfStatusBar);
            }
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onCreateView; calling unbind again without a new bind would
        // throw.
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // Each time the fragment starts, the window is sized to fill the screen and given its
            // background colour.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawableResource(R.color.c09);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        }
    }

    /**
     * Wired to the close button view in PhotoFragment_ViewBinding, which wraps it in a debouncing
     * click listener.
     */
    @OnClick
    protected void onCloseButton() {
        getDialog().dismiss();
    }

    @OnClick
    protected void onCloseImageClicked() {
        getDialog().dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // An empty full-size root fills the dialog until DialogFragment replaces the content with
        // the view from onCreateView.
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }
}
