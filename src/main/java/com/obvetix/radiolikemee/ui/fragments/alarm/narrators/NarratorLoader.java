/*
 * Fetches the narrator list for the presenter through ApiClient.getNarrators, passing the caller's
 * argument bundle and the request tag it was built with. The success and error listeners both end
 * in onLoaded, so the callback hears back in either case.
 */
package com.obvetix.radiolikemee.ui.fragments.alarm.narrators;

import android.content.Context;
import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvetix.radiolikemee.model.Narrator;

import app.media.DataLoader;

import java.util.ArrayList;

import apimodel.ProductListResponse;

import app.api.ApiClient;

class NarratorLoader implements DataLoader<Narrator> {
    /**
     * Tag given to the API request; NarratorsFragment supplies its getCreationTime() value.
     */
    private String requestTag;

    NarratorLoader(String requestTag) {
        this.requestTag = requestTag;
    }

    @Override
    public void load(final DataLoader.DataLoaderCallback<Narrator> dataLoaderCallback, Context context, Bundle argsBundle) {
        ApiClient.getNarrators(context,
                argsBundle,
                new Response.Listener<ProductListResponse>() {
                    @Override
                    public void onResponse(ProductListResponse response) {
                        // Result entries are converted by Narrator.fromNarratorList before they
                        // reach the callback.
                        dataLoaderCallback.onLoaded(Narrator.fromNarratorList(response.getResult().getEntries()));
                    }
                },
                new Response.ErrorListener() {
                    // An error delivers an empty list, so the view is told the load ended.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dataLoaderCallback.onLoaded(new ArrayList<Narrator>());
                    }
                },
                requestTag);
    }
}
