/*
 * Lists a series' episodes as rows with play, download, cancel and remove-download buttons, and
 * passes each tap to PodcastSeriesActions. setEpisodes replaces the list and rebuilds an
 * id-to-position map, which updateProgress and clearDownload use. The other updaters scan the list
 * by id instead. Each updater changes flags on the episode objects in place and notifies only the
 * rows that changed, and onBindViewHolder redraws each row from those flags. The row and play
 * button carry the episode id as their tag, and the download buttons carry the position they were
 * bound at.
 */
package podcast.series.screen

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvetix.radiolikemee.ui.podcast.series.PodcastSeriesEpisode
import com.obvetix.ui_controls.controls.fonts.CustomTextView
import de.regiocast.barbaradio.R

class EpisodeAdapter(private val actions: PodcastSeriesActions) :
    RecyclerView.Adapter<EpisodeAdapter.ViewHolder>() {

    /**
     * Set at construction, so a row tap within 400 ms of creating the adapter is also ignored.
     */
    private var lastClickTime = System.currentTimeMillis()
    /**
     * setEpisodes copies references into this list, so the updaters change the caller's episode
     * objects too.
     */
    private val episodes = ArrayList<PodcastSeriesEpisode>()
    /**
     * Filled only by setEpisodes, which clears it first, so only ids of the current list are found.
     */
    private val episodeIndexById = HashMap<String, Int>()

    private fun onItemClick(view: View) {
        val currentTime = System.currentTimeMillis()
        // ignore clicks that follow the previous one within 400 ms
        if (currentTime - lastClickTime > 400) {
            // Only accepted taps move the window. With the last accepted tap at 0 ms, a tap at 300
            // ms is ignored and one at 500 ms is accepted.
            lastClickTime = currentTime
            (view.tag as? String)?.let { actions.onItemClick(it) }
        }
    }

    private fun onPlayClick(view: View) {
        (view.tag as? String)?.let { actions.onPlayClick(it) }
    }

    /**
     * Marks the episode downloading before calling actions, so the rebind shows the download bar
     * and cancel button at once.
     */
    private fun onDownloadClick(view: View) {
        (view.tag as? Int)?.let {
            episodes[it].isDownloading = true
            notifyItemChanged(it)
            actions.onDownloadClick(episodes[it])
        }
    }

    /**
     * Clears only isDownloading, so a downloaded episode keeps its remove button until
     * clearDownload resets downloaded.
     */
    private fun onRemoveDownloadClick(view: View) {
        (view.tag as? Int)?.let {
            episodes[it].isDownloading = false
            notifyItemChanged(it)
            actions.onRemoveDownloadClick(episodes[it])
        }
    }

    /**
     * Changes no flags, so the row stays as it is until updateProgress or clearDownload is called
     * for this episode.
     */
    private fun onCancelDownloadClick(view: View) {
        (view.tag as? Int)?.let {
            actions.onCancelDownloadClick(episodes[it])
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = itemView.findViewById<CustomTextView>(R.id.textViewEpisodeTitle)
        val numberView: TextView = itemView.findViewById<CustomTextView>(R.id.textViewEpisodeNumber)
        val dateView: TextView = itemView.findViewById<CustomTextView>(R.id.textViewEpisodeDate)
        val lengthView: TextView = itemView.findViewById<CustomTextView>(R.id.textViewEpisodeLength)
        val playButton: ImageView = itemView.findViewById(R.id.imageViewPlay)
        val downloadButton: View = itemView.findViewById<ImageView>(R.id.imageViewDownload)
        val removeDownloadButton: View = itemView.findViewById<ImageView>(R.id.imageViewRemoveDownload)
        val cancelDownloadButton: View = itemView.findViewById<ImageView>(R.id.imageViewCancelDownload)
        val positionBar: ProgressBar = itemView.findViewById(R.id.progressBarPosition)
        val downloadBar: ProgressBar = itemView.findViewById(R.id.progressBarDownload)
    }

    /**
     * A linear scan: indexOfFirst gives -1 when no id matches, and takeIf turns that into null.
     */
    fun indexOf(id: String): Int? {
        return episodes.indexOfFirst { it.id == id }.takeIf { it >= 0 }
    }

    /**
     * position must be within 0 until itemCount, or the lookup throws.
     */
    fun isPlayed(position: Int): Boolean {
        return episodes[position].isHeard
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val episode = episodes[position]

        holder.itemView.tag = episode.id
        holder.titleView.text = episode.title
        holder.numberView.text = "E${episode.number}"
        holder.lengthView.text = episode.durationString
        holder.dateView.text = episode.dateString
        holder.playButton.tag = episode.id
        // These position tags index episodes in the download handlers. Each bind refreshes them,
        // and every row passed to notifyItemChanged is bound again.
        holder.downloadButton.tag = position
        holder.cancelDownloadButton.tag = position
        holder.removeDownloadButton.tag = position

        holder.playButton.setImageResource(
            if (episode.isPlaying) R.drawable.pause_btn_mid50_drawable else R.drawable.play_btn_mid50_drawable
        )
        holder.positionBar.max = episode.duration
        // A heard episode fills the bar. Otherwise the value comes from getDownloadProgress and is
        // read against a maximum of duration.
        holder.positionBar.progress =
            if (episode.isHeard) episode.duration else actions.getDownloadProgress(episode.id)
        holder.downloadBar.progress = episode.progress

        // The else branch resets alpha to 1 because a holder that showed a heard episode can be
        // reused for an unheard one.
        if (episode.isHeard) {
            holder.titleView.alpha = 0.5f
            holder.numberView.alpha = 0.5f
            holder.lengthView.alpha = 0.5f
            holder.dateView.alpha = 0.5f
        } else {
            holder.titleView.alpha = 1f
            holder.numberView.alpha = 1f
            holder.lengthView.alpha = 1f
            holder.dateView.alpha = 1f
        }

        when {
            // Branch order sets priority: an episode that is both downloading and downloaded shows
            // the progress bar and cancel button. Each branch sets all four views, because a
            // reused holder keeps the last row's visibility.
            episode.isDownloading -> {
                holder.downloadButton.visibility = View.GONE
                holder.removeDownloadButton.visibility = View.GONE
                holder.downloadBar.visibility = View.VISIBLE
                holder.cancelDownloadButton.visibility = View.VISIBLE
            }
            episode.downloaded -> {
                holder.downloadButton.visibility = View.GONE
                holder.downloadBar.visibility = View.GONE
                holder.cancelDownloadButton.visibility = View.GONE
                holder.removeDownloadButton.visibility = View.VISIBLE
            }
            else -> {
                holder.downloadButton.visibility = View.VISIBLE
                holder.downloadBar.visibility = View.GONE
                holder.cancelDownloadButton.visibility = View.GONE
                holder.removeDownloadButton.visibility = View.GONE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_podcast_episode, parent, false)
        val holder = ViewHolder(view)

        // Listeners are attached once per holder and read the tags set at bind time, so they act
        // on whichever episode the holder shows now.
        view.setOnClickListener { onItemClick(it) }
        holder.playButton.setOnClickListener { onPlayClick(it) }
        holder.downloadButton.setOnClickListener { onDownloadClick(it) }
        holder.cancelDownloadButton.setOnClickListener { onCancelDownloadClick(it) }
        holder.removeDownloadButton.setOnClickListener { onRemoveDownloadClick(it) }

        return holder
    }

    fun setEpisodePlayed(id: String, played: Boolean) {
        // Collects only indices whose flag actually changes. Calling it with played true on an
        // already heard episode redraws nothing.
        val updated = episodes.mapIndexed { i, it ->
            if (it.id == id && it.isHeard != played) {
                it.isHeard = played
                i
            } else null
        }.filterNotNull()
        updated.forEach {
            notifyItemChanged(it)
        }
    }

    fun setEpisodePlaying(id: String, playing: Boolean) {
        // Every other playing episode is switched off. After a call with playing true, only rows
        // with this id play. After a call with false, no row plays.
        val updated = episodes.mapIndexed { i, it ->
            if (it.id == id) {
                if (it.isPlaying != playing) {
                    it.isPlaying = playing
                    i
                } else null
            } else {
                if (it.isPlaying) {
                    it.isPlaying = false
                    i
                } else null
            }
        }.filterNotNull()
        updated.forEach {
            notifyItemChanged(it)
        }
    }

    fun updateProgress(progress: Int, id: String?) {

        // With an empty list there is no row to update.
        if (episodes.size == 0) {
            return
        }
        // A null or unknown id finds nothing. A value of 100 marks the episode downloaded and
        // finished. Any other value, say 40, marks it downloading and stores 40 for the download
        // bar.
        episodeIndexById[id]?.let {
            if (progress == 100) {
                episodes[it].downloaded = true
                episodes[it].isDownloading = false
            } else {
                episodes[it].isDownloading = true
                episodes[it].progress = progress
            }
            notifyItemChanged(it)
        }
    }

    fun clearDownload(id: String?) {
        // Resets both flags, so the row goes back to showing the download button.
        episodeIndexById[id]?.let {
            episodes[it].apply {
                isDownloading = false
                downloaded = false
            }
            notifyItemChanged(it)
        }
    }

    fun setEpisodes(episodes: List<PodcastSeriesEpisode>) {
        this.episodes.clear()
        this.episodes.addAll(episodes)

        episodeIndexById.clear()
        // Built after the copy so that stored indices match list positions. If ids repeat, the
        // later position wins.
        this.episodes.forEachIndexed { index, it -> episodeIndexById[it.id] = index }

        notifyDataSetChanged()
    }

    fun stopPlayback() {
        // Only rows that were playing are changed and redrawn.
        episodes.forEachIndexed { index, it ->
            if (it.isPlaying) {
                it.isPlaying = false
                notifyItemChanged(index)
            }
        }
    }

    override fun getItemCount() = episodes.size

}
