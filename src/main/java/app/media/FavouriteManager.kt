/*
 * Sets a station's favourite state for logged-in users and sends guests to login first. A
 * logged-in toggle writes local preferences at once, then syncs to the account server, and reverts
 * the local write if the server returns no result. A guest toggle starts a login screen for
 * result, with the request packed into intent extras. After a successful login, onActivityResult
 * unpacks those extras and replays the same update. When a taxonomy is given, each server response
 * is also reported to analytics and the tag manager.
 */
package app.media

import analytics.AnalyticsEvents2
import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import app.airship.AirshipTagManager
import app.api.AccountSession
import app.api.model.ResponseError
import app.api.model.Update
import app.media.browse.PlaybackViewModel
import com.obvetix.radiolikemee.ui.registration.RegisterActivity
import com.obvetix.regiocastapi.model.Taxonomy
import preferences.UserPreferences

class FavouriteManager(private val mediaViewModel: PlaybackViewModel) {

    /**
     * Local preferences change before the server answers, so callers see the new state right away;
     * the callback below undoes it on failure.
     */
    private fun updateFavorite(context: Context, station: String, favourite: Boolean, title: String?, taxonomy: Taxonomy?) {
        // update local storage
        val userPreferences = UserPreferences.from(context)
        if (favourite) {
            userPreferences.addFavourite(station)
        } else {
            userPreferences.removeFavourite(station)
        }

        // sync to server
        AccountSession.getInstance(context).setFavoriteStation(context, favourite, station, object : AccountSession.Callback2<Update> {
            // A null result counts as failure whatever e holds; the revert applies the opposite of
            // the requested state.
            override fun onResult(result: Update?, e: ResponseError?) {
                // revert the local change when the server update failed
                if (result == null) {
                    if (!favourite) {
                        userPreferences.addFavourite(station)
                    } else {
                        userPreferences.removeFavourite(station)
                    }
                }

                // track
                if (taxonomy != null) {
                    AnalyticsEvents2.updateSeriesFollow(context, title, taxonomy, station, favourite, true)
                    if (!favourite) {
                        AirshipTagManager.removePodcastId(station)
                        if (title != null) {
                            AirshipTagManager.removePodcastName(title)
                        }
                    } else {
                        AirshipTagManager.addPodcastId(station)
                        if (title != null) {
                            AirshipTagManager.addPodcastName(title)
                        }
                    }
                }
                // Reached on every server response, successful or not.
                mediaViewModel.requestPlayOnConnect()
            }
        })
    }

    /**
     * Returns without effect when context is null, so the pending login request is dropped.
     */
    fun onActivityResult(context: Context?, requestCode: Int, resultCode: Int, data: Intent?, onStateUpdated: (Boolean) -> Unit) {
        if (context == null) {
            return
        }
        // Acts only on the login flow started by toggleFavorite with request code 1001; a result
        // without the state or station extra is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001
                && data != null && data.hasExtra(ARG_FAV_STATE) && data.hasExtra(ARG_FAV_STATION)) {
            val favorite = data.getBooleanExtra(ARG_FAV_STATE, false)
            val station = data.getStringExtra(ARG_FAV_STATION) ?: ""
            val title = data.getStringExtra(ARG_FAV_TITLE) ?: ""
            val taxonomy = data.getParcelableExtra<Taxonomy>(ARG_FAV_TAXONOMY)
            updateFavorite(context, station, favorite, title, taxonomy)
            // The callback gets the requested state immediately, before the server has answered.
            onStateUpdated(favorite)
        }
    }

    /**
     * Returns true only when the update started for a logged-in user; it returns false for a null
     * or empty station, a fragment with no activity, or a launched login.
     */
    fun toggleFavorite(fragment: Fragment?, station: String?, favourite: Boolean, title: String?, taxonomy: Taxonomy?): Boolean {
        if (station == null || station.isEmpty()) {
            return false
        }
        val context = fragment?.activity
        context ?: return false

        val registered = AccountSession.getInstance(context).isLoggedIn()
        return if (registered) {
            updateFavorite(context, station, favourite, title, taxonomy)
            true
        } else {
            val intent = RegisterActivity.createLoginIntent(context)
            intent.putExtra(ARG_FAV_STATE, favourite)
            intent.putExtra(ARG_FAV_STATION, station)
            intent.putExtra(ARG_FAV_TITLE, title)
            intent.putExtra(ARG_FAV_TAXONOMY, taxonomy)
            // The request code 1001 and the extras keys must match what onActivityResult checks.
            fragment?.startActivityForResult(intent, 1001)
            false
        }
    }

    /**
     * These keys are shared between the login intent built in toggleFavorite and the checks in
     * onActivityResult.
     */
    private companion object {
        const val ARG_FAV_STATE = "ARG_FAV_STATE"
        const val ARG_FAV_STATION = "ARG_FAV_STATION"
        const val ARG_FAV_TITLE = "ARG_FAV_TITLE"
        const val ARG_FAV_TAXONOMY = "ARG_FAV_TAXONOMY"
    }
}
