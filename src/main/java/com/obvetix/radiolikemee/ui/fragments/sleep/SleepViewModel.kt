/*
 * Loads the list of sleep aids once, when the model is created, and publishes it as LiveData. It
 * also holds the currently selected SleepData for observers. Every outcome of the request
 * publishes a list, so observers never wait without a value.
 */
package com.obvetix.radiolikemee.ui.fragments.sleep

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.api.ApiClient2
import com.obvetix.regiocastapi.model.SleepAids
import com.obvetix.regiocastapi.model.SleepAidsEntry
import app.podcast.model.ApiError
import app.api2.StatusListener

class SleepViewModel(application: Application) : AndroidViewModel(application) {
  private val sleepAidsData: MutableLiveData<List<SleepAidsEntry>> = MutableLiveData()
  /**
   * This exposes the same MutableLiveData instance, so outside code can write to it too.
   */
  val sleepAids: MutableLiveData<List<SleepAidsEntry>> = sleepAidsData

  private val selectedSleepData: MutableLiveData<SleepData> =
    MutableLiveData()
  val selectedSleep: MutableLiveData<SleepData> = selectedSleepData

  init {
    // The fetch starts in init, so it runs once per view model instance.
    ApiClient2.getInstance(application)
      .fetchSleepAids(object :
        StatusListener<SleepAids> {
        override fun onResult(response: SleepAids, error: ApiError?) {
          val entries: MutableList<SleepAidsEntry> = ArrayList()
          // A null entry list publishes an empty list rather than null.
          val list = response.result.entry
          if (list != null) {
            for (entry in list) {
              entries.add(entry)
            }
          }
          // setValue must run on the main thread, whereas the failure paths use postValue, which
          // works from any thread.
          sleepAidsData.setValue(entries)
        }

        // A failed request or an error publishes an empty list so observers still get a value.
        override fun onStatus(status: String?) {
          sleepAidsData.postValue(ArrayList())
        }
        override fun onError(errorCode: Int, message: String) {
          sleepAidsData.postValue(ArrayList())
        }
      })
  }

  fun selectSleep(data: SleepData?) {
    // null is accepted and clears the selection for observers.
    selectedSleepData.setValue(data)
  }
}
