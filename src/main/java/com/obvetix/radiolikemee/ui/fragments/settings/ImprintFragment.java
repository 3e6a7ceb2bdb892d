/*
 * Fetches the "imprint" page through ApiClient and shows it in a WebView, or an error text in its
 * place. onCreateView binds both views before onActivityCreated starts the request with a progress
 * bar, so the callbacks find the views set. A loaded page is restyled by ButtonStyler with two
 * small text styles before display.
 */
package com.obvetix.radiolikemee.ui.fragments.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obvetix.radiolikemee.ui.fragments.MainBaseFragment;

import de.regiocast.barbaradio.R;

import analytics.TrackerDispatcher;

import app.api.ApiClient;

import utils.ButtonStyler;
import utils.WebUtils;

public class ImprintFragment extends MainBaseFragment {

    private WebView webView;
    private TextView errorView;

    /**
     * Returns null once the fragment has no activity, and showHtml then loads nothing, so a
     * response that arrives after leaving the screen is dropped.
     */
    private String formatHtml(String text) {
        Context context = getActivity();
        if(context == null)
            return null;

        int smallTextFont = R.style.smallText;
        int smallTextBoldFont = R.style.smallTextBold;
        return ButtonStyler
                .styleHtml(context, text, smallTextFont, smallTextBoldFont);
    }

    public static MainBaseFragment newInstance() {
        // The Bundle is empty; it only gives the fragment a non-null argument set.
        Bundle args = new Bundle();

        MainBaseFragment fragment = new ImprintFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void onLoadError(VolleyError err) {
        // Both callbacks hide the progress bar before showing a result, closing whatever
        // showProgressBar opened.
        hideProgressBar();

        // Without a cause the progress bar closes and neither the page nor an error text appears.
        if (err != null && err.getCause() != null) {
            showError(err.getCause().getMessage());
        }
    }

    private void onImprintLoaded(String response) {
        hideProgressBar();
        showHtml(response);
    }

    private void showHtml(String html) {
        html = formatHtml(html);
        if(html != null) {
            String mimeType = "text/html";
            String historyUrl = null;
            // With no base URL and no history URL, the styled markup is loaded as a standalone
            // document in the encoding from WebUtils.
            webView.loadDataWithBaseURL(null, html, mimeType, WebUtils.getEncoding(), historyUrl);
        }
    }

    private void showError(String message) {
        // The WebView is removed from the layout so the error text takes its place.
        webView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        errorView.setText(message);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        showProgressBar();

        Context context = getActivity();
        ApiClient.loadPage(context, "imprint",
                response -> onImprintLoaded(response),
                error -> onLoadError(error),
                getCreationTime());
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TrackerDispatcher.trackImprintScreen();

        View view = inflater.inflate(R.layout.fragment_text, container, false);

        errorView = (TextView) view.findViewById(R.id.textViewError);
        webView = (WebView) view.findViewById(R.id.webview);
        // A color value of 0 is fully transparent, so the layout behind shows through the page.
        webView.setBackgroundColor(0);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Activity activity = getActivity();
                if(activity != null)
                    activity.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

}
