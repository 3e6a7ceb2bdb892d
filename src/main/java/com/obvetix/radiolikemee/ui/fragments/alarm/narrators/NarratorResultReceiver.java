/*
 * Carries the chosen narrator back to whoever opened the picker: it travels inside the fragment
 * arguments and forwards each received bundle to a listener that can be set or cleared.
 */
package com.obvetix.radiolikemee.ui.fragments.alarm.narrators;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public class NarratorResultReceiver extends ResultReceiver {

    private ResultCallback listener;

    public NarratorResultReceiver(Handler handler) {
        super(handler);
    }

    public void clearListener() {
        this.listener = null;
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // The result code is ignored, and without a listener the bundle is dropped.
        if (listener != null) {
            listener.onNarratorResult(resultData);
        }
    }

    public interface ResultCallback {
        void onNarratorResult(Bundle resultData);
    }
}
