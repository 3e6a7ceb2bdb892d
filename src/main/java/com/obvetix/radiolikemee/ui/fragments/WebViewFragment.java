/*
 * Shows a web page inside the main screen. newInstance stores the URL, onCreateView inflates and
 * binds the web view and progress bar, and onActivityCreated configures the web view and starts
 * loading. The page's load progress drives the progress bar through ProgressWebChromeClient. The
 * web view is paused and resumed along with the fragment, and it is destroyed in onDestroyView
 * before the bindings are released.
 */
package com.obvetix.radiolikemee.ui.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import de.regiocast.barbaradio.R;

import java.util.HashMap;
import java.util.Map;

import app.util.AppLog;

public class WebViewFragment extends MainBaseFragment {

    public static final String TAG = WebViewFragment.class.getSimpleName();

    @BindView(R.id.web_view)
    WebView webView;

    @BindView(R.id.progress_bar_web_view)
    ProgressBar progressBar;

    private static final String ARG_URL = "arg_url";

    private Unbinder unbinder;

    public static MainBaseFragment newInstance(String deeplinkUrl) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_URL, deeplinkUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(WebView webView, String url, ProgressBar progressBar) {
        // Cookies are accepted app-wide through the shared CookieManager, not only for this view.
        CookieManager.getInstance().setAcceptCookie(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDisplayZoomControls(false);                     //disable zoom with +/- buttons
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUserAgentString("radiolikemee");
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new ProgressWebChromeClient(progressBar));

        // The extra header goes with this first request only; pages loaded later do not carry it.
        Map<String, String> headers = new HashMap<>();
        headers.put("x-layout-type", "app");

        webView.loadUrl(url, headers);
        AppLog.d(TAG, "initialize: loading Url: " + url);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the bound web view and progress bar already exist here; the
        // URL comes from the arguments set in newInstance.
        configureWebView(webView, getArguments().getString(ARG_URL), progressBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_view, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Destroying the web view before unbinding uses the field while it is still set.
        webView.destroy();
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        }

        // After going back, the home item still falls through to the super call.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the web view's processing while the fragment is not in the foreground.
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    public static class ProgressWebChromeClient extends WebChromeClient {

        private ProgressBar progressBar;

        public ProgressWebChromeClient(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (progressBar != null) {
                progressBar.setProgress(newProgress);
                // Shows the bar for any progress from 1 to 99 and hides it at 100, so 30 shows it
                // and 100 hides it; progress 0 leaves visibility unchanged.
                if (newProgress > 0 && newProgress < 100 && progressBar.getVisibility() != View.VISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        }
    }
}
