/*
 * Resolves a Location to at most one Address on a background thread using Geocoder, then hands the
 * Address to the listener on the main thread. The context is held through a WeakReference. If the
 * context has been collected by the time the work runs, the listener receives null.
 */
package app.media

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.AsyncTask
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Locale

class ReverseGeocodeTask(context: Context, private val location: Location, private val listener: OnAddressListener) : AsyncTask<Unit, Void, Address>() {

    private var contextRef: WeakReference<Context> = WeakReference(context)

    override fun doInBackground(vararg params: Unit?): Address? {
        return geocode()
    }

    override fun onPostExecute(result: Address?) {
        super.onPostExecute(result)
        listener.onAddressResolved(result)
    }

    private fun geocode(): Address? {
        val context = contextRef.get()
        context ?: return null
        // This empty Address with the default locale is returned when Geocoder finds no match or
        // throws IOException. In those cases the listener still gets a non-null value.
        var result: Address? = Address(Locale.getDefault())
        try {
            // maxResults of 1 limits the lookup to the single best match.
            val addresses = Geocoder(context).getFromLocation(location.latitude, location.longitude, 1)
            if (addresses != null && addresses.size > 0) {
                result = addresses[0]
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * Invoked from onPostExecute, so it runs on the main thread.
     */
    interface OnAddressListener {
        fun onAddressResolved(address: Address?)
    }
}
