package alarm

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.core.content.ContextCompat
import com.obvetix.radiolikemee.model.Alarm
import de.regiocast.barbaradio.R

/**
 * Large icon of the ringing notification: the radio icon for a stream alarm (type 0), the bell
 * for a tone alarm; null when the drawable can't be had.
 */
fun loadAlarmIcon(context: Context, alarm: Alarm): Bitmap? {
    val drawable = ContextCompat.getDrawable(
        context,
        if (alarm.alarmType == 0) R.drawable.radio_active_drawable else R.drawable.bell_active_drawable
    ) ?: return null
    val bitmap = Bitmap.createBitmap(
        drawable.intrinsicWidth.coerceAtLeast(1),
        drawable.intrinsicHeight.coerceAtLeast(1),
        Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(bitmap)
    drawable.setBounds(0, 0, canvas.width, canvas.height)
    drawable.draw(canvas)
    return bitmap
}
