/*
 * Gathers the device location during onboarding and uses it to refresh stored listener data before
 * the check finishes. start fetches the main config. If fine or coarse permission is already held,
 * it reads the last known location; if not, it passes the config's onboardingLocation URL to
 * onRequestLocationPermission. Every location outcome ends in fetchAdvertisingId, the only place
 * that calls onCheckFinished, and that step may first call onMediaUpdateRequest. A config failure
 * goes to onError instead, and the check does not finish.
 */
package app.onboarding2

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.location.Location
import androidx.core.content.ContextCompat
import analytics.AdvertisingIdTask
import app.airship.AirshipTagManager
import app.api.AccountSession
import app.api.ApiClient2
import app.api2.StatusListener
import app.podcast.model.ApiError
import app.onboarding.IntroError
import app.media.ListenerIdProvider
import app.media.ReverseGeocodeTask
import preferences.UserPreferences
import com.obvetix.regiocastapi.model.MainConfig
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener

internal class LocationCheck(
    private val context: Context,
    private val onRequestLocationPermission: (String?) -> Unit,
    private val onMediaUpdateRequest: () -> Unit,
    private val onCheckFinished: () -> Unit,
    private val onError: (IntroError) -> Unit,
    private val tag: String
) {
    fun start() {
        checkPermissions()
    }

    /**
     * allow false skips the location lookup and goes straight to the advertising ID step without
     * forcing a media update.
     */
    fun requestLocation(allow: Boolean) {
        if (allow) {
            AirshipTagManager.removeAllowLocationAccess()
            // A null last location, a cancelled task and a failed task all fall back to
            // fetchAdvertisingIdDefault, so the check finishes in each of these cases.
            LocationServices.getFusedLocationProviderClient(context)
                .lastLocation
                .addOnSuccessListener(OnSuccessListener<Location?> { location ->
                    onLocationResult(location)
                })
                .addOnCanceledListener(OnCanceledListener { onLocationUnavailable() })
                .addOnFailureListener(OnFailureListener { e -> onLocationFailure(e) })
        } else {
            AirshipTagManager.addAllowLocationAccess()
            fetchAdvertisingIdDefault()
        }
    }

    private fun onLocationResult(location: Location?) {
        if (location != null) {
            handleLocation(location)
        } else {
            fetchAdvertisingIdDefault()
        }
    }

    private fun onLocationUnavailable() {
        fetchAdvertisingIdDefault()
    }

    private fun onLocationFailure(e: Exception) {
        fetchAdvertisingIdDefault()
    }

    /**
     * Coordinates and accuracy are stored first in every case. Only when the account is not logged
     * in is the address also resolved into postal code, country and region.
     */
    private fun handleLocation(location: Location) {
        ListenerIdProvider.setLatitude(context, location.latitude)
        ListenerIdProvider.setLongitude(context, location.longitude)
        ListenerIdProvider.setAccuracy(context, location.accuracy)
        if (AccountSession.getInstance(context).isLoggedIn()) {
            fetchAdvertisingId(false)
        } else {
            ReverseGeocodeTask(context, location, object : ReverseGeocodeTask.OnAddressListener {
                override fun onAddressResolved(address: Address?) {
                    // A postal code is kept only for country code DE. Any other country, or a
                    // missing address or postal code, stores an empty string.
                    val zip =
                        if (address?.countryCode?.let { it == "DE" } == true) address?.postalCode
                            ?: ""
                        else ""
                    val country = address?.countryName ?: ""
                    val region = address?.adminArea ?: ""
                    UserPreferences.getInstance(context).setPostalCode(zip)
                    UserPreferences.getInstance(context).setCountry(country)
                    UserPreferences.getInstance(context).setRegion(region)
                    // Passing true makes the media update run after the region data has been
                    // rewritten, even when the advertising ID is unchanged.
                    fetchAdvertisingId(true)
                }
            }).execute()
        }
    }

    private fun fetchAdvertisingIdDefault() {
        fetchAdvertisingId(false)
    }

    private fun fetchAdvertisingId(forceMediaUpdate: Boolean) {
        AdvertisingIdTask(context) { advertisingId: String? ->
            if (advertisingId != null && advertisingId != UserPreferences.getInstance(context).advertisingId) {
                UserPreferences.getInstance(context).setAdvertisingId(advertisingId)
                onMediaUpdateRequest()
            } else if (forceMediaUpdate) {
                onMediaUpdateRequest()
            }

            // Runs on every branch, after the media update decision.
            onCheckFinished()
        }.execute()
    }

    private fun checkPermissions() {
        ApiClient2.getInstance(context).fetchMainConfig(object : StatusListener<MainConfig> {
            override fun onStatus(message: String?) {
                this@LocationCheck.onError(IntroError(message))
            }

            override fun onError(statusCode: Int, message: String) {
                this@LocationCheck.onError(IntroError(message))
            }

            override fun onResult(response: MainConfig, rawBody: ApiError?) {
                val locationURL = response.result?.endpoints?.onboardingLocation
                if (ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    requestLocation(true)
                } else {
                    onRequestLocationPermission(locationURL)
                }
            }
        })
    }
}
