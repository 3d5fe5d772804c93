/*
 * Runs the backup side of SettingsActivity against a DriveServer transport that keeps its files in
 * a local folder, so every outcome can be read off disk. Tests sign in through GoogleSignInScreen
 * and tap the account row's backup chip. They then poll with waitUntil while the work runs on
 * worker threads, checking both the snackbar text and the files left on Drive.
 */
package com.velradex.voicediary.activities;

import static com.velradex.voicediary.activities.SettingsDriveSupport.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.api.client.http.LowLevelHttpRequest;
import com.google.api.client.http.LowLevelHttpResponse;
import com.google.api.client.testing.http.MockLowLevelHttpRequest;
import com.velradex.voicediary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import http.TransportFactory;
import standin.DriveServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsBackupTest {

    @Test
    public void listShowsRowsAndSignInShowsAccount() throws Exception {
        // Signing out first makes the account row show its sign-in layout rather than an account.
        GoogleSignIn.getClient(ctx(), GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
        SettingsActivity a = start();
        RecyclerView list = a.findViewById(R.id.settings_list);
        assertEquals(9, list.getAdapter().getItemCount());
        // Rows off screen have no view holder, so the list is scrolled and waited on before row 8
        // or row 0 is read.
        list.scrollToPosition(8);
        waitUntil(10, () -> list.findViewHolderForAdapterPosition(8) != null);
        assertEquals(a.getString(R.string.reset_label), ((TextView) row(a, 8).findViewById(R.id.item_title)).getText().toString());
        list.scrollToPosition(0);
        waitUntil(10, () -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.sign_in_layout).getVisibility());

        signInThrough(a, R.id.sign_in_button);
        waitUntil(10, () -> row(a, 0).findViewById(R.id.account_layout).getVisibility() == View.VISIBLE);
        assertEquals("me@example.com", ((TextView) row(a, 0).findViewById(R.id.item_subtitle)).getText().toString());
    }

    /** Signed in, taps "Back up now" and answers the sign-in; returns once a message shows. */
    static SettingsActivity backUp() throws Exception {
        SettingsActivity a = signedInTap(R.id.sign_out_chip);
        // Steps the clock 100 ms per round, so delayed work can run, until any snackbar text
        // appears.
        waitUntil(100, () -> !shown(a).isEmpty());
        return a;
    }

    @Test
    public void backUpNowReplacesOldCopyOnDrive() throws Exception {
        File drive = drive(null);
        upload(drive, "old", "VoiceDiaryBackup.zip", note(1, "Old", "Jan 1, 2020"));
        writeNotes(data(), note(1, "Trip", "Jan 5, 2024", "p.jpg"));
        SettingsActivity a = signedInTap(R.id.sign_out_chip);
        // the upload runs on its own thread: let it land (and its id come back) before the 3 s rename
        waitUntil(0, () -> Arrays.asList(driveNames(drive)).contains("VoiceDiaryBackupNew.zip")
                && !new File(data(), "DiaryAppData.zip").exists());
        // Stepping 100 ms now lets the delayed rename run; the message names the final file.
        waitUntil(100, () -> (a.getString(R.string.statusPrefix) + " VoiceDiaryBackup.zip").equals(shown(a)));

        assertArrayEquals(new String[]{"VoiceDiaryBackup.zip"}, driveNames(drive));
        // The one remaining zip holds the new notes and photo but not DiaryAppData.zip, which is
        // built inside the zipped folder and deleted locally after upload.
        File backup = unzip(drive.listFiles(File::isDirectory)[0].listFiles()[0]);
        assertEquals("Trip", readNotes(backup).get(0).getTitle());
        assertTrue(new File(backup, "images/p.jpg").exists());
        assertFalse(new File(backup, "DiaryAppData.zip").exists());
        assertFalse(new File(data(), "DiaryAppData.zip").exists());
    }

    @Test
    public void firstBackupTakesTheBackupName() throws Exception {
        File drive = drive(null);
        writeNotes(data(), note(1, "Trip", "Jan 5, 2024"));
        backUp();
        // With no old copy on Drive, the single upload still ends up under the backup name.
        waitUntil(0, () -> driveNames(drive).length == 1);
        assertArrayEquals(new String[]{"VoiceDiaryBackup.zip"}, driveNames(drive));
    }

    @Test
    public void backUpStopsWithoutNotesOrSpace() throws Exception {
        drive(null);
        SettingsActivity a = backUp();
        // With no notes file the backup stops with its own message; this screen is closed before
        // the second run.
        assertEquals(a.getString(R.string.nothing_to_back_up), shown(a));
        a.finish();

        // A fresh Drive folder with a limit of 10 is too small for the zip, so nothing is
        // uploaded.
        File drive = drive(10L);
        writeNotes(data(), note(1, "Trip", "Jan 5, 2024"));
        SettingsActivity b = backUp();
        assertEquals(b.getString(R.string.not_enough_space), shown(b));
        assertEquals(0, driveNames(drive).length);
    }

    @Test
    public void aLostConnectionToDriveIsShown() throws Exception {
        File drive = drive(null);
        // the storage quota request finds no network
        TransportFactory.transport = new DriveServer(drive, null) {
            @Override
            public LowLevelHttpRequest buildRequest(String method, String url) {
                // Only the quota request fails; every other request still reaches the DriveServer
                // folder.
                return !url.contains("/about") ? super.buildRequest(method, url) : new MockLowLevelHttpRequest(url) {
                    @Override
                    public LowLevelHttpResponse execute() throws IOException {
                        throw new IOException("network lost");
                    }
                };
            }
        };
        writeNotes(data(), note(1, "Trip", "Jan 5, 2024"));
        SettingsActivity a = backUp();
        // The network failure is reported as not connected and stops the backup before any upload.
        assertEquals(a.getString(R.string.drive_not_connected_message), shown(a));
        assertEquals(0, driveNames(drive).length);
    }
}
