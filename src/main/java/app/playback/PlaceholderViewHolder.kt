/*
 * Wraps a view in a holder with no fields or binding.
 */
package app.playback

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class PlaceholderViewHolder(view: View) : RecyclerView.ViewHolder(view)
