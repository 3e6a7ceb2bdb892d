/*
 * Carries the picked tone from the picker to whoever currently holds a listener; as a
 * ResultReceiver it is Parcelable and can travel inside a fragment's argument Bundle.
 */
package com.obvetix.radiolikemee.ui.fragments.alarm.tones;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Forwards the tone picker's result to a listener that can be swapped or cleared; results that
 * arrive while no listener is set are dropped.
 */
public class ToneResultReceiver extends ResultReceiver {

    private ResultCallback listener;

    public ToneResultReceiver(Handler handler) {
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
        if (listener != null) {
            listener.onResult(resultData);
        }
    }

    public interface ResultCallback {
        void onResult(Bundle resultData);
    }
}
