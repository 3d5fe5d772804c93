/*
 * Checks that ItemDateComparator puts notes in date order, oldest first, and puts a note whose
 * date has another shape ahead of all of them.
 */
package app.sort;

import static org.junit.Assert.assertEquals;

import com.velradex.voicediary.custom_classes.Item;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ItemDateComparatorTest {

    private static Item note(String title, String date) {
        Item item = new Item();
        item.setTitle(title);
        item.setDate_with_month_numeric(date);
        return item;
    }

    @Test
    public void sortsNotesByDateWithAnUnparseableDateFirst() {
        // The input is shuffled and crosses a year, so Dec-31-2023 before Jan-15-2024 shows the
        // year is compared first; "1-Feb-2024" puts the day first and is the odd one.
        List<Item> notes = new ArrayList<>(Arrays.asList(note("c", "Mar-2-2024"),
                note("undated", "1-Feb-2024"), note("a", "Dec-31-2023"), note("b", "Jan-15-2024")));
        Collections.sort(notes, new ItemDateComparator());
        assertEquals("undated", notes.get(0).getTitle());
        assertEquals("a", notes.get(1).getTitle());
        assertEquals("b", notes.get(2).getTitle());
        assertEquals("c", notes.get(3).getTitle());
    }
}
