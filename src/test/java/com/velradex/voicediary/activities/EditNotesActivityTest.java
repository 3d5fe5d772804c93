/*
 * Tests EditNotesActivity through Robolectric: new and edited notes, validation, clearing, speech
 * input, voice recording and playback, the first-run tutorial, and photos picked through
 * PhotoSelectionActivity and ImageCropActivity. Every test starts the editor with an intent shaped
 * like the app's own and acts on real views. Results are read through save, which taps the save
 * button and takes the Item from the result's latestItem extra. MediaRows is registered under the
 * MediaStore authority so the gallery finds image rows and bytes. Shared helpers such as idle,
 * prefs, ctx, note and waitUntil come from LockInput and SettingsDriveSupport.
 */
package com.velradex.voicediary.activities;

import static com.velradex.voicediary.activities.LockInput.idle;
import static com.velradex.voicediary.activities.LockInput.prefs;
import static com.velradex.voicediary.activities.SettingsDriveSupport.ctx;
import static com.velradex.voicediary.activities.SettingsDriveSupport.note;
import static com.velradex.voicediary.activities.SettingsDriveSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import app.diary.ui.RecordingAdapter;

import com.velradex.voicediary.R;
import com.velradex.voicediary.custom_classes.Item;
import com.velradex.voicediary.gallery.PhotoSelectionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditNotesActivityTest {

    @Before
    public void setUp() {
        // isFirst false keeps the first-run tutorial from covering the editor; only the tutorial
        // test clears it.
        prefs().edit().putBoolean("isFirst", false).commit();
    }

    /** Started as NotesLoadTask starts the editor for a new note. */
    private static Intent newNoteIntent() {
        // item_unique_number 4 is the last id in use, so the saved note gets 5.
        return new Intent(ctx(), EditNotesActivity.class)
                .putExtra("isFrom", "Main").putExtra("sort", false)
                .putExtra("item_unique_number", 4).putExtra("isFromActivity", true);
    }

    private static EditNotesActivity newNote() {
        return Robolectric.buildActivity(EditNotesActivity.class, newNoteIntent()).setup().get();
    }

    /**
     * Sets the text directly, as a typed edit would, without key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static Item save(EditNotesActivity activity) {
        // Only for saves meant to succeed: a refused note stays open and fails the isFinishing
        // check.
        activity.findViewById(R.id.save_button).performClick();
        idle(300);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return (Item) shadowOf(activity).getResultIntent().getSerializableExtra("latestItem");
    }

    @Test
    public void newNoteWithDateAndStickerIsSavedAndReturned() {
        EditNotesActivity activity = newNote();
        type(activity, R.id.title_field, "Trip");
        // Surrounding spaces are trimmed on save, as the message assertion shows.
        type(activity, R.id.message_field, "  We went to the sea  ");

        activity.findViewById(R.id.date_text).performClick();
        idle(100);
        CalendarDatePickerDialogFragment picker = (CalendarDatePickerDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("fragment_date_picker_name");
        // The betterpickers dialog is found by its fragment tag; month 0 is January.
        picker.onDayOfMonthSelected(2024, 0, 5);
        picker.getView().findViewById(com.codetroopers.betterpickers.R.id.done_button).performClick();
        idle(100);
        // The shown date reads "Mon d, yyyy" and the stored numeric form "Mon-d-yyyy", so Jan 5,
        // 2024 becomes Jan-5-2024.
        assertEquals("Jan 5, 2024", ((TextView) activity.findViewById(R.id.date_text)).getText().toString());

        activity.findViewById(R.id.sticker_button).performClick();
        idle(300);
        RecyclerView stickers = ShadowDialog.getLatestDialog().findViewById(R.id.sticker_list);
        // Picking the sticker at position 3 closes the dialog and sets sticker position 3 with
        // expression_03.
        stickers.findViewHolderForAdapterPosition(3).itemView.performClick();
        idle(300);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Item item = save(activity);
        Intent data = shadowOf(activity).getResultIntent();
        // FROM_EDIT false marks a new note, and item_id_assigned repeats its new id.
        assertFalse(data.getBooleanExtra("FROM_EDIT", true));
        assertEquals(5, data.getIntExtra("item_id_assigned", 0));
        assertEquals(5, item.getUniqueItemId());
        assertEquals("Trip", item.getTitle());
        assertEquals("We went to the sea", item.getMessage());
        assertEquals("Jan 5, 2024", item.getDate());
        assertEquals("Jan-5-2024", item.getDate_with_month_numeric());
        assertEquals(3, item.getSticker_position());
        assertEquals(activity.getString(R.string.expression_03), item.getExpressionMessage());
        assertTrue(item.getPaths_list().isEmpty());
        assertTrue(item.getVoicePaths_list().isEmpty());
    }

    @Test
    public void editedNoteKeepsItsIdAndComesBackAsAnEdit() throws Exception {
        // Per the assertions below, this note has id 7, the message "Old text" and one voice
        // recording named 1717000000001.
        Item note = note(7, "Old", "Mar 2, 2024", "1717000000001");
        note.setSticker_position(1);
        Intent intent = new Intent(ctx(), EditNotesActivity.class)
                .putExtra("isFrom", "Edit").putExtra("item", note).putExtra("isFromActivity", true);
        EditNotesActivity activity = Robolectric.buildActivity(EditNotesActivity.class, intent).setup().get();
        assertEquals("Old text", ((EditText) activity.findViewById(R.id.message_field)).getText().toString());
        RecyclerView recordings = activity.findViewById(R.id.recording_list);
        // The note's existing recording is listed as soon as the editor opens.
        assertEquals(1, recordings.getAdapter().getItemCount());

        type(activity, R.id.message_field, "New text");
        // Clearing the sticker sets its position to -1 and removes the expression message.
        activity.findViewById(R.id.clear_sticker_button).performClick();
        Item item = save(activity);
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("FROM_EDIT", false));
        assertEquals(7, item.getUniqueItemId());
        assertEquals("Old", item.getTitle());
        assertEquals("New text", item.getMessage());
        assertEquals("Mar-2-2024", item.getDate_with_month_numeric());
        assertEquals(-1, item.getSticker_position());
        assertNull(item.getExpressionMessage());
        // The edited note's recordings pass through unchanged.
        assertEquals(note.getVoicePaths_list(), item.getVoicePaths_list());
        assertEquals(Arrays.asList("1717000000001"), item.getVoiceName_list());
    }

    @Test
    public void aNoteWithoutMessageOrRecordingIsRefused() {
        EditNotesActivity activity = newNote();
        type(activity, R.id.title_field, "Only a title");
        // A message of only spaces counts as empty, and with no recordings save shows both
        // warnings and keeps the screen open.
        type(activity, R.id.message_field, "   ");
        activity.findViewById(R.id.save_button).performClick();
        idle(300);
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_note_warning).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_note_warning_detail).getVisibility());

        // Back discards the note: the activity finishes without a result intent.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getResultIntent());
    }

    @Test
    public void clearingTheMessageAsksFirst() {
        EditNotesActivity activity = newNote();
        EditText message = activity.findViewById(R.id.message_field);
        message.setText("Dear diary");
        activity.findViewById(R.id.clear_button).performClick();
        // The clear button asks in a dialog; cancel keeps the text, and confirm empties it and
        // hides the clear button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_cancel).performClick();
        idle(300);
        assertFalse(dialog.isShowing());
        assertEquals("Dear diary", message.getText().toString());

        activity.findViewById(R.id.clear_button).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_confirm).performClick();
        idle(300);
        assertFalse(dialog.isShowing());
        assertEquals("", message.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.clear_button).getVisibility());
    }

    @Test
    public void recognisedSpeechIsInsertedAtTheCursorAndAnErrorLeavesTheMessage() {
        // Granting RECORD_AUDIO first lets the speech button start listening at once instead of
        // asking.
        shadowOf(ctx()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        EditNotesActivity activity = newNote();
        EditText message = activity.findViewById(R.id.message_field);
        TextView speech = activity.findViewById(R.id.speech_text);
        message.setText("Hello world");
        // The cursor sits at 5, just after "Hello".
        message.setSelection(5);
        activity.findViewById(R.id.speech_button).performClick();
        // ERROR_NO_MATCH shows voice_command_7 in the speech text and leaves the message
        // untouched.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertEquals(activity.getString(R.string.voice_command_7), speech.getText().toString());
        assertEquals("Hello world", message.getText().toString());

        activity.findViewById(R.id.speech_button).performClick();
        assertEquals(activity.getString(R.string.listening), speech.getText().toString());
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("there")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        // The word is capitalised, given a full stop and inserted as " There." at the cursor, so
        // the cursor ends at 12, right after the full stop.
        assertEquals("Hello There. world", message.getText().toString());
        assertEquals(12, message.getSelectionStart());
        assertEquals("", speech.getText().toString());
    }

    @Test
    public void aMicrophoneGrantStartsWhatAskedForIt() {
        EditNotesActivity activity = newNote();
        // With no permission granted, the request is answered by hand with request code 33.
        String[] microphone = {Manifest.permission.RECORD_AUDIO};
        activity.findViewById(R.id.start_record_button).performClick();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The grant starts whichever action asked for it: here recording begins and the stop
        // button shows.
        activity.onRequestPermissionsResult(33, microphone, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.VISIBLE, activity.findViewById(R.id.stop_record_button).getVisibility());
        activity.findViewById(R.id.stop_record_button).performClick();

        activity.findViewById(R.id.speech_button).performClick();
        // When speech asked instead, the same grant starts listening and the stop button stays
        // hidden.
        activity.onRequestPermissionsResult(33, microphone, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.stop_record_button).getVisibility());
        assertEquals(activity.getString(R.string.listening), ((TextView) activity.findViewById(R.id.speech_text)).getText().toString());
    }

    @Test
    public void theRecordLabelAsksForTheMicrophoneBeforeRecording() {
        EditNotesActivity activity = newNote();
        // Without permission the record label only asks for it; recording does not start.
        activity.findViewById(R.id.record_label).performClick();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.stop_record_button).getVisibility());
    }

    @Test
    public void closingTheEditorWhileRecordingReleasesTheRecorder() {
        shadowOf(ctx()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<EditNotesActivity> editor = Robolectric.buildActivity(EditNotesActivity.class, newNoteIntent()).setup();
        editor.get().findViewById(R.id.start_record_button).performClick();
        // mediaRecorder is read by reflection from the activity so its state can be checked after
        // destroy.
        MediaRecorder recorder = ReflectionHelpers.getField(editor.get(), "mediaRecorder");
        // Leaving the editor mid-recording must leave the recorder released.
        editor.pause().stop().destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
    }

    /** Records one voice and makes the file the recorder writes, named as the list shows it. */
    private static String record(EditNotesActivity activity) throws Exception {
        // Keeps two quick recordings from starting in the same millisecond, so they get different
        // names.
        Thread.sleep(2);
        activity.findViewById(R.id.start_record_button).performClick();
        idle(200);
        activity.findViewById(R.id.stop_record_button).performClick();
        idle(100);
        RecyclerView list = activity.findViewById(R.id.recording_list);
        View row = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView;
        // The path is rebuilt from the row's title under voice_record; the shadow recorder writes
        // no file, so the file is created here.
        String path = activity.getExternalFilesDir(null) + "/VoiceDiary/DiaryAppData/voice_record/"
                + ((TextView) row.findViewById(R.id.title_text)).getText();
        assertTrue(new File(path).createNewFile());
        // Giving the path 5000 ms of media lets the shadow MediaPlayer prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
        return path;
    }

    @Test
    public void voiceIsRecordedPlayedAndDeleted() throws Exception {
        shadowOf(ctx()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        EditNotesActivity activity = newNote();
        String first = record(activity);
        String second = record(activity);
        RecyclerView list = activity.findViewById(R.id.recording_list);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;

        row.findViewById(R.id.play_button).performClick();
        RecordingAdapter adapter = (RecordingAdapter) list.getAdapter();
        // mediaPlayer is a public field on RecordingAdapter and holds a player while a row plays.
        assertTrue(adapter.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(first), shadowOf(adapter.mediaPlayer).getDataSource());

        row.findViewById(R.id.menu_button).performClick();
        // Deleting from the row menu is confirmed in a dialog; it stops playback, which leaves
        // mediaPlayer null, and drops the row.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        idle(300);
        assertEquals(1, adapter.getItemCount());
        assertNull(adapter.mediaPlayer);
        // The file goes only when the note is saved.
        assertTrue(new File(first).exists());

        Item item = save(activity);
        // Saving deletes the removed file and keeps the other, and the note lists it by path and
        // name; a recording makes an empty message acceptable.
        assertFalse(new File(first).exists());
        assertTrue(new File(second).exists());
        assertEquals(Arrays.asList(second), item.getVoicePaths_list());
        assertEquals(Arrays.asList(new File(second).getName()), item.getVoiceName_list());
        assertEquals("", item.getMessage());
    }

    /** Plays the second row, then the first; rebinding every row leaves the second row's holder bound last. */
    private static void playSecondThenFirst(RecyclerView list) {
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.play_button).performClick();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.play_button).performClick();
        idle(100);
    }

    @Test
    public void pausingOrDeletingStopsThePlayingRowWhicheverRowWasBoundLast() throws Exception {
        shadowOf(ctx()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<EditNotesActivity> editor = Robolectric.buildActivity(EditNotesActivity.class, newNoteIntent()).setup();
        EditNotesActivity activity = editor.get();
        record(activity);
        record(activity);
        RecyclerView list = activity.findViewById(R.id.recording_list);
        RecordingAdapter adapter = (RecordingAdapter) list.getAdapter();
        playSecondThenFirst(list);
        // Pausing the editor must stop the playing row, even when that row was not bound last.
        editor.pause();
        assertNull(adapter.mediaPlayer);

        editor.resume();
        playSecondThenFirst(list);
        // Deleting the playing first row, with the second bound last, must still stop the player.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.menu_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        idle(300);
        assertEquals(1, adapter.getItemCount());
        assertNull(adapter.mediaPlayer);
    }

    @Test
    public void theTutorialWalksTheEditorButtonsOnFirstRunOnly() {
        // Clearing every preference brings back the first-run tutorial.
        prefs().edit().clear().commit();
        EditNotesActivity activity = newNote();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Save stays disabled until the tutorial ends.
        assertFalse(activity.findViewById(R.id.save_button).isEnabled());
        for (int step = 0; step < 5; step++) {
            // Each prompt is the last child of the decor, and its class is in the tutorial
            // package; five taps walk five steps.
            View prompt = decor.getChildAt(decor.getChildCount() - 1);
            assertTrue(prompt.getClass().getName().startsWith("tutorial."));
            // An ACTION_UP at (1, 1) is enough to move on to the next prompt.
            prompt.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        }
        idle(300);
        assertFalse(decor.getChildAt(decor.getChildCount() - 1).getClass().getName().startsWith("tutorial."));
        assertTrue(activity.findViewById(R.id.save_button).isEnabled());

        // A second editor with the same preferences shows no tutorial, so the first run recorded
        // that it was done.
        decor = (ViewGroup) newNote().getWindow().getDecorView();
        assertFalse(decor.getChildAt(decor.getChildCount() - 1).getClass().getName().startsWith("tutorial."));
    }

    /** The device's MediaStore images table, newest row first; the bytes are registered with the resolver. */
    public static class MediaRows extends ContentProvider {
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                // Null args return every row; otherwise the first argument keeps only rows of that
                // bucket_id, as a folder filter.
                if (args == null || args[0].equals(row.getAsString("bucket_id"))) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < values.length; i++) {
                        // Columns a row lacks come out null.
                        values[i] = row.get(projection[i]);
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // _id counts up from 1 in insertion order, and the returned URI ends in it;
            // cameraPhoto maps that URI to the image bytes.
            values.put("_id", rows.size() + 1);
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A 40 x 20 JPEG whose EXIF says to turn it a quarter clockwise, listed in a folder named Camera. */
    private static void cameraPhoto(int colour, String bucketId) throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        // 40 wide by 20 high, so an app that applies ORIENTATION_ROTATE_90 ends up with 20 by 40,
        // as the photo test checks on the saved copy.
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        ContentValues row = new ContentValues();
        row.put("bucket_id", bucketId);
        row.put("bucket_display_name", "Camera");
        ContentResolver resolver = ctx().getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        // The supplier opens a new stream on every call, so the image can be read more than once.
        shadowOf(resolver).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void photosPickedInTheGalleryAreAddedAndOneDeleted() throws Exception {
        // Installing MediaRows under the MediaStore authority routes queries on the images URI to
        // it.
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        cameraPhoto(Color.RED, "1");
        // Both photos share bucket 1 and so sit in one folder.
        cameraPhoto(Color.BLUE, "1");
        shadowOf(ctx()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ActivityController<EditNotesActivity> editor = Robolectric.buildActivity(EditNotesActivity.class, newNoteIntent()).setup();
        EditNotesActivity activity = editor.get();
        type(activity, R.id.message_field, "Holiday");
        activity.findViewById(R.id.photo_button).performClick();
        idle(300);
        // The photo button starts PhotoSelectionActivity for a result; the editor is paused and
        // stopped as it would be while behind it.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        editor.pause().stop();
        assertEquals(PhotoSelectionActivity.class.getName(), pick.getComponent().getClassName());

        PhotoSelectionActivity gallery = Robolectric.buildActivity(PhotoSelectionActivity.class, pick).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.grid_recycler);
        // The grid fills asynchronously, so waitUntil polls until both cells exist before
        // clicking.
        waitUntil(400, () -> grid.getAdapter() != null && grid.findViewHolderForAdapterPosition(1) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_container).performClick();
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_container).performClick();
        idle(300);
        assertEquals("2 " + gallery.getString(R.string.selected_label), ((TextView) gallery.findViewById(R.id.count_text)).getText().toString());

        RecyclerView selected = gallery.findViewById(R.id.selected_recycler);
        // Tapping the second selected photo opens the preview on page 1 of 2.
        selected.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_container).performClick();
        Intent preview = shadowOf(gallery).getNextStartedActivity();
        ActivityController<ImageCropActivity> crop = Robolectric.buildActivity(ImageCropActivity.class, preview).setup();
        ViewPager pages = crop.get().findViewById(R.id.view_pager);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
        // Turning the phone recreates the preview from its saved state.
        pages = crop.recreate().get().findViewById(R.id.view_pager);
        // After recreation the pager must still hold both pages and stay on page 1.
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());

        // error_ok_button finishes the gallery with the selection; that result is handed to the
        // editor, which then returns through restart and resume.
        gallery.findViewById(R.id.error_ok_button).performClick();
        assertTrue(gallery.isFinishing());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        editor.restart().resume();
        RecyclerView photos = activity.findViewById(R.id.gallery_list);
        waitUntil(400, () -> photos.getAdapter() != null && photos.getAdapter().getItemCount() == 2);
        idle(100);

        // Picked photos are copied into the images folder, and the copy decodes turned to 20 x 40.
        File[] saved = new File(activity.getExternalFilesDir(null), "VoiceDiary/DiaryAppData/images").listFiles();
        assertEquals(2, saved.length);
        try (FileInputStream in = new FileInputStream(saved[0])) {
            Bitmap turned = BitmapFactory.decodeStream(in);
            assertEquals(20, turned.getWidth());
            assertEquals(40, turned.getHeight());
        }

        // After one photo is deleted and the note saved, only the kept file remains in the folder
        // and in the note's paths.
        photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.photo_delete).performClick();
        Item item = save(activity);
        assertEquals(1, item.getPaths_list().size());
        String kept = item.getPaths_list().get(0);
        assertTrue(new File(kept).exists());
        assertEquals(1, new File(kept).getParentFile().listFiles().length);
    }

    @Test
    public void twoFoldersOfTheSameNameAreListedApart() throws Exception {
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        cameraPhoto(Color.RED, "1");
        // Both folders are named Camera but have bucket ids 1 and 2, so they must show as two
        // entries.
        cameraPhoto(Color.BLUE, "2");
        PhotoSelectionActivity gallery = Robolectric.buildActivity(PhotoSelectionActivity.class,
                new Intent(ctx(), PhotoSelectionActivity.class).putExtra("Color", 0)).setup().get();
        RecyclerView folders = gallery.findViewById(R.id.bucket_recycler);
        waitUntil(400, () -> folders.getAdapter() != null);
        assertEquals(2, folders.getAdapter().getItemCount());
    }
}
