/*
 * Robolectric tests of restoring a diary backup zip from the drive folder into the app's data
 * folder. Each case puts zips on the drive with upload or toDrive and taps restore while signed
 * in. It then checks the message shown, the notes read back, and which image and recording files
 * exist. When a local note is already present, the merge or replace dialog comes up before any
 * file changes.
 */
package com.velradex.voicediary.activities;

import static com.velradex.voicediary.activities.SettingsDriveSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;

import com.velradex.voicediary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsRestoreTest {

    /** Signed in, taps "Restore" and answers the sign-in; stops at the first message or the merge/replace dialog. */
    static SettingsActivity restore() throws Exception {
        SettingsActivity a = signedInTap(R.id.sign_in_chip);
        // The wait ends on either outcome: an empty diary gets a message at once, while local
        // notes first bring up the merge/replace dialog.
        waitUntil(100, () -> !shown(a).isEmpty() || choice() != null);
        return a;
    }

    static Dialog choice() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing and has a merge button counts, so a dismissed dialog
        // from an earlier step, or any other dialog, gives null.
        return d != null && d.isShowing() && d.findViewById(R.id.btn_merge) != null ? d : null;
    }

    @Test
    public void restoresOneBackupOntoAnEmptyDiary() throws Exception {
        upload(drive(null), "1", "VoiceDiaryBackupNew.zip", note(1, "Trip", "Jan 5, 2024"));
        SettingsActivity a = restore();
        assertEquals(a.getString(R.string.backup_restored), shown(a));
        assertEquals(Arrays.asList("Trip"), titles(readNotes(data())));
        // Restored files are named after the upload id: id "1" gives images/p1.jpg and
        // voice_record/r1.3gp.
        assertTrue(new File(data(), "images/p1.jpg").exists());
        assertTrue(new File(data(), "voice_record/r1.3gp").exists());
        // No DiaryAppData folder is left in the data folder after a restore.
        assertFalse(new File(data(), "DiaryAppData").exists());
        // The restored note also shows in the notes list.
        assertEquals(Arrays.asList("Trip"), NotesActivityTest.rows(NotesActivityTest.open()));
    }

    @Test
    public void noBackupOnDrive() throws Exception {
        drive(null);
        SettingsActivity a = restore();
        assertEquals(a.getString(R.string.no_backup_found), shown(a));
    }

    @Test
    public void ofSeveralBackupsTheCurrentNameWins() throws Exception {
        File drive = drive(null);
        upload(drive, "1", "VoiceDiaryBackupNew.zip", note(1, "Leftover", "Jan 1, 2024"));
        upload(drive, "2", "VoiceDiaryBackup.zip", note(1, "Current", "Jan 2, 2024"));
        upload(drive, "3", "Other.zip", note(1, "Other", "Jan 3, 2024"));
        restore();
        // VoiceDiaryBackup.zip is taken over VoiceDiaryBackupNew.zip and Other.zip, as p2.jpg from
        // upload 2 confirms.
        assertEquals(Arrays.asList("Current"), titles(readNotes(data())));
        assertTrue(new File(data(), "images/p2.jpg").exists());
    }

    /** Local note "Home" with a photo, backup "Trip" with its own; the dialog's choice decides. */
    static SettingsActivity restoreOver(int button) throws Exception {
        upload(drive(null), "1", "VoiceDiaryBackup.zip", note(1, "Trip", "Jan 5, 2024"));
        writeNotes(data(), note(2, "Home", "Feb 1, 2024"));
        put(new File(data(), "images"), "home.jpg", "photo");
        SettingsActivity a = restore();
        choice().findViewById(button).performClick();
        waitUntil(100, () -> !shown(a).isEmpty());
        assertTrue(new File(data(), "images/p1.jpg").exists());
        return a;
    }

    @Test
    public void mergeKeepsLocalNotes() throws Exception {
        SettingsActivity a = restoreOver(R.id.btn_merge);
        assertEquals(a.getString(R.string.backup_restored), shown(a));
        // Merge keeps the local note first and appends the backup's.
        assertEquals(Arrays.asList("Home", "Trip"), titles(readNotes(data())));
        assertTrue(new File(data(), "images/home.jpg").exists());
    }

    @Test
    public void replaceDropsLocalNotes() throws Exception {
        SettingsActivity a = restoreOver(R.id.btn_replace);
        assertEquals(a.getString(R.string.backup_replaced), shown(a));
        assertEquals(Arrays.asList("Trip"), titles(readNotes(data())));
        assertFalse(new File(data(), "images/home.jpg").exists());
    }

    @Test
    public void zipWithoutTheExpectedFoldersIsRefused() throws Exception {
        writeNotes(data(), note(2, "Home", "Feb 1, 2024"));
        // A zip that has DiaryAppData but only an unknown folder inside it is reported invalid,
        // and the local note stays even though replace was chosen.
        File bad = new File(ctx().getCacheDir(), "bad/DiaryAppData");
        put(new File(bad, "other"), "x.txt", "x");
        toDrive(drive(null), bad, "VoiceDiaryBackup.zip");
        SettingsActivity a = restore();
        choice().findViewById(R.id.btn_replace).performClick();
        waitUntil(100, () -> !shown(a).isEmpty());
        assertEquals(a.getString(R.string.invalid_backup), shown(a));
        assertEquals(Arrays.asList("Home"), titles(readNotes(data())));

        // a zip without the DiaryAppData folder; the refused one above must not linger and decide
        File other = new File(ctx().getCacheDir(), "bad/Notes");
        put(other, "x.txt", "x");
        toDrive(drive(null), other, "VoiceDiaryBackup.zip");
        SettingsActivity b = restore();
        choice().findViewById(R.id.btn_replace).performClick();
        waitUntil(100, () -> !shown(b).isEmpty());
        assertEquals(b.getString(R.string.backup_empty), shown(b));
        assertEquals(Arrays.asList("Home"), titles(readNotes(data())));
    }
}
