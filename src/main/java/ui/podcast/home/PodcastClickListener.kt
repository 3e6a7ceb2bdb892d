/*
 * Receives the identifier string of the podcast the user selected.
 */
package ui.podcast.home

interface PodcastClickListener {

    fun onPodcastClicked(id: String)
}
