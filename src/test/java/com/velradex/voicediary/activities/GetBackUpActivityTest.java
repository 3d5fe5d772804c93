/*
 * Drives the backup-restore screen through Robolectric. Each test puts zipped backups in a Drive
 * folder, builds the activity and answers its opening choice dialog. signInToBackups is the shared
 * path: restore, sign-in result, then a wait until the backup list shows the expected number of
 * rows. Tests then act on those rows with a click to restore or a long press to select. They check
 * the notes file and media written under data(), the activity queued next, or the file names left
 * on Drive.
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velradex.voicediary.R;
import com.velradex.voicediary.custom_classes.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.GoogleSignInScreen;

@RunWith(RobolectricTestRunner.class)
public class GetBackUpActivityTest {
    /**
     * The folder that upload, toDrive and driveNames treat as Drive; JUnit builds a new instance
     * for every test method, so this initializer runs once per test.
     */
    private final File drive = drive(null);

    /** Answers the choice dialog with restore, signs in and waits for the list of Drive backups. */
    static RecyclerView signInToBackups(GetBackUpActivity a, int count) throws InterruptedException {
        // After setup the choice dialog is the latest one shown; restore leads to sign-in before
        // any list appears.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_restore).performClick();
        // Lets the click's posted work run before the request code is read.
        idle(300);
        // The static pending request code must already hold 1009, so a restore path that skipped
        // the sign-in request fails here.
        assertEquals(1009, BaseActivity.pendingRequestCode);
        Intent signIn = shadowOf(a).getNextStartedActivity();
        // Answers the queued sign-in intent with RESULT_OK and a signed-in account, as the sign-in
        // screen would.
        shadowOf(a).receiveResult(signIn, Activity.RESULT_OK, GoogleSignInScreen.signIn(a, "me@example.com"));
        // The list fills asynchronously, so the check repeats until the recycler exists and has
        // exactly count rows laid out.
        waitUntil(50, () -> a.findViewById(R.id.backup_recycler_view) != null
                && ((RecyclerView) a.findViewById(R.id.backup_recycler_view)).getChildCount() == count);
        return a.findViewById(R.id.backup_recycler_view);
    }

    /**
     * Each call removes one entry from the shadow's started-activity queue and gives its class
     * name, or null when the queue is empty.
     */
    private static String started(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The start leading here until back_up_process is set is SplashActivityTest's. */
    @Test
    public void skipMarksTheScreenAnsweredAndGoesHome() {
        GetBackUpActivity a = Robolectric.buildActivity(GetBackUpActivity.class).setup().get();
        // The skip button sits in the choice dialog shown at setup.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_skip).performClick();
        idle(300);
        // Skipping must record the screen as answered under back_up_process.
        assertTrue(prefs().getBoolean("back_up_process", false));
        assertEquals(LauncherActivity.class.getName(), started(a));
        // The activity finishes only after a delay, so a further second runs before isFinishing is
        // checked.
        idle(1000);
        assertTrue(a.isFinishing());
    }

    @Test
    public void restoreSignsInListsDriveBackupsAndRestoresTheChosenOne() throws Exception {
        Item note = note(1, "from drive", "Jun 10, 2024");
        // Sticker position 19 must come back as the expression_19 string in the restored note's
        // expression message.
        note.setSticker_position(19);
        upload(drive, "1", "VoiceDiary_Backup.zip", note);
        GetBackUpActivity a = Robolectric.buildActivity(GetBackUpActivity.class).setup().get();
        RecyclerView list = signInToBackups(a, 1);

        list.getChildAt(0).findViewById(R.id.file_card).performClick();
        // Restore counts as done once the notes file exists and a next activity is queued; peek
        // leaves that intent for started() below.
        waitUntil(50, () -> new File(data(), "DiaryContent/DiaryNotes").exists() && shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(LauncherActivity.class.getName(), started(a));
        ArrayList<Item> restored = readNotes(data());
        assertEquals(1, restored.size());
        assertEquals("from drive", restored.get(0).getTitle());
        assertEquals(a.getString(R.string.expression_19), restored.get(0).getExpressionMessage());
        // The backup's picture and recording land in images and voice_record, and no DiaryAppData
        // folder is left directly under data().
        assertTrue(new File(data(), "images/p1.jpg").exists());
        assertTrue(new File(data(), "voice_record/r1.3gp").exists());
        assertFalse(new File(data(), "DiaryAppData").exists());
    }

    /**
     * One local note dated Jan 1 and a different Drive note dated Jun 10 make the restore ask how
     * to combine them. The given button (merge or replace) is clicked once the dialog holds it,
     * and the wait ends when the next activity is queued.
     */
    private GetBackUpActivity restoreOverLocalNotes(int button) throws Exception {
        writeNotes(data(), note(1, "local", "Jan 1, 2024"));
        upload(drive, "1", "VoiceDiary_Backup.zip", note(2, "from drive", "Jun 10, 2024"));
        GetBackUpActivity a = Robolectric.buildActivity(GetBackUpActivity.class).setup().get();
        signInToBackups(a, 1).getChildAt(0).findViewById(R.id.file_card).performClick();
        waitUntil(50, () -> ShadowDialog.getLatestDialog().findViewById(button) != null);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        waitUntil(50, () -> shadowOf(a).peekNextStartedActivity() != null);
        return a;
    }

    @Test
    public void mergeKeepsLocalNotesNewestFirst() throws Exception {
        restoreOverLocalNotes(R.id.btn_merge);
        // The Jun 10 backup note comes before the Jan 1 local note, so merging orders the notes
        // newest first.
        assertEquals(List.of("from drive", "local"), titles(readNotes(data())));
    }

    @Test
    public void replaceDropsLocalNotes() throws Exception {
        restoreOverLocalNotes(R.id.btn_replace);
        // Replace leaves only the backup's note, with the Jan 1 local note gone.
        assertEquals(List.of("from drive"), titles(readNotes(data())));
    }

    @Test
    public void anEmptyLocalNotesListStillLetsTheChosenBackupIn() throws Exception {
        // An empty notes list is written, so the restore asks nothing; no dialog click comes
        // before the wait for the next activity.
        writeNotes(data());
        upload(drive, "1", "VoiceDiary_Backup.zip", note(1, "from drive", "Jun 10, 2024"));
        GetBackUpActivity a = Robolectric.buildActivity(GetBackUpActivity.class).setup().get();
        signInToBackups(a, 1).getChildAt(0).findViewById(R.id.file_card).performClick();
        waitUntil(50, () -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(List.of("from drive"), titles(readNotes(data())));
    }

    @Test
    public void backupWithoutTheDiaryFoldersIsNotRestoredAndARealOneStillIs() throws Exception {
        // This zip holds only DiaryAppData/Other/file.txt, without the folders a real backup
        // carries.
        File bad = new File(ctx().getCacheDir(), "bad/DiaryAppData");
        put(new File(bad, "Other"), "file.txt", "x");
        toDrive(drive, bad, "VoiceDiary_Backup.zip");
        upload(drive, "1", "VoiceDiary_Backup2.zip", note(1, "from drive", "Jun 10, 2024"));
        GetBackUpActivity a = Robolectric.buildActivity(GetBackUpActivity.class).setup().get();
        // Row 0 is the bad zip and row 1 the good one, as the clicks below rely on.
        RecyclerView list = signInToBackups(a, 2);
        list.getChildAt(0).findViewById(R.id.file_card).performClick();
        // Waits until the invalid_backup text is the message shown reports.
        waitUntil(50, () -> a.getString(R.string.invalid_backup).equals(shown(a)));
        // A rejected backup starts nothing and writes no notes file.
        assertNull(shadowOf(a).peekNextStartedActivity());
        assertFalse(new File(data(), "DiaryContent/DiaryNotes").exists());
        // The rejection leaves the list usable: the second row still restores normally.
        list.getChildAt(1).findViewById(R.id.file_card).performClick();
        waitUntil(50, () -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(List.of("from drive"), titles(readNotes(data())));
    }

    /** 1.zip, 2.zip and 3.zip on Drive, listed after the sign-in; two rows long-pressed. */
    private RecyclerView selectTwoOfThree(GetBackUpActivity a, int first, int second) throws Exception {
        // Each backup's file name is its id plus .zip, with the same note inside.
        for (String id : new String[]{"1", "2", "3"})
            upload(drive, id, id + ".zip", note(1, "n", "Jan 1, 2024"));
        RecyclerView list = signInToBackups(a, 3);
        // A long press selects a row instead of restoring it.
        list.getChildAt(first).findViewById(R.id.file_card).performLongClick();
        list.getChildAt(second).findViewById(R.id.file_card).performLongClick();
        return list;
    }

    /**
     * Opens the confirmation from the delete bar and confirms with OK; the idle lets the dialog
     * appear before its button is looked up.
     */
    private static void deleteSelection(GetBackUpActivity a) {
        a.findViewById(R.id.delete_container).performClick();
        idle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
    }

    @Test
    public void selectedBackupsAreDeletedFromDrive() throws Exception {
        GetBackUpActivity a = Robolectric.buildActivity(GetBackUpActivity.class).setup().get();
        // Rows 0 and 2 select 1.zip and 3.zip, leaving 2.zip.
        RecyclerView list = selectTwoOfThree(a, 0, 2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.delete_container).getVisibility());
        assertEquals("2", ((TextView) a.findViewById(R.id.selected_count_text)).getText().toString());

        deleteSelection(a);
        // One adapter row left and the delete bar gone show that the list and the selection were
        // both cleared after deleting.
        waitUntil(50, () -> list.getAdapter().getItemCount() == 1 && a.findViewById(R.id.delete_container).getVisibility() == View.GONE);
        assertArrayEquals(new String[]{"2.zip"}, driveNames(drive));
    }

    @Test
    public void backupsRemovedByAFailedDeleteLeaveTheSelection() throws Exception {
        GetBackUpActivity a = Robolectric.buildActivity(GetBackUpActivity.class).setup().get();
        // Rows 0 and 1 select 1.zip and 2.zip.
        RecyclerView list = selectTwoOfThree(a, 0, 1);
        // 2.zip leaves Drive meanwhile: its delete fails after 1.zip's went through
        for (File dir : drive.listFiles(File::isDirectory))
            if (new File(dir, "2.zip").delete()) dir.delete();
        deleteSelection(a);
        // Waits until the delete_failed_message text is the message shown reports; the idle after
        // it lets the screen settle.
        waitUntil(50, () -> a.getString(R.string.delete_failed_message).equals(shown(a)));
        idle(300);
        // unchecking what stays checked empties the selection, so a long press starts a new one
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i).findViewById(R.id.file_icon).getVisibility() == View.VISIBLE)
                list.getChildAt(i).findViewById(R.id.file_card).performLongClick();
        // After the unchecking, one long press starts a new selection whose count must read 1, so
        // no entries from the failed delete are still counted.
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.file_card).performLongClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.delete_container).getVisibility());
        assertEquals("1", ((TextView) a.findViewById(R.id.selected_count_text)).getText().toString());
    }
}
