package app.sort;

import com.velradex.voicediary.custom_classes.Item;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Locale;

/**
 * Compares items by parsing getDate_with_month_numeric() with the "MMM-dd-yyyy" pattern, so the
 * month must be an English abbreviation.
 */
public class ItemDateComparator implements Comparator {

    private int result;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM-dd-yyyy", Locale.US);

    public int compareDates(Item noteModel1, Item noteModel2) {

        try {
            // If either date fails to parse, the two items compare as equal.
            result = dateFormat.parse(noteModel1.getDate_with_month_numeric()).compareTo(dateFormat.parse(noteModel2.getDate_with_month_numeric()));
        } catch (ParseException e) {
            result = 0;
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareDates((Item) o1, (Item) o2);
    }
}
