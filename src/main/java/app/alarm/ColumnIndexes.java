/*
 * Resolves the cursor position of each alarm column once, by name, so that row mapping can read
 * cells by index. Each field holds the result of getColumnIndex, which is -1 when the cursor lacks
 * that column.
 */
package app.alarm;

import android.database.Cursor;

public class ColumnIndexes {
    public int activeIndex;
    public int dayOfWeekFlagsIndex;
    public int idIndex;
    public int intentClassNameIndex;
    public int oneTimeIsoDatetimeIndex;
    public int payloadIndex;
    public int preNotificationSecondsIndex;
    public int preRunIntentClassNameIndex;
    public int preRunSecondsIndex;
    public int repeatingHourIndex;
    public int repeatingMinuteIndex;

    /**
     * Positions depend only on the cursor's columns, so one instance holds for every row of the
     * same cursor.
     */
    public ColumnIndexes(Cursor cursor) {
        this.idIndex = cursor.getColumnIndex("_id");
        this.activeIndex = cursor.getColumnIndex("active");
        this.oneTimeIsoDatetimeIndex = cursor.getColumnIndex("oneTimeIsoDatetime");
        this.repeatingHourIndex = cursor.getColumnIndex("repeatingHour");
        this.repeatingMinuteIndex = cursor.getColumnIndex("repeatingMinute");
        this.dayOfWeekFlagsIndex = cursor.getColumnIndex("dayOfWeekFlags");
        this.intentClassNameIndex = cursor.getColumnIndex("intentClassName");
        this.payloadIndex = cursor.getColumnIndex("payload");
        this.preRunSecondsIndex = cursor.getColumnIndex("preRunSeconds");
        this.preNotificationSecondsIndex = cursor.getColumnIndex("preNotificationSeconds");
        this.preRunIntentClassNameIndex = cursor.getColumnIndex("preRunIntentClassName");
    }
}
