/*
 * Delivers the elements of the start-page section whose internal identifier is "alarmchannels",
 * fetching the start page and keeping the result in memory. While the cache is empty, each call
 * starts a new fetch. Every listener path (status, error or result) invokes the callback with the
 * cached list.
 */
package com.obvetix.radiolikemee.ui.screens.alarm

import android.content.Context

import app.api.ApiClient2
import app.api2.StatusListener

import com.obvetix.regiocastapi.model.Element
import com.obvetix.regiocastapi.model.StartPage

import preferences.UserPreferences

import app.podcast.model.ApiError

internal class AlarmChannelsLoader(private val context: Context) {
    /**
     * This list is filled only from a matching section. Once it is non-empty, every later call
     * returns it without fetching again for the life of this loader.
     */
    private val channels = ArrayList<Element>()

    companion object {
        private const val ALARM_CHANNEL_IDENTIFIER = "alarmchannels"
    }

    fun loadChannels(callback: (List<Element>) -> Unit) {
        if (channels.isNotEmpty()) {
            callback(channels)
        } else {
            ApiClient2.getInstance(context).fetchStartPage(
                UserPreferences.getInstance(context).startPageId,
                object : StatusListener<StartPage> {
                    override fun onStatus(status: String?) {
                        callback(channels)
                    }

                    override fun onError(error: Int, message: String) {
                        callback(channels)
                    }

                    override fun onResult(response: StartPage, error: ApiError?) {
                        for (section in response.sections) {
                            if (section.internalIdentifier == ALARM_CHANNEL_IDENTIFIER) {
                                // The list is cleared before refilling so it holds only the
                                // elements of the first matching section.
                                channels.clear()
                                channels.addAll(section.elements)
                                callback(channels)
                                return
                            }
                        }
                        // No alarm channel section: fall back to the empty list
                        callback(channels)
                    }
                }
            )
        }
    }
}
