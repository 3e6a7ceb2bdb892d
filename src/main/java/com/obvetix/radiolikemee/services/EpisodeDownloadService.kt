/*
 * Downloads an episode's media file into app storage and reports progress through a ResultReceiver
 * passed in the intent. As an IntentService, it handles each intent on a worker thread, one at a
 * time. The file goes to filesDir/podcasts-regiocast/<title>.mp3. Code 0 is sent with a percentage
 * and code 2 on an IOException. Setting cancelled in onDestroy ends the copy loop.
 */
package com.obvetix.radiolikemee.services

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import com.obvetix.radiolikemee.music.model.MediaItemData
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL

class EpisodeDownloadService : IntentService("EpisodeDownloadService") {
  private var cancelled = false
  private lateinit var episodeDownloadReceiver: ResultReceiver
  private lateinit var episode: MediaItemData

  /**
   * This runs on every exit path. The finally block calls it again even after the normal or error
   * path has already called it.
   */
  private fun closeStreams(input: BufferedInputStream?, output: FileOutputStream?) {
    output?.flush()
    output?.close()
    input?.close()
  }

  override fun onDestroy() {
    super.onDestroy()
    cancelled = true
  }

  override fun onHandleIntent(intent: Intent?) {
    // A missing episode or receiver throws before anything is downloaded.
    episode = intent?.getParcelableExtra(EXTRA_EPISODE)
      ?: throw IllegalArgumentException("Episode must not be null")
    episodeDownloadReceiver =
      intent.getParcelableExtra(EXTRA_EPISODE_DOWNLOAD_RECEIVER)
        ?: throw IllegalArgumentException("Download receiver must not be null")
    // An episode without a title returns without sending any result.
    val title = episode.mediaTitle ?: return
    var input: BufferedInputStream? = null
    var output: FileOutputStream? = null
    try {
      val url = URL(episode.mediaUri)
      val connection = url.openConnection()
      connection.connect()
      // The content length is -1 when the server does not send a length.
      val fileLength = connection.contentLength
      val file = buildDownloadDir(this)
      if (!file.exists()) {
        // mkdir creates only the last directory. filesDir itself already exists.
        file.mkdir()
      }
      input = BufferedInputStream(connection.getInputStream())
      output = FileOutputStream(buildEpisodeFile(title, file))
      val buffer = ByteArray(1024)
      var downloaded = 0L
      while (!cancelled) {
        val length = input.read(buffer)
        if (length == -1) {
          closeStreams(input, output)
          // Completion is reported once, as 100, also when the length was unknown (-1) or 0.
          episodeDownloadReceiver.send(UPDATE_PROGRESS, Bundle().apply { putInt(EXTRA_PROGRESS, 100) })
          return
        }
        downloaded += length.toLong()
        // With fileLength 2048, the first 1024-byte read reports 50. The last read brings
        // downloaded to 2048, so it sends nothing, and end of stream then reports 100. Progress is
        // sent before the chunk is written.
        if (fileLength > 0 && downloaded < fileLength) {
          val progress = (100 * downloaded / fileLength).toInt()
          val resultBundle = Bundle()
          resultBundle.putInt(EXTRA_PROGRESS, progress)
          episodeDownloadReceiver.send(0, resultBundle)
        }
        output.write(buffer, 0, length)
      }
      closeStreams(input, output)
    } catch (e: IOException) {
      closeStreams(input, output)
      // 2 is ERROR.
      episodeDownloadReceiver.send(2, null)
    } finally {
      closeStreams(input, output)
    }
  }

  companion object {
    const val EXTRA_EPISODE = "extraEpisode"
    const val EXTRA_PROGRESS = "extraProgress"
    const val EXTRA_EPISODE_DOWNLOAD_RECEIVER = "extraEpisodeDownloadReceiver"
    const val ERROR = 2
    const val UPDATE_PROGRESS = 0

    private fun buildDownloadDir(context: Context): File {
      return File(context.filesDir.absolutePath + File.separator + "podcasts-regiocast")
    }

    private fun buildEpisodeFile(title: String?, downloadDir: File): File {
      // The title is used as the file name as it is, with ".mp3" appended.
      val episodeFile = File(downloadDir.toString() + "" + File.separator + title + "" + ".mp3")
      val basePath = downloadDir.canonicalPath + File.separator
      // A title such as "../a" resolves to filesDir/a.mp3, which is outside the base path, so it
      // is rejected. The IOException reaches onHandleIntent and is reported as ERROR.
      if (!episodeFile.canonicalPath.startsWith(basePath)) {
        throw IOException("Episode file must be inside the download directory")
      }
      return episodeFile
    }
  }
}
