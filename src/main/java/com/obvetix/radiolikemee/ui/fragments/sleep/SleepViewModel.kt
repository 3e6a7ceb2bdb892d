package com.obvetix.radiolikemee.ui.fragments.sleep

import android.app.Application
import androidx.lifecycle.a_2
import androidx.lifecycle.o_2
import app.api.ApiClient2
import com.obvetix.regiocastapi.model.SleepAids
import com.obvetix.regiocastapi.model.SleepAidsEntry
import errors.ApiError
import app.api2.StatusListener

class SleepViewModel(application: Application) : a_2(application) {
  private val sleepAidsData: o_2<List<SleepAidsEntry>> = o_2()
  val sleepAids: o_2<List<SleepAidsEntry>> = sleepAidsData

  private val selectedSleepData: o_2<SleepData> =
    o_2()
  val selectedSleep: o_2<SleepData> = selectedSleepData

  init {
    // The request runs once when the model is created; an activity-scoped model shares one result.
    ApiClient2.getInstance(application)
      .getSleepAids(object :
        StatusListener<SleepAids> {
        override fun onResult(response: SleepAids, error: ApiError?) {
          val entries: MutableList<SleepAidsEntry> = ArrayList()
          val list = response.result.entries
          // A missing entry list is published as empty, so observers still get a value.
          if (list != null) {
            for (entry in list) {
              entries.add(entry)
            }
          }
          sleepAidsData.n(entries)
        }

        // Status and error callbacks do nothing, so after a failure sleepAids never emits.
        override fun onStatus(status: String?) {}
        override fun onError(errorCode: Int, message: String) {}
      })
  }

  fun selectSleep(data: SleepData) {
    selectedSleepData.n(data)
  }
}
