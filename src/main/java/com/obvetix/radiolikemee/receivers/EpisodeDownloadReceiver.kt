/*
 * Receives download results from EpisodeDownloadService and forwards them to a DownloadListener. A
 * progress code becomes onProgress, the error code becomes onError, and any other code is ignored.
 */
package com.obvetix.radiolikemee.receivers

import android.os.Bundle
import android.os.ResultReceiver
import com.obvetix.radiolikemee.services.EpisodeDownloadService

class EpisodeDownloadReceiver protected constructor() : ResultReceiver(null) {

  interface DownloadListener {
    fun onProgress(progress: Int)
    fun onError()
  }

  private lateinit var listener: DownloadListener

  /**
   * With a null handler, results are delivered on the sender's thread. The listener must be set
   * before the first result arrives, or the lateinit access throws.
   */
  override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
    super.onReceiveResult(resultCode, resultData)
    when (resultCode) {
      EpisodeDownloadService.UPDATE_PROGRESS -> {
        // A missing bundle or a missing key both report 0.
        val progress = resultData?.getInt(EpisodeDownloadService.EXTRA_PROGRESS, 0) ?: 0
        listener.onProgress(progress)
      }
      EpisodeDownloadService.ERROR -> listener.onError()
    }
  }

  companion object
}
