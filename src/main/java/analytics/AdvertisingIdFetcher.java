/*
 * Looks up the device advertising id off the main thread and reports the outcome to a
 * caller-supplied callback. fetchAdvertisingId builds a task, holds the context only weakly and
 * starts it. doInBackground asks the Play services advertising id client for the id. onPostExecute
 * then calls exactly one of the two callback methods and clears the callback field afterwards.
 */
package analytics;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.lang.ref.WeakReference;

@Deprecated
public class AdvertisingIdFetcher extends AsyncTask<Void,Void,String>{
    private WeakReference<Context> contextRef;
    private Callback2 callback;

    /**
     * Each call creates and executes a new task, because an AsyncTask instance can run only once.
     * Two calls therefore mean two lookups and two callback deliveries.
     */
    static void fetchAdvertisingId(Context context, Callback2 callback) {

        AdvertisingIdFetcher fetcher = new AdvertisingIdFetcher();
        fetcher.contextRef = new WeakReference<>(context);
        fetcher.callback = callback;
        fetcher.execute();
    }

    /**
     * Download the advertising id if available. If available, return it.
     * @param voids unused
     * @return downloaded advertising id
     */
    @Override
    protected String doInBackground(Void... voids) {
        // Null comes back when the reference is missing or cleared, when the client returns no
        // info, or when one of the three caught exceptions is thrown. Each of these cases ends in
        // onIdUnavailable.
        try {
            if(contextRef == null) return null;
            // guard against null after going into background
            Context context = contextRef.get();
            if(context == null) return null;

            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(contextRef.get());
            if(adInfo == null)
                return null;

            return adInfo.getId();
        } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if(callback != null) {
            // An empty id string counts the same as null here, so a caller never receives an empty
            // advertising id through onIdReceived.
            if (!TextUtils.isEmpty(s))
                callback.onIdReceived(s);
            else
                callback.onIdUnavailable();
        }
        // clear callback from memory
        callback = null;
    }

    /**
     * On cancellation AsyncTask runs this instead of onPostExecute, so neither callback method
     * fires. Only the callback reference is dropped.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        // clear the callback
        callback = null;
    }

    /**
     * Callback to handle the proceedings of advertisement id fetch.
     */
    public interface Callback2 {
        void onIdReceived(String advertisingId);
        void onIdUnavailable();
    }
}
