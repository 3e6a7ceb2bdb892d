/*
 * Turns alarm rows into AlarmVo objects, either from a database cursor or from a ContentValues map
 * keyed by the same column names. The cursor path resolves column positions through ColumnIndexes
 * and copies only non-null cells, so absent values keep the AlarmVo defaults. The ContentValues
 * path copies every key and passes null for any key that is missing.
 */
package app.alarm;

import android.content.ContentValues;
import android.database.Cursor;

import com.obvetix.radiolikemee.model.AlarmVo;

public class AlarmMapper {
    public static AlarmVo fromCursor(Cursor cursor) {
        // A new ColumnIndexes is built on each call, so the name lookup is repeated for every row
        // read.
        return fromCursorWithIndexes(cursor, new ColumnIndexes(cursor));
    }

    private static AlarmVo fromCursorWithIndexes(Cursor cursor, ColumnIndexes columnIndexes) {
        AlarmVo alarmVo = new AlarmVo();
        if (!cursor.isNull(columnIndexes.idIndex)) {
            alarmVo.setId(cursor.getLong(columnIndexes.idIndex));
        }
        if (!cursor.isNull(columnIndexes.activeIndex)) {
            // Stored as an integer; any non-zero value reads as active, so 2 gives true.
            alarmVo.setActive(cursor.getInt(columnIndexes.activeIndex) != 0);
        }
        if (!cursor.isNull(columnIndexes.oneTimeIsoDatetimeIndex)) {
            // Read as text even though the table declares this column INTEGER; SQLite converts the
            // stored value to its string form.
            alarmVo.setOneTimeIsoDatetime(cursor.getString(columnIndexes.oneTimeIsoDatetimeIndex));
        }
        if (!cursor.isNull(columnIndexes.repeatingHourIndex)) {
            alarmVo.setRepeatingHour(cursor.getInt(columnIndexes.repeatingHourIndex));
        }
        if (!cursor.isNull(columnIndexes.repeatingMinuteIndex)) {
            alarmVo.setRepeatingMinute(cursor.getInt(columnIndexes.repeatingMinuteIndex));
        }
        if (!cursor.isNull(columnIndexes.dayOfWeekFlagsIndex)) {
            alarmVo.setDayOfWeekFlags(cursor.getLong(columnIndexes.dayOfWeekFlagsIndex));
        }
        // The only column copied without a null check, matching its NOT NULL declaration in the
        // schema.
        alarmVo.setIntentClassName(cursor.getString(columnIndexes.intentClassNameIndex));
        if (!cursor.isNull(columnIndexes.payloadIndex)) {
            alarmVo.setPayload(cursor.getString(columnIndexes.payloadIndex));
        }
        if (!cursor.isNull(columnIndexes.preRunSecondsIndex)) {
            alarmVo.setPreparationRunSecondsBeforeAlarm(cursor.getLong(columnIndexes.preRunSecondsIndex));
        }
        if (!cursor.isNull(columnIndexes.preNotificationSecondsIndex)) {
            alarmVo.setPreparationNotificationSecondsBeforeAlarm(cursor.getLong(columnIndexes.preNotificationSecondsIndex));
        }
        if (!cursor.isNull(columnIndexes.preRunIntentClassNameIndex)) {
            alarmVo.setPreparationRunIntentClassName(cursor.getString(columnIndexes.preRunIntentClassNameIndex));
        }
        return alarmVo;
    }

    public static AlarmVo fromContentValues(ContentValues contentValues) {
        AlarmVo alarmVo = new AlarmVo();
        // The ContentValues getAs methods return null for absent keys or values they cannot
        // convert, so those fields receive null here.
        alarmVo.setId(contentValues.getAsLong("_id"));
        alarmVo.setActive(contentValues.getAsBoolean("active"));
        alarmVo.setDayOfWeekFlags(contentValues.getAsLong("dayOfWeekFlags"));
        alarmVo.setOneTimeIsoDatetime(contentValues.getAsString("oneTimeIsoDatetime"));
        alarmVo.setRepeatingHour(contentValues.getAsInteger("repeatingHour"));
        alarmVo.setRepeatingMinute(contentValues.getAsInteger("repeatingMinute"));
        alarmVo.setIntentClassName(contentValues.getAsString("intentClassName"));
        alarmVo.setPayload(contentValues.getAsString("payload"));
        alarmVo.setPreparationRunSecondsBeforeAlarm(contentValues.getAsLong("preRunSeconds"));
        alarmVo.setPreparationNotificationSecondsBeforeAlarm(contentValues.getAsLong("preNotificationSeconds"));
        alarmVo.setPreparationRunIntentClassName(contentValues.getAsString("preRunIntentClassName"));
        return alarmVo;
    }
}
