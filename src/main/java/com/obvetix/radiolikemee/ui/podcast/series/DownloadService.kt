/*
 * Downloads podcast episodes over HTTP into a per-app folder, with one coroutine for each episode
 * id, and reports progress and errors through local broadcasts. A caller binds, takes the instance
 * from the binder and calls startDownload or cancelDownload. The companion functions look up
 * finished files without a bound service. Each download is written to "<id>.tmp" and renamed to
 * the bare id only once the stream ends, so a file named by its id holds the whole download. The
 * downloads map is shared by the caller's thread and the IO coroutines, which remove their own
 * entry when they finish or stop.
 */
package com.obvetix.radiolikemee.ui.podcast.series

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class DownloadService : Service() {

    private val binder: IBinder = DownloadBinder()
    /**
     * The IO dispatcher is used because every job does blocking network reads and file writes.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * Keyed by episode id; starting an id whose download is still active keeps the running job
     * and starts no second one.
     */
    private val downloads = java.util.concurrent.ConcurrentHashMap<String, Job>()

    override fun onBind(intent: Intent): IBinder = binder

    /**
     * Returned from onBind; getService gives the bound client this running service instance.
     */
    inner class DownloadBinder : Binder() {
        fun getService(): DownloadService = this@DownloadService
    }

    companion object {

        private fun buildPodcastDirectory(context: Context): File =
            File("${context.filesDir.absolutePath}${File.separator}podcasts-regiocast")

        private fun buildEpisodeFile(id: String, podcastDirectory: File): File =
            File("${podcastDirectory}${File.separator}${id}")

        /**
         * Returns the names of all regular files in the podcast folder, and subdirectories are
         * skipped. A missing or unreadable folder makes listFiles return null, so the result is an
         * empty list.
         */
        fun listDownloadedIds(context: Context): List<String> {
            val podcastDirectory = buildPodcastDirectory(context)
            return podcastDirectory.listFiles()?.let {
                val output = mutableListOf<String>()
                for (item in it) {
                    if (item.isFile) {
                        output.add(item.name)
                    }
                }
                return output
            } ?: listOf()
        }

        /**
         * Returns the file only when id is non-null and both the folder and the file exist;
         * otherwise it returns null. A download in progress still has the .tmp suffix, so it is
         * not found by its id.
         */
        fun findDownloadedFile(id: String?, context: Context): File? {
            if (id == null) {
                return null
            }

            val podcastDirectory = buildPodcastDirectory(context)

            if (!podcastDirectory.exists()) {
                return null
            }

            val file = buildEpisodeFile(id, podcastDirectory)
            return if (file.exists()) file else null
        }
    }

    private fun tempFile(
        id: String,
        podcastDirectory: File
    ) = File("$podcastDirectory${File.separator}${id}.tmp")

    /**
     * Progress and error broadcasts share the action "download_podcast". A receiver tells them
     * apart by whether the "progress" or the "error" extra is present, and matches the episode
     * through "id".
     */
    private fun broadcastProgress(
        context: Context,
        id: String,
        progress: Int
    ) {
        val intent = Intent("download_podcast")
        intent.putExtra("progress", progress)
        intent.putExtra("id", id)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    private fun broadcastError(
        context: Context,
        id: String,
        error: String
    ) {
        val intent = Intent("download_podcast")
        intent.putExtra("error", error)
        intent.putExtra("id", id)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    /**
     * Null-safe because the catch and finally blocks can run before either stream was opened. It
     * can run more than once for one download: at the end of the loop or on cancel, then in catch,
     * then in finally.
     */
    private fun flushAndClose(
        input: BufferedInputStream?,
        output: FileOutputStream?
    ) {
        output?.flush()
        output?.close()
        input?.close()
    }

    /**
     * Returns false for a null id or a missing folder; otherwise it returns the result of
     * File.delete, which is also false when no file of that id exists. The downloads map is not
     * touched, so a running download of the same id keeps going.
     */
    fun deleteDownloadedFile(
        id: String?,
        context: Context
    ): Boolean {
        if (id == null) {
            return false
        }
        val podcastDirectory = buildPodcastDirectory(context)
        if (!podcastDirectory.exists()) {
            return false
        }
        return buildEpisodeFile(id, podcastDirectory).delete()
    }

    fun startDownload(
        context: Context,
        id: String,
        url: String?
    ) {
        // A finished or cancelled job that is still in the map does not block a restart here.
        if (downloads[id]?.isActive == true) {
            return
        }
        // Counts every id still in the map. An entry leaves through cancelDownload, the
        // cancelled-loop path or completion, so the limit is five running downloads.
        if (downloads.size >= 5) {
            broadcastError(context, id, "Pool is full")
            return
        }
        // The job starts lazily so that it is stored in the map before it runs. With an eager
        // start, a quick finish could remove the entry before it was added, leaving a stale entry
        // that counts toward the limit.
        val job = scope.launch(start = CoroutineStart.LAZY) {
            var input: BufferedInputStream? = null
            var output: FileOutputStream? = null

            try {
                // A malformed address throws MalformedURLException, which is an IOException, so it
                // ends in the catch block and is reported as an error.
                val url = URL(url)
                val connection = url.openConnection()
                connection.connect()

                // contentLength is -1 when the server sends no length and 0 for an empty body;
                // then no progress is computed and completion is reported at the end of the stream.
                val totalFileSize = connection.contentLength.toLong()
                val podcastDirectory = buildPodcastDirectory(context)
                if (!podcastDirectory.exists()) {
                    podcastDirectory.mkdir()
                }

                input = BufferedInputStream(connection.getInputStream())
                val temp = tempFile(
                    id,
                    podcastDirectory
                )
                output = FileOutputStream(temp)

                val data = ByteArray(1024)
                var total: Long = 0
                var count: Int = input.read(data)
                while (count != -1) {
                    // Cancellation is checked once per 1024-byte chunk. A cancelled job removes
                    // its .tmp file and tells the list, which shows the download button again.
                    if (!isActive) {
                        flushAndClose(
                            input,
                            output
                        )
                        downloads.remove(id)
                        temp.delete()
                        broadcastError(context, id, "cancelled")
                        // After the break, count is not -1, so the rename-and-complete block below
                        // is skipped.
                        break
                    }
                    total += count.toLong()

                    // Example: 512000 of 1024000 bytes gives 512000*100/1024000 = 50. The Long
                    // arithmetic keeps total*100 from overflowing an Int on large files. When the
                    // length is unknown, progress stays 0.
                    val progress = if (totalFileSize > 0) (total * 100 / totalFileSize).toInt() else 0

                    output.write(data, 0, count)

                    // 100 is held back until the rename, so a receiver that sees 100 can already
                    // find the finished file by its id.
                    if (progress < 100) broadcastProgress(
                        context,
                        id,
                        progress
                    )
                    count = input.read(data)
                }
                if (count == -1) {
                    // The whole stream is written: the file gets its final name, then 100 is sent.
                    flushAndClose(input, output)
                    temp.renameTo(buildEpisodeFile(id, podcastDirectory))
                    downloads.remove(id)
                    broadcastProgress(context, id, 100)
                }

            } catch (e: IOException) {
                // The exception text is sent as the error. The streams are then closed, and
                // cancelDownload drops this job's map entry.
                broadcastError(context, id, "$e")
                flushAndClose(input, output)
                cancelDownload(id)
            } finally {
                // Runs on every exit, including after a success or a cancel has already closed the
                // streams.
                flushAndClose(input, output)
            }
        }
        downloads[id] = job
        job.start()
    }

    /**
     * Cancelling is cooperative: the job stops at its next chunk check. The map entry is removed
     * at once, so the slot is freed right away. An unknown id does nothing.
     */
    fun cancelDownload(id: String) {
        downloads[id]?.let {
            it.cancel()
        }
        downloads.remove(id)
    }
}
