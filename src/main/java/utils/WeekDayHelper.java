/*
 * Converts a list of weekday strings to row indices in the same order, keeping duplicates.
 */
package utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps stored weekdays (Calendar.DAY_OF_WEEK strings, "1" = Sunday to "7" = Saturday) to the child
 * index of a weekday row that runs Monday to Sunday: "2" gives 0 and "1" gives 6.
 */
public class WeekDayHelper {

    public static List<Integer> toIndices(List<String> days) {
        List<Integer> indices = new ArrayList<>();
        if (days != null) {
            for (String day : days) {
                // (d + 5) % 7 moves Monday to 0, so "7" gives 12 % 7 = 5; a non-numeric entry
                // throws NumberFormatException.
                indices.add((Integer.parseInt(day) + 5) % 7);
            }
        }
        return indices;
    }
}
