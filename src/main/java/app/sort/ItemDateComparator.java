package app.sort;

import com.velradex.voicediary.custom_classes.Item;

import java.text.ParseException;
import java.text.ParsePosition;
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
            // A date that fails to parse sorts before every date that parses and equal to another
            // that fails, so the order stays one order whatever the list holds.
            result = dateFormat.parse(noteModel1.getDate_with_month_numeric()).compareTo(dateFormat.parse(noteModel2.getDate_with_month_numeric()));
        } catch (ParseException e) {
            result = Boolean.compare(dateFormat.parse(noteModel1.getDate_with_month_numeric(), new ParsePosition(0)) != null,
                    dateFormat.parse(noteModel2.getDate_with_month_numeric(), new ParsePosition(0)) != null);
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareDates((Item) o1, (Item) o2);
    }
}
