/*
 * Shows loading on its view, asks the loader for narrators right away, and delivers the list when
 * onLoaded fires. Calling detach cuts the view off, so later results go nowhere.
 */
package com.obvetix.radiolikemee.ui.fragments.alarm.narrators;

import android.content.Context;
import android.os.Bundle;

import com.obvetix.radiolikemee.model.Narrator;

import java.util.List;

import app.media.DataLoader;

public class NarratorsPresenter implements Detachable, DataLoader.DataLoaderCallback<Narrator> {

    private NarratorsView view;

    public NarratorsPresenter(NarratorsView view, DataLoader<Narrator> loader, Context context, Bundle argsBundle) {
        this.view = view;

        if (view != null) {
            view.showLoading();
        }
        // The view is stored first, so a loader that answers synchronously still reaches it.
        loader.load(this, context, argsBundle);
    }

    @Override
    public void detach() {
        view = null;
    }

    @Override
    public void onLoaded(List<Narrator> data) {
        if (view != null) {
            view.showNarrators(data);
            view.hideLoading();
        }
    }
}
