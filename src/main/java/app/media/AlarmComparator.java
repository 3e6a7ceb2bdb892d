/*
 * Orders alarms by time of day, earliest first, by parsing each alarm's hour and minute with an
 * HH:mm format and comparing the parsed times.
 */
package app.media;

import android.content.Context;

import com.obvetix.radiolikemee.model.Alarm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class AlarmComparator implements Comparator <Alarm> {

    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    public AlarmComparator(Context context){

    }

    private String formatTime(int hourOfDay, int minute) {
        // There is no zero padding, so hour 7 and minute 5 give "7:5", which the HH:mm parse still
        // reads as 07:05.
        return hourOfDay + ":" + minute;
    }

    @Override
    public int compare(Alarm first, Alarm second) {
        Date d1 = null;
        Date d2 = null;

        try {
            d1 = timeFormat.parse(formatTime(first.getHour(), first.getMinute()));
            d2 = timeFormat.parse(formatTime(second.getHour(), second.getMinute()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Both times parse onto the same day, so comparing milliseconds compares time of day: 7:5
        // sorts before 13:30.
        return Long.compare(d1.getTime(), d2.getTime());  //ascending
    }
}
