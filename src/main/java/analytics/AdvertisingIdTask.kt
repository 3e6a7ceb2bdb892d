/*
 * Fetches the device advertising id off the main thread and hands it, or null, to a callback. Play
 * Services availability is checked once at construction; doInBackground queries the id only when
 * that check succeeded, and onPostExecute passes the result to onFinished.
 */
package analytics

import android.content.Context
import android.os.AsyncTask
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.lang.ref.WeakReference

class AdvertisingIdTask(
    context: Context,
    private val onFinished: (String?) -> Unit
) : AsyncTask<Unit, Unit, String?>() {

    /**
     * Weak so a pending task does not keep the context alive; once it is collected, the result is
     * null.
     */
    private val contextRef = WeakReference(context)

    private val playServicesAvailable =
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS

    override fun doInBackground(vararg params: Unit?): String? {
        return contextRef.get()?.let { context ->
            if (playServicesAvailable) {
                AdvertisingIdClient.getAdvertisingIdInfo(context)?.run {
                    // The id is only reported when the user has not limited ad tracking
                    takeIf { !isLimitAdTrackingEnabled }?.id
                }
            } else {
                null
            }
        }
    }

    override fun onPostExecute(result: String?) {
        super.onPostExecute(result)
        onFinished(result)
    }
}
