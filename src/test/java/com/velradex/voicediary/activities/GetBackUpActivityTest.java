package com.velradex.voicediary.activities;

import static com.velradex.voicediary.activities.ReminderSettingsTest.idle;
import static com.velradex.voicediary.activities.ReminderSettingsTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velradex.voicediary.R;
import com.velradex.voicediary.custom_classes.Item;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import auth.DriveCredential;
import http.TransportFactory;
import standin.DriveServer;
import standin.GoogleSignInScreen;
import storage.ObjectStorage;

@RunWith(RobolectricTestRunner.class)
public class GetBackUpActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File drive = new File(app.getCacheDir(), "drive");
    private final File data = new File(app.getExternalFilesDir(null), "VoiceDiary/DiaryAppData");

    @Before
    public void driveStandIn() {
        TransportFactory.transport = new DriveServer(drive, null);
        DriveCredential.token = "t";
    }

    @After
    public void noDrive() {
        TransportFactory.transport = null;
        DriveCredential.token = null;
    }

    /** Waits, with a bound, for the app's worker threads and main-looper work. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(50);
        }
        assertTrue(done.getAsBoolean());
    }

    static Item note(String title, String date) {
        Item item = new Item();
        item.setTitle(title);
        item.setDate_with_month_numeric(date);
        item.setSticker_position(19);
        return item;
    }

    static byte[] notes(Item... items) throws IOException {
        File tmp = File.createTempFile("notes", null);
        ObjectStorage.write(tmp.getPath(), new ArrayList<>(List.of(items)));
        return java.nio.file.Files.readAllBytes(tmp.toPath());
    }

    /** A backup on the Drive stand-in, laid out as the app zips DiaryAppData; name/bytes pairs. */
    void backup(String id, Object... entries) throws IOException {
        new File(drive, id).mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(drive, id + "/VoiceDiary_Backup.zip")))) {
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry("DiaryAppData/" + entries[i]));
                zip.write((byte[]) entries[i + 1]);
                zip.closeEntry();
            }
        }
    }

    @SuppressWarnings("unchecked")
    ArrayList<Item> localNotes() throws Exception {
        return (ArrayList<Item>) ObjectStorage.read(new File(data, "DiaryContent/DiaryNotes").getPath());
    }

    /** Answers the choice dialog with restore, signs in and waits for the list of Drive backups. */
    static RecyclerView signInToBackups(GetBackUpActivity a, int count) throws InterruptedException {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_restore).performClick();
        idle(300);
        assertEquals(1009, BaseActivity.pendingRequestCode);
        Intent signIn = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(signIn, Activity.RESULT_OK, GoogleSignInScreen.signIn(a, "me@example.com"));
        await(() -> a.findViewById(R.id.backup_recycler_view) != null
                && ((RecyclerView) a.findViewById(R.id.backup_recycler_view)).getChildCount() == count);
        return a.findViewById(R.id.backup_recycler_view);
    }

    private static String started(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The start leading here until back_up_process is set is SplashActivityTest's. */
    @Test
    public void skipMarksTheScreenAnsweredAndGoesHome() {
        GetBackUpActivity a = Robolectric.buildActivity(GetBackUpActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_skip).performClick();
        idle(300);
        assertTrue(prefs().getBoolean("back_up_process", false));
        assertEquals(LauncherActivity.class.getName(), started(a));
        idle(1000);
        assertTrue(a.isFinishing());
    }

    @Test
    public void restoreSignsInListsDriveBackupsAndRestoresTheChosenOne() throws Exception {
        byte[] photo = {1, 2, 3};
        backup("b1", "DiaryContent/DiaryNotes", notes(note("from drive", "Jun-10-2024")), "images/p1.jpg", photo,
                "voice_record/v1", photo);
        GetBackUpActivity a = Robolectric.buildActivity(GetBackUpActivity.class).setup().get();
        RecyclerView list = signInToBackups(a, 1);

        list.getChildAt(0).findViewById(R.id.file_card).performClick();
        await(() -> new File(data, "DiaryContent/DiaryNotes").exists() && shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(LauncherActivity.class.getName(), started(a));
        ArrayList<Item> restored = localNotes();
        assertEquals(1, restored.size());
        assertEquals("from drive", restored.get(0).getTitle());
        assertEquals(a.getString(R.string.expression_19), restored.get(0).getExpressionMessage());
        assertTrue(new File(data, "images/p1.jpg").exists());
        assertTrue(new File(data, "voice_record/v1").exists());
        assertFalse(new File(data, "DiaryAppData").exists());
    }

    private GetBackUpActivity restoreOverLocalNotes(int button) throws Exception {
        new File(data, "DiaryContent").mkdirs();
        ObjectStorage.write(new File(data, "DiaryContent/DiaryNotes").getPath(), new ArrayList<>(List.of(note("local", "Jan-01-2024"))));
        backup("b1", "DiaryContent/DiaryNotes", notes(note("from drive", "Jun-10-2024")));
        GetBackUpActivity a = Robolectric.buildActivity(GetBackUpActivity.class).setup().get();
        signInToBackups(a, 1).getChildAt(0).findViewById(R.id.file_card).performClick();
        await(() -> ShadowDialog.getLatestDialog().findViewById(button) != null);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return a;
    }

    @Test
    public void mergeKeepsLocalNotesNewestFirst() throws Exception {
        restoreOverLocalNotes(R.id.btn_merge);
        ArrayList<Item> notes = localNotes();
        assertEquals(2, notes.size());
        assertEquals("from drive", notes.get(0).getTitle());
        assertEquals("local", notes.get(1).getTitle());
    }

    @Test
    public void replaceDropsLocalNotes() throws Exception {
        restoreOverLocalNotes(R.id.btn_replace);
        ArrayList<Item> notes = localNotes();
        assertEquals(1, notes.size());
        assertEquals("from drive", notes.get(0).getTitle());
    }

    @Test
    public void backupWithoutTheDiaryFoldersIsNotRestored() throws Exception {
        backup("b1", "Other/file.txt", new byte[]{1});
        GetBackUpActivity a = Robolectric.buildActivity(GetBackUpActivity.class).setup().get();
        signInToBackups(a, 1).getChildAt(0).findViewById(R.id.file_card).performClick();
        await(() -> !new File(app.getExternalFilesDir(null), "downloadedFile.zip").exists()
                && new File(data, "DiaryAppData/Other").exists());
        idle(1500);
        assertEquals(a.getString(R.string.invalid_backup), ((TextView) a.findViewById(R.id.snackbar_message)).getText().toString());
        assertNull(shadowOf(a).peekNextStartedActivity());
        assertFalse(new File(data, "DiaryContent/DiaryNotes").exists());
    }

    @Test
    public void selectedBackupsAreDeletedFromDrive() throws Exception {
        backup("b1", "DiaryContent/DiaryNotes", new byte[]{1});
        backup("b2", "DiaryContent/DiaryNotes", new byte[]{2});
        backup("b3", "DiaryContent/DiaryNotes", new byte[]{3});
        GetBackUpActivity a = Robolectric.buildActivity(GetBackUpActivity.class).setup().get();
        RecyclerView list = signInToBackups(a, 3);
        list.getChildAt(0).findViewById(R.id.file_card).performLongClick();
        list.getChildAt(2).findViewById(R.id.file_card).performLongClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.delete_container).getVisibility());
        assertEquals("2", ((TextView) a.findViewById(R.id.selected_count_text)).getText().toString());

        a.findViewById(R.id.delete_container).performClick();
        idle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
        await(() -> list.getAdapter().getItemCount() == 1 && a.findViewById(R.id.delete_container).getVisibility() == View.GONE);
        assertFalse(new File(drive, "b1").exists());
        assertTrue(new File(drive, "b2").exists());
        assertFalse(new File(drive, "b3").exists());
    }
}
