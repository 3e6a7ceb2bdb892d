/*
 * Asks the user to confirm deleting one podcast episode. show puts the episode id in the fragment
 * arguments, and onCreate takes the parent fragment as the listener. The yes view reports the id
 * to that listener and then dismisses, while the no view only dismisses.
 */
package podcast.series.screen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.obvetix.ui_controls.controls.fonts.CustomTextView
import de.regiocast.barbaradio.R

class DeletePodcastDialog : DialogFragment() {

    companion object {
        /**
         * The id is kept in the arguments, not in a field, so a dialog that the fragment manager
         * recreates still has it.
         */
        fun show(fragmentManager: FragmentManager, episodeId: String, tag: String?) {
            val dialog = DeletePodcastDialog()
            val arguments = Bundle()
            arguments.putString("ARG_EPISODE_ID", episodeId)
            dialog.arguments = arguments
            dialog.isCancelable = true
            dialog.show(fragmentManager, tag)
        }
    }

    interface OnDialogFinish {

        fun onDeleteConfirmed(episodeId: String)

    }

    /**
     * Read once, on first use. It is null if the dialog was made without show, and then confirming
     * only dismisses.
     */
    private val episodeId by lazy {
        arguments?.getString("ARG_EPISODE_ID")
    }

    private var listener: OnDialogFinish? = null

    private fun onPositiveClick(view: View) {
        episodeId?.let { listener?.onDeleteConfirmed(it) }
        dismiss()
    }

    private fun onNegativeClick(view: View) {
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The parent fragment must implement OnDialogFinish or this cast throws, so show must be
        // given that fragment's child fragment manager.
        listener = parentFragment as OnDialogFinish
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_delete_podcast, container, false)
        view.findViewById<CustomTextView>(R.id.textViewyes).setOnClickListener { onPositiveClick(it) }
        view.findViewById<CustomTextView>(R.id.textViewNo).setOnClickListener { onNegativeClick(it) }
        return view
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        // Makes the window background transparent so only the inflated layout is visible.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
    }
}
