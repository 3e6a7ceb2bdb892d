package com.obvetix.radiolikemee.ui.fragments.alarm.setalarm;

import android.content.Context;
import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.api.ApiClient;

import apimodel.ResultWrapper;

import app.media.DataLoader;

import items.NarratorItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the alarm content types (NarratorItem) for the set-alarm screen and hands them to the
 * callback.
 */
class NarratorsLoader implements DataLoader<NarratorItem> {
    private String requestTag;

    NarratorsLoader(String requestTag) {
        this.requestTag = requestTag;
    }

    @Override
    public void load(final DataLoader.DataLoaderCallback<NarratorItem> callback, final Context context, Bundle data) {
        ApiClient.getAlarmContentTypes(context, data, new Response.Listener<ResultWrapper>() {
            @Override
            public void onResponse(ResultWrapper response) {
                // A null inner result still yields a callback with an empty list, so the caller
                // can always hide its progress.
                List<NarratorItem> result = new ArrayList<>();
                if (response.getResult().getEntries() != null) {
                    result = NarratorItem.fromList(response.getResult().getEntries());
                }
                callback.onLoaded(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error delivers an empty list, so the caller can hide its progress.
                callback.onLoaded(new ArrayList<NarratorItem>());
            }
        }, this.requestTag);
    }
}
