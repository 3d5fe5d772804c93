/*
 * Robolectric tests of the notes list, driven through its views. Each test seeds notes with store,
 * opens NotesActivity with a full setup() and waits with settle until the progress bar is gone. It
 * then clicks rows, chips, sheets and dialogs and checks the rendered rows, the status text, the
 * preferences and what stored() reads back from disk. Editor round trips are played by taking the
 * intent the activity started and answering it with receiveResult and an editorResult. Delayed
 * work is advanced with idle, and the backup tests chain the reminder dialog, a sign-in result and
 * the folder returned by drive().
 */
package com.velradex.voicediary.activities;

import static com.velradex.voicediary.activities.LockInput.idle;
import static com.velradex.voicediary.activities.LockInput.prefs;
import static com.velradex.voicediary.activities.SettingsDriveSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.chip.Chip;
import com.google.android.flexbox.FlexboxLayout;
import com.velradex.voicediary.R;
import com.velradex.voicediary.custom_classes.Item;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.resources2.ArrayRes;
import app.resources2.StringResources;
import standin.GoogleSignInScreen;

/**
 * The notes list screen, started as the app starts it, on notes stored in the app's own format.
 */
@RunWith(RobolectricTestRunner.class)
public class NotesActivityTest {

    /**
     * Writes the notes in the order given; tests pass them newest first, the order the list shows
     * unless ascending_order is set.
     */
    static void store(Item... notes) throws Exception {
        writeNotes(data(), notes);
    }

    /**
     * Reads back what the activity persisted, so assertions check the saved data and not only the
     * screen.
     */
    static ArrayList<Item> stored() throws Exception {
        return readNotes(data());
    }

    /**
     * Every load, search and sort in these tests is followed by this wait, which treats a GONE
     * progress bar as the sign that the list has been refilled.
     */
    static void settle(NotesActivity a) throws InterruptedException {
        waitUntil(0, () -> NotesActivity.getProgressBar(a).getVisibility() == View.GONE);
    }

    static NotesActivity open() throws InterruptedException {
        // setup() runs the activity through create, start and resume, so its initial load has been
        // started before settle waits on it.
        NotesActivity a = Robolectric.buildActivity(NotesActivity.class).setup().get();
        settle(a);
        return a;
    }

    static List<View> children(RecyclerView r) {
        // With no item animator, inserts and removals apply at once instead of leaving animating
        // children behind.
        r.setItemAnimator(null);
        // A 40000 px height gives every bound row a child view, so the child count is the row
        // count rather than what a phone screen would hold. Laying out also shows the last row,
        // which is what makes the list load its next page.
        r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 1080, 40000);
        List<View> views = new ArrayList<>();
        for (int i = 0; i < r.getChildCount(); i++) {
            views.add(r.getChildAt(i));
        }
        return views;
    }

    /**
     * Titles in layout order, so index 0 is the top row.
     */
    static List<String> rows(Activity a) {
        List<String> titles = new ArrayList<>();
        for (View row : children(a.findViewById(R.id.notes_recycler))) {
            titles.add(((TextView) row.findViewById(R.id.title_text)).getText().toString());
        }
        return titles;
    }

    static void clickRow(Activity a, int row, int id) {
        children(a.findViewById(R.id.notes_recycler)).get(row).findViewById(id).performClick();
        // 250 ms lets the work posted by the click run before the test looks for the dialog, sheet
        // or editor it opens.
        idle(250);
    }

    static void search(NotesActivity a, String query) throws InterruptedException {
        EditText edit = a.findViewById(R.id.search_edit);
        edit.setText(query);
        // Fires the field's editor action the way the keyboard's search key does.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle(a);
    }

    static String status(NotesActivity a) {
        return NotesActivity.getStatusText(a).getText().toString();
    }

    static Intent editorResult(Item item, boolean fromEdit) {
        Intent result = new Intent().putExtra("latestItem", item).putExtra("FROM_EDIT", fromEdit);
        // A new note also carries "item_id_assigned" with its id, and an edit does not; FROM_EDIT
        // tells the activity which case it is handling.
        return fromEdit ? result : result.putExtra("item_id_assigned", item.getUniqueItemId());
    }

    /** The editor works on its own copy of the note it is given. */
    static Item copy(Intent editor) {
        Item item = (Item) editor.getSerializableExtra("item");
        return item.clone(item);
    }

    /** Notes 1 to 25, newest first. */
    static void storeMoreThanAPage() throws Exception {
        // Note n falls on day 26 - n, so note 1 is the newest and note 25 the oldest, and 25 notes
        // are more than one 20-row page.
        Item[] notes = new Item[25];
        for (int i = 0; i < 25; i++) {
            notes[i] = note(i + 1, "note " + (i + 1), "Jan " + (25 - i) + ", 2024");
        }
        store(notes);
    }

    @Test
    public void listsStoredNotesTwentyRowsAPage() throws Exception {
        storeMoreThanAPage();
        NotesActivity a = open();
        List<String> firstPage = rows(a);
        // The first layout shows one page of 20 rows, with the newest note on top.
        assertEquals(20, firstPage.size());
        assertEquals("note 1", firstPage.get(0));
        // Showing the page's last row brought in the next page.
        idle(500);
        // 25 rows are now shown, every stored note.
        assertEquals(25, rows(a).size());
        // With notes present, the sort control shows and the empty state is hidden.
        assertEquals(View.VISIBLE, a.findViewById(R.id.sort_container).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.empty_layout).getVisibility());
    }

    @Test
    public void aDeleteAtTheTopOfALongListAndTheNextPageAreToldToTheList() throws Exception {
        storeMoreThanAPage();
        NotesActivity a = open();
        RecyclerView list = a.findViewById(R.id.notes_recycler);
        // the rows the list has been told of, counted as the list counts them
        int[] told = {list.getAdapter().getItemCount()};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                told[0] += count;
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                told[0] -= count;
            }
        });
        // a phone's height: the page's last row is not shown yet
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Tapping right_frame on the top row opens the delete confirmation.
        list.getChildAt(0).findViewById(R.id.right_frame).performClick();
        idle(250);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_delete).performClick();
        idle(500);
        // The notifications sent for the delete account for the new count.
        assertEquals(told[0], list.getAdapter().getItemCount());
        // The full-height layout shows the last row, so after the next idle the rest arrive: 25
        // stored less the one deleted gives 24.
        assertEquals(20, rows(a).size());
        idle(500);
        assertEquals(24, rows(a).size());
        assertEquals(told[0], list.getAdapter().getItemCount());
    }

    @Test
    public void withoutNotesTheEmptyStateOpensTheEditorAndKeepsTheFirstNote() throws Exception {
        NotesActivity a = open();
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty_layout).getVisibility());
        // With nothing stored, the empty state shows and carries the empty-notes title.
        assertEquals(a.getString(StringResources.emptyNotesTitle), ((TextView) a.findViewById(R.id.empty_title)).getText().toString());
        a.findViewById(R.id.empty_layout).performClick();
        // The tap on the empty state launched the editor with "Main" as its origin.
        Intent editor = shadowOf(a).getNextStartedActivity();
        assertEquals(EditNotesActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("Main", editor.getStringExtra("isFrom"));
        // FROM_EDIT false makes this the first note, with id 1.
        shadowOf(a).receiveResult(editor, Activity.RESULT_OK, editorResult(note(1, "first", "Jan 5, 2024"), false));
        idle(500);
        assertEquals(Arrays.asList("first"), rows(a));
        assertEquals(Arrays.asList("first"), titles(stored()));
        assertEquals(View.GONE, a.findViewById(R.id.empty_layout).getVisibility());
        // The note appears in the list and in storage, the empty state hides, and the status shows
        // note_saved.
        assertEquals(a.getString(StringResources.note_saved), status(a));
    }

    @Test
    public void searchAddsAChipAndShowsTheMatchingNotes() throws Exception {
        store(note(3, "Paris trip", "Mar 1, 2024"), note(2, "Work", "Feb 1, 2024"), note(1, "back to paris", "Jan 1, 2024"));
        NotesActivity a = open();
        // The query is trimmed and lower-cased into the chip "paris", and matching ignores case,
        // so "Paris trip" and "back to paris" both match.
        search(a, " PARIS ");
        FlexboxLayout chips = a.findViewById(R.id.chip_group);
        // The chip group holds one other child besides the chips (it has 1 child when there is no
        // chip), and the new chip goes at index 0.
        assertEquals(2, chips.getChildCount());
        assertEquals("paris", ((Chip) chips.getChildAt(0)).getText().toString());
        // Matches keep their stored order, and the search field is emptied once the chip is added.
        assertEquals("", ((EditText) a.findViewById(R.id.search_edit)).getText().toString());
        assertEquals(Arrays.asList("Paris trip", "back to paris"), rows(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.clear_filter_layout).getVisibility());
    }

    @Test
    public void aBlankSearchOnlyAsksForText() throws Exception {
        store(note(2, "Work", "Feb 1, 2024"), note(1, "Home", "Jan 1, 2024"));
        NotesActivity a = open();
        // Whitespace-only input adds no chip and only shows the searchTextEmpty toast, leaving the
        // list as it was.
        search(a, "   ");
        assertEquals(a.getString(StringResources.searchTextEmpty), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((FlexboxLayout) a.findViewById(R.id.chip_group)).getChildCount());
        assertEquals(Arrays.asList("Work", "Home"), rows(a));
    }

    @Test
    public void theDatePickerFiltersByTheChosenDay() throws Exception {
        store(note(3, "later", "Feb 1, 2024"), note(2, "evening", "Jan 5, 2024"), note(1, "morning", "Jan 5, 2024"));
        NotesActivity a = open();
        // Tapping content_layout opens the date picker fragment under the tag looked up next.
        a.findViewById(R.id.content_layout).performClick();
        idle(100);
        CalendarDatePickerDialogFragment picker = (CalendarDatePickerDialogFragment) a.getSupportFragmentManager().findFragmentByTag("fragment_date_picker_name");
        // Months are zero-based here, as in Calendar, so 0 is the first month; only the two notes
        // dated that day remain.
        picker.onDayOfMonthSelected(2024, 0, 5);
        picker.getDialog().findViewById(R.id.done_button).performClick();
        settle(a);
        // The chip shows the day in the same text form the notes store.
        assertEquals("Jan 5, 2024", ((Chip) ((FlexboxLayout) a.findViewById(R.id.chip_group)).getChildAt(0)).getText().toString());
        assertEquals(Arrays.asList("evening", "morning"), rows(a));
    }

    @Test
    public void chipsMatchAllOrAnyAndClearFiltersBringsBackTheList() throws Exception {
        store(note(3, "red apple", "Mar 1, 2024"), note(2, "red car", "Feb 1, 2024"), note(1, "green apple", "Jan 1, 2024"));
        NotesActivity a = open();
        search(a, "red");
        search(a, "apple");
        // Two or more chips show the match-all/match-any hint.
        assertEquals(View.VISIBLE, a.findViewById(R.id.filter_hint_layout).getVisibility());
        // By default a note must match every chip; only "red apple" has both words.
        assertEquals(Arrays.asList("red apple"), rows(a));
        // label_right switches to match-any, which brings back all three notes, and label_left
        // switches back to match-all.
        a.findViewById(R.id.label_right).performClick();
        settle(a);
        assertEquals(Arrays.asList("red apple", "red car", "green apple"), rows(a));
        a.findViewById(R.id.label_left).performClick();
        settle(a);
        assertEquals(Arrays.asList("red apple"), rows(a));
        FlexboxLayout chips = a.findViewById(R.id.chip_group);
        ((Chip) chips.getChildAt(0)).performCloseIconClick();
        settle(a);
        assertEquals(View.GONE, a.findViewById(R.id.filter_hint_layout).getVisibility());
        assertEquals(Arrays.asList("red apple", "green apple"), rows(a));
        // Clearing drops every chip and restores the full list straight away, with no settle
        // needed.
        a.findViewById(R.id.clear_filter_layout).performClick();
        assertEquals(1, chips.getChildCount());
        assertEquals(Arrays.asList("red apple", "red car", "green apple"), rows(a));
    }

    @Test
    public void sortTogglesTheDateOrderAndKeepsItInThePreferences() throws Exception {
        // Stored out of date order and across a year boundary, so the rows follow the dates, not
        // the stored order or the titles.
        store(note(3, "March", "Mar 1, 2024"), note(1, "December", "Dec 31, 2023"), note(2, "January", "Jan 15, 2024"));
        NotesActivity a = open();
        a.findViewById(R.id.sort_container).performClick();
        settle(a);
        assertEquals(Arrays.asList("December", "January", "March"), rows(a));
        // The default passed to getBoolean is the opposite of the expected value, so each
        // assertion passes only if the key was actually written.
        assertTrue(prefs().getBoolean("ascending_order", false));
        a.findViewById(R.id.sort_container).performClick();
        settle(a);
        assertEquals(Arrays.asList("March", "January", "December"), rows(a));
        assertFalse(prefs().getBoolean("ascending_order", true));
    }

    @Test
    public void theChosenOrderComesBackOnTheNextVisitAndAnAddThenAnEditKeepsEveryNote() throws Exception {
        store(note(3, "March", "Mar 1, 2024"), note(2, "February", "Feb 1, 2024"), note(1, "January", "Jan 1, 2024"));
        NotesActivity first = open();
        // The order chosen in the first activity is read back from the preferences by the second.
        first.findViewById(R.id.sort_container).performClick();
        settle(first);
        NotesActivity a = open();
        assertEquals(Arrays.asList("January", "February", "March"), rows(a));
        a.findViewById(R.id.add_button).performClick();
        idle(250);
        Intent editor = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(editor, Activity.RESULT_OK, editorResult(note(4, "April", "Apr 1, 2024"), false));
        idle(500);
        // In ascending order the new April note goes last; left_frame on the top row then opens
        // the editor on January.
        clickRow(a, 0, R.id.left_frame);
        editor = shadowOf(a).getNextStartedActivity();
        Item edited = copy(editor);
        edited.setTitle(edited.getTitle() + ", edited");
        shadowOf(a).receiveResult(editor, Activity.RESULT_OK, editorResult(edited, true));
        idle(500);
        // Storage keeps the displayed ascending order, with the edit in place and no note lost or
        // doubled.
        assertEquals(Arrays.asList("January, edited", "February", "March", "April"), titles(stored()));
    }

    @Test
    public void sortUnderAFilterOrdersTheMatchesAndTheWholeList() throws Exception {
        store(note(3, "red b", "Mar 1, 2024"), note(2, "blue", "Feb 1, 2024"), note(1, "red a", "Jan 1, 2024"));
        NotesActivity a = open();
        // Sorting while filtered orders the matches, and the whole list is shown in the same order
        // when the filter is cleared.
        search(a, "red");
        a.findViewById(R.id.sort_container).performClick();
        settle(a);
        assertEquals(Arrays.asList("red a", "red b"), rows(a));
        assertTrue(prefs().getBoolean("ascending_order", false));
        a.findViewById(R.id.clear_filter_layout).performClick();
        assertEquals(Arrays.asList("red a", "blue", "red b"), rows(a));
    }

    @Test
    public void aRowOpensItsNoteInTheDetailSheet() throws Exception {
        // note() is given a photo file and a recording file; the sheet should show one photo and
        // one recording.
        Item trip = note(2, "Trip", "Feb 1, 2024", "beach.jpg", "voice_one.m4a");
        // Sticker position 2 shows the label at index 2 of sticker_labels.
        trip.setSticker_position(2);
        store(trip, note(1, "Home", "Jan 1, 2024"));
        NotesActivity a = open();
        clickRow(a, 0, R.id.card_view);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(a.findViewById(R.id.detail_sheet)).getState());
        assertEquals("Feb 1, 2024", ((TextView) a.findViewById(R.id.detail_date)).getText().toString());
        assertEquals("Trip", ((TextView) a.findViewById(R.id.detail_title)).getText().toString());
        // The message checked is the one note() gives a note titled "Trip".
        assertEquals("Trip text", ((TextView) a.findViewById(R.id.detail_message)).getText().toString());
        assertEquals(a.getResources().getStringArray(ArrayRes.sticker_labels)[2], ((TextView) a.findViewById(R.id.sticker_text)).getText().toString());
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.photo_recycler)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.voice_layout).getVisibility());
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.voice_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void aRowWhoseDateHasNoCommaOpensItsNote() throws Exception {
        // The date has no comma, and tapping the row must still open the sheet.
        store(note(1, "Trip", "5 Feb 2024"));
        NotesActivity a = open();
        clickRow(a, 0, R.id.card_view);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(a.findViewById(R.id.detail_sheet)).getState());
        assertEquals("Trip", ((TextView) a.findViewById(R.id.detail_title)).getText().toString());
    }

    @Test
    public void aNewNoteFromTheEditorIsInsertedInDateOrderAndSaved() throws Exception {
        store(note(3, "March", "Mar 1, 2024"), note(1, "January", "Jan 1, 2024"));
        NotesActivity a = open();
        a.findViewById(R.id.add_button).performClick();
        idle(250);
        Intent editor = shadowOf(a).getNextStartedActivity();
        assertEquals(EditNotesActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("Main", editor.getStringExtra("isFrom"));
        // The add-note intent carries 3 as item_unique_number, with notes 3 and 1 stored.
        assertEquals(3, editor.getIntExtra("item_unique_number", 0));
        shadowOf(a).receiveResult(editor, Activity.RESULT_OK, editorResult(note(4, "February", "Feb 10, 2024"), false));
        idle(500);
        // The new note sits between the two by date in the newest-first order, and it is saved in
        // that same place.
        assertEquals(Arrays.asList("March", "February", "January"), rows(a));
        assertEquals(Arrays.asList("March", "February", "January"), titles(stored()));
        assertEquals(a.getString(StringResources.note_saved), status(a));
    }

    @Test
    public void anEditedNoteFromTheEditorIsShownAndSaved() throws Exception {
        store(note(3, "March", "Mar 1, 2024"), note(2, "February", "Feb 1, 2024"), note(1, "January", "Jan 1, 2024"));
        NotesActivity a = open();
        clickRow(a, 1, R.id.left_frame);
        Intent editor = shadowOf(a).getNextStartedActivity();
        // left_frame opens the editor for editing, with the note of that row, id 2, in the "item"
        // extra.
        assertEquals("Edit", editor.getStringExtra("isFrom"));
        Item edited = copy(editor);
        assertEquals(2, edited.getUniqueItemId());
        edited.setTitle("February, edited");
        shadowOf(a).receiveResult(editor, Activity.RESULT_OK, editorResult(edited, true));
        idle(500);
        assertEquals(Arrays.asList("March", "February, edited", "January"), rows(a));
        assertEquals(Arrays.asList("March", "February, edited", "January"), titles(stored()));
        assertEquals(a.getString(StringResources.note_saved), status(a));
    }

    @Test
    public void anEditFromTheDetailSheetRefreshesTheSheetAndIsSaved() throws Exception {
        store(note(2, "February", "Feb 1, 2024"), note(1, "January", "Jan 1, 2024"));
        NotesActivity a = open();
        clickRow(a, 1, R.id.card_view);
        // The sheet's edit button opens the editor on the note shown in the sheet.
        a.findViewById(R.id.edit_button).performClick();
        Intent editor = shadowOf(a).getNextStartedActivity();
        assertEquals("Edit", editor.getStringExtra("isFrom"));
        Item edited = copy(editor);
        edited.setMessage("a longer message");
        shadowOf(a).receiveResult(editor, Activity.RESULT_OK, editorResult(edited, true));
        // The sheet shows the new message as soon as the result arrives; the save is checked only
        // after the idle.
        assertEquals("a longer message", ((TextView) a.findViewById(R.id.detail_message)).getText().toString());
        idle(500);
        assertEquals("a longer message", stored().get(1).getMessage());
    }

    @Test
    public void anEditedDateMovesTheNoteToItsPlace() throws Exception {
        store(note(3, "March", "Mar 1, 2024"), note(2, "February", "Feb 1, 2024"), note(1, "January", "Jan 1, 2024"));
        NotesActivity a = open();
        clickRow(a, 2, R.id.left_frame);
        // peekNextStartedActivity reads the intent without consuming it, so getNextStartedActivity
        // still returns it for receiveResult.
        Item edited = copy(shadowOf(a).peekNextStartedActivity());
        edited.setDate("Apr 2, 2024");
        // Both date fields are set, since the note keeps its date in a text form and a numeric
        // form.
        edited.setDate_with_month_numeric("Apr-2-2024");
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, editorResult(edited, true));
        // This idle is longer than for other edits because moving a note takes longer to complete.
        // The date moves January to the top of the newest-first list, and storage follows that
        // order.
        idle(1100);
        assertEquals(Arrays.asList("January", "March", "February"), rows(a));
        assertEquals(Arrays.asList("January", "March", "February"), titles(stored()));
    }

    @Test
    public void anEditUnderAFilterThatNoLongerMatchesLeavesTheFilterButIsSaved() throws Exception {
        store(note(3, "red trip", "Mar 1, 2024"), note(2, "blue", "Feb 1, 2024"), note(1, "red home", "Jan 1, 2024"));
        NotesActivity a = open();
        search(a, "red");
        clickRow(a, 1, R.id.left_frame);
        Intent editor = shadowOf(a).getNextStartedActivity();
        Item edited = copy(editor);
        // Title and message are both changed so that no "red" remains anywhere in the note.
        edited.setTitle("home");
        edited.setMessage("home text");
        shadowOf(a).receiveResult(editor, Activity.RESULT_OK, editorResult(edited, true));
        idle(500);
        // The filter stays on and the note leaves the filtered rows, but it is still saved in its
        // own place with the removed_from_filter status.
        assertEquals(Arrays.asList("red trip"), rows(a));
        assertEquals(Arrays.asList("red trip", "blue", "home"), titles(stored()));
        assertEquals(a.getString(StringResources.removed_from_filter), status(a));
    }

    @Test
    public void deletingARowRemovesTheNoteWithItsPhotosAndRecordings() throws Exception {
        Item trip = note(2, "Trip", "Feb 1, 2024", "beach.jpg", "voice_one.m4a");
        store(trip, note(1, "Home", "Jan 1, 2024"));
        NotesActivity a = open();
        // right_frame opens the delete confirmation for the top row.
        clickRow(a, 0, R.id.right_frame);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_delete).performClick();
        idle(500);
        assertEquals(Arrays.asList("Home"), rows(a));
        assertEquals(Arrays.asList("Home"), titles(stored()));
        // The photo file and the recording file, at the paths trip holds, are deleted along with
        // the note.
        assertFalse(new File(trip.getPaths_list().get(0)).exists());
        assertFalse(new File(trip.getVoicePaths_list().get(0)).exists());
        assertEquals(a.getString(StringResources.deleted), status(a));
    }

    @Test
    public void deletingTheLastNoteFromTheSheetRemovesTheNotesFile() throws Exception {
        store(note(1, "Only", "Jan 1, 2024"));
        NotesActivity a = open();
        clickRow(a, 0, R.id.card_view);
        // info_button in the sheet opens a dialog whose content_layout deletes the note.
        a.findViewById(R.id.info_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.content_layout).performClick();
        idle(650);
        // With the only note gone, the sheet collapses, the notes file under data() is removed and
        // the empty state returns.
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.from(a.findViewById(R.id.detail_sheet)).getState());
        assertFalse(new File(data(), "DiaryContent/DiaryNotes").exists());
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty_layout).getVisibility());
    }

    @Test
    public void deletingOneRecordingKeepsTheNoteAndItsOtherRecording() throws Exception {
        Item trip = note(2, "Trip", "Feb 1, 2024", "voice_one.m4a", "voice_two.m4a");
        store(trip, note(1, "Home", "Jan 1, 2024"));
        NotesActivity a = open();
        deleteFirstRecordingInTheSheet(a, 0);
        // Only the first recording's name and file go; the second stays on disk and in the note.
        assertEquals(Arrays.asList("voice_two.m4a"), stored().get(0).getVoiceName_list());
        assertFalse(new File(trip.getVoicePaths_list().get(0)).exists());
        assertTrue(new File(trip.getVoicePaths_list().get(1)).exists());
        assertEquals(a.getString(StringResources.deleted), status(a));
    }

    static void deleteFirstRecordingInTheSheet(Activity a, int row) {
        clickRow(a, row, R.id.card_view);
        // The first recording's menu opens a dialog whose cancel_item deletes that recording.
        children(a.findViewById(R.id.voice_recycler)).get(0).findViewById(R.id.menu_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_item).performClick();
        idle(250);
    }

    @Test
    public void deletingUnderAFilterRemovesThatNoteOnly() throws Exception {
        Item home = note(1, "red home", "Jan 1, 2024", "voice_one.m4a", "voice_two.m4a");
        store(note(3, "red trip", "Mar 1, 2024"), note(2, "blue", "Feb 1, 2024"), home);
        NotesActivity a = open();
        search(a, "red");
        // the second match is the third note of the whole list
        deleteFirstRecordingInTheSheet(a, 1);
        // Storage is indexed over the whole list, so the filtered match at row 1 is stored at
        // index 2.
        assertEquals(Arrays.asList("voice_two.m4a"), stored().get(2).getVoiceName_list());
        assertFalse(new File(home.getVoicePaths_list().get(0)).exists());
        // Back closes the detail sheet before the row's delete button is tapped.
        a.onBackPressed();
        clickRow(a, 1, R.id.right_frame);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_delete).performClick();
        idle(500);
        assertEquals(Arrays.asList("red trip"), rows(a));
        assertEquals(Arrays.asList("red trip", "blue"), titles(stored()));
        a.findViewById(R.id.clear_filter_layout).performClick();
        // Clearing the filter shows that only the deleted match left the whole list.
        assertEquals(Arrays.asList("red trip", "blue"), rows(a));
    }

    /** Once due, the reminder sheet shows 2 s after the list; its sign-in button leads to Google's sign-in screen. */
    static void signInFromTheReminder(NotesActivity a) {
        // 2250 ms is past the 2 s delay before the sheet shows.
        idle(2250);
        ShadowDialog.getLatestDialog().findViewById(R.id.sign_in_button).performClick();
        Intent signIn = shadowOf(a).getNextStartedActivity();
        // The sign-in screen's result is passed back as if the user had signed in.
        shadowOf(a).receiveResult(signIn, Activity.RESULT_OK, GoogleSignInScreen.signIn(a, "me@example.com"));
    }

    static void backUp(NotesActivity a) throws InterruptedException {
        signInFromTheReminder(a);
        // The first wait ends once an uploaded file id is known.
        waitUntil(0, () -> NotesActivity.getUploadedFileId(a) != null);
        // The old copy goes 3 s after the storage check has answered.
        waitUntil(3000, () -> status(a).startsWith(a.getString(StringResources.statusPrefix)));
    }

    @Test
    public void backupFromTheReminderUploadsTheNotesAndReplacesTheOldCopy() throws Exception {
        // The argument is the only difference from the low-space test below, which passes 10L.
        File drive = drive(null);
        // An earlier backup under the same name, which the new upload should replace.
        put(new File(drive, "old"), "VoiceDiaryBackup.zip", "");
        // A last-shown time of 0 makes the reminder due when the list opens.
        prefs().edit().putLong("backupDialogShownTime", 0L).commit();
        store(note(1, "Kept", "Jan 1, 2024"));
        NotesActivity a = open();
        backUp(a);
        String name = a.getString(StringResources.backupFileName) + ".zip";
        assertEquals(a.getString(StringResources.statusPrefix) + " " + name, status(a));
        assertArrayEquals(new String[]{name}, driveNames(drive));
        // The only file, in the first folder of drive, is the uploaded zip, and it holds the notes
        // file under DiaryAppData.
        try (ZipFile zip = new ZipFile(drive.listFiles()[0].listFiles()[0])) {
            assertTrue(zip.getEntry("DiaryAppData/DiaryContent/DiaryNotes") != null);
        }
    }

    @Test
    public void theFirstBackupIsStoredUnderTheNameTheStatusShows() throws Exception {
        File drive = drive(null);
        prefs().edit().putLong("backupDialogShownTime", 0L).commit();
        store(note(1, "Kept", "Jan 1, 2024"));
        NotesActivity a = open();
        backUp(a);
        // With no old copy in drive, the backup is still stored under the name the status shows.
        assertArrayEquals(new String[]{a.getString(StringResources.backupFileName) + ".zip"}, driveNames(drive));
    }

    @Test
    public void theBackupReminderWaitsForTheChosenInterval() throws Exception {
        prefs().edit().putInt("backup_chip", 1)
                .putLong("backupDialogShownTime", System.currentTimeMillis() - 25 * 3600000L).commit();
        store(note(1, "Kept", "Jan 1, 2024"));
        open();
        idle(2250);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aBackupLargerThanTheFreeDriveSpaceIsNotUploaded() throws Exception {
        File drive = drive(10L);
        prefs().edit().putLong("backupDialogShownTime", 0L).commit();
        store(note(1, "Kept", "Jan 1, 2024"));
        NotesActivity a = open();
        signInFromTheReminder(a);
        // The upload stops at the storage check: the low-storage toast shows, the status reads
        // not_enough_space and nothing reaches drive.
        waitUntil(0, () -> a.getString(StringResources.storageLowMessage).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(a.getString(StringResources.not_enough_space), status(a));
        assertEquals(0, driveNames(drive).length);
    }

    @Test
    public void aSetPasswordShowsTheLockScreenFirstAndCancellingItLeaves() throws Exception {
        prefs().edit().putBoolean("password_set", true).commit();
        store(note(1, "Secret", "Jan 1, 2024"));
        // No settle here, since the lock screen is launched before the list is used.
        NotesActivity a = Robolectric.buildActivity(NotesActivity.class).setup().get();
        Intent lock = shadowOf(a).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
        // Cancelling the lock screen finishes the activity.
        shadowOf(a).receiveResult(lock, Activity.RESULT_CANCELED, null);
        assertTrue(a.isFinishing());
    }
}
