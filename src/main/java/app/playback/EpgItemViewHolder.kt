/*
 * Holds the cover, time, artist, song and pause views of one EPG row and reports a tap on the row
 * to the player callback as an index into the EPG list, not as an adapter position.
 */
package app.playback

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.obvetix.ui_controls.controls.fonts.CustomTextView
import de.regiocast.barbaradio.R
import ui.sticky.PlayerCallback

class EpgItemViewHolder(view: View, mediaActionsListener: PlayerCallback) :
    RecyclerView.ViewHolder(view) {
    private val rootView: View = view
    val coverImage: ImageView = view.findViewById(R.id.ivStreamCover)

    val timeText: CustomTextView = view.findViewById(R.id.tvEpgTime)

    val artistText: CustomTextView = view.findViewById(R.id.tvArtistName)

    val songText: CustomTextView = view.findViewById(R.id.tvSongName)

    val pauseIcon: ImageView = view.findViewById(R.id.imageViewPause)

    init {
        // Clips the cover image to its view outline, so the picture takes the shape of its
        // background.
        coverImage.clipToOutline = true
        // position is offset by the header row
        view.setOnClickListener { if (adapterPosition != RecyclerView.NO_POSITION) mediaActionsListener.onEpgItemClicked(adapterPosition - 1) }
    }
}
