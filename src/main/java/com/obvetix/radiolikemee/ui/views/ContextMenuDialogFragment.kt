/*
 * Shows a full-screen menu for one media item, with follow, share, sleep timer, set alarm and
 * close actions. newInstance packs the item and its favorite flag into the arguments, and onCreate
 * reads them back. onCreateView inflates the layout and wires the clicks, then onActivityCreated,
 * which runs after the view exists, sets the favorite icons and the window. Each handled click
 * calls a PlayerCallback or ShareHelper and dismisses. setMediaActionsListener must be called
 * before the alarm, favorite or sleep actions are tapped, or reading the lateinit field throws.
 */
package com.obvetix.radiolikemee.ui.views

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView

import androidx.fragment.app.DialogFragment

import com.obvetix.radiolikemee.music.RadioMediaSource
import com.obvetix.radiolikemee.music.model.MediaItemData
import ui.sticky.PlayerCallback
import com.obvetix.ui_controls.controls.fonts.CustomTextView

import de.regiocast.barbaradio.R

import app.util.ShareHelper

class ContextMenuDialogFragment : DialogFragment(), View.OnClickListener {
    private lateinit var mediaActionsListener: PlayerCallback
    private lateinit var mediaItemData: MediaItemData
    private var isFavorite: Boolean = false
    private lateinit var tvFavorite: CustomTextView
    private lateinit var tvMediaTitle: CustomTextView

    companion object {
        /**
         * The argument keys here must match those read in onCreate.
         */
        fun newInstance(mediaItemData: MediaItemData, isFavorite: Boolean): ContextMenuDialogFragment {
            val fragment = ContextMenuDialogFragment()
            val bundle = Bundle()
            bundle.putParcelable("extraMediaItem", mediaItemData)
            bundle.putBoolean("extraIsStationFavorite", isFavorite)
            fragment.setArguments(bundle)
            return fragment
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The title star shows the current state, while the action shows the opposite icon with an
        // unfollow or follow label.
        val imageRes = if (isFavorite) R.drawable.star_active_drawable else R.drawable.star_inactive_drawable
        tvMediaTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, imageRes, 0)
        val favoriteImage =
            if (isFavorite) R.drawable.star_context_inactive_drawable else R.drawable.star_context_active_drawable
        tvFavorite.setCompoundDrawablesWithIntrinsicBounds(favoriteImage, 0, 0, 0)
        tvFavorite.setText(if (isFavorite) R.string.context_menu_unfollow else R.string.context_menu_follow)
        // Stretches the dialog window to full width and height and sets its animation style. The
        // two flags are added only from API 21 and API 19 respectively.
        getDialog()?.let { dialog ->
            val window = dialog.window
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window?.attributes?.windowAnimations = R.style.ContextMenuAnimation
            val sdkVersion = Build.VERSION.SDK_INT
            if (sdkVersion >= 21 && window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            }
            if (sdkVersion >= 19 && window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or a missing item throw IllegalArgumentException, while a missing
        // favorite flag reads as false.
        val arguments = arguments ?: throw IllegalArgumentException("Arguments not supplied to context menu")
        mediaItemData = arguments.getParcelable("extraMediaItem")
            ?: throw IllegalArgumentException("Media item must not be null")
        isFavorite = arguments.getBoolean("extraIsStationFavorite", false)
        // This is called in onCreate because a DialogFragment style must be set before its dialog
        // is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullscreenDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.context_menu_new, container, false)
        // These two views are kept in fields because onActivityCreated updates them after
        // inflation.
        tvMediaTitle = view.findViewById(R.id.tvMediaTitle) as CustomTextView
        tvFavorite = view.findViewById(R.id.tvFavorite) as CustomTextView
        tvFavorite.setOnClickListener(this)
        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)
        view.findViewById<CustomTextView>(R.id.tvClose).setOnClickListener(this)
        view.findViewById<CustomTextView>(R.id.tvShare).setOnClickListener(this)
        view.findViewById<CustomTextView>(R.id.tvSleep).setOnClickListener(this)
        val alarmTextView = view.findViewById(R.id.tvAlarm) as CustomTextView
        alarmTextView.setOnClickListener(this)
        tvMediaTitle.text = mediaItemData.mediaTitle
        val type = mediaItemData.mediaType
        var visibility = View.VISIBLE
        // Only podcast and favourite podcast items hide the alarm action; every other type keeps
        // it visible.
        if (type == RadioMediaSource.MediaType.PODCAST || type == RadioMediaSource.MediaType.FAVOURITE_PODCAST) {
            visibility = View.GONE
        }
        alarmTextView.visibility = visibility
        return view
    }

    fun setMediaActionsListener(mediaActionsListener: PlayerCallback) {
        this.mediaActionsListener = mediaActionsListener
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tvAlarm -> {
                // The alarm action passes the item's flowId, which may be null, to onSetAlarm.
                mediaActionsListener.onSetAlarm(mediaItemData.elementInfo?.flowId)
                dismiss()
            }
            R.id.tvFavorite -> {
                mediaActionsListener.onFavorite()
                dismiss()
            }
            // The close icon and the close text both just dismiss, with no callback.
            R.id.ivClose, R.id.tvClose -> {
                dismiss()
            }
            R.id.tvShare -> {
                // Sharing needs an attached context. When the fragment is detached, the tap does
                // nothing and the dialog stays open. The flowId passed on may be null.
                val ctx = context
                if (ctx != null) {
                    ShareHelper.share(
                        ctx,
                        mediaItemData.mediaTitle,
                        mediaItemData.mediaType,
                        mediaItemData.elementInfo?.flowId
                    )
                    dismiss()
                }
            }
            R.id.tvSleep -> {
                mediaActionsListener.onSleepTimer(mediaItemData)
                dismiss()
            }
            else -> {
                // no-op
            }
        }
    }
}
