/*
 * Supplies the playback notification's small icon and the intent that runs when the notification
 * is tapped; the metadata argument is not used.
 */
package app.media.browse

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.support.v4.media.MediaMetadataCompat
import com.obvetix.radiolikemee.ui.intro.IntroActivity
import com.example.android.uamp.media.NotificationContentProvider
import de.regiocast.barbaradio.R

class PlaybackNotificationProvider : NotificationContentProvider {

    override fun createContentIntent(context: Context, metadata: MediaMetadataCompat): PendingIntent? {
        val introIntent = Intent(context, IntroActivity::class.java)
        // NEW_TASK together with CLEAR_TASK starts IntroActivity in a fresh task, replacing any
        // existing activity stack.
        introIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // Request code 0 with FLAG_UPDATE_CURRENT updates and reuses the same PendingIntent on
        // each call, and FLAG_IMMUTABLE prevents other apps from changing the intent.
        return PendingIntent.getActivity(context, 0, introIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE, null)
    }

    override fun getSmallIcon(): Int? = R.drawable.ic_launcher_foreground
}
