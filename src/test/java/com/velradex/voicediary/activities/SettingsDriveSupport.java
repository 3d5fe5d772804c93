/*
 * Gives the activity tests one shared setup. It writes notes in the app's storage format with real
 * photo and recording files, and installs a Drive transport backed by a local folder. Sign-in is
 * answered with a prepared result, and SettingsActivity is started the way the app starts it.
 * Drive state lives in static fields of DriveCredential and TransportFactory, so each drive() call
 * replaces what an earlier test installed. Helpers wait with waitUntil because Settings works on
 * worker threads, while Robolectric's main looper only moves when stepped.
 */
package com.velradex.voicediary.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.SignInButton;
import com.velradex.voicediary.R;
import com.velradex.voicediary.custom_classes.Item;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import auth.DriveCredential;
import http.TransportFactory;
import standin.DriveServer;
import standin.GoogleSignInScreen;
import storage.ObjectStorage;
import zip.ZipUtils;

/**
 * Shared by the activity tests: notes in the app's own format, the sign-in and Drive stand-ins,
 * Settings started as the app starts it, and a bounded wait for the app's worker threads.
 */
class SettingsDriveSupport {
    static Application ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /** VoiceDiary/DiaryAppData under the external files dir: DiaryContent/DiaryNotes, images, voice_record. */
    static File data() {
        return new File(ctx().getExternalFilesDir(null), "VoiceDiary/DiaryAppData");
    }

    /** A note as EditNotesActivity.saveItem builds it; date like "Jan 5, 2024"; files (.jpg a photo, else a recording) made under data(). */
    static Item note(int id, String title, String date, String... files) throws Exception {
        Item item = new Item();
        item.setUniqueItemId(id);
        item.setTitle(title);
        item.setMessage(title + " text");
        item.setDate(date);
        // The numeric form drops commas and turns each space into a hyphen, leaving the month as
        // text.
        item.setDate_with_month_numeric(date.replaceAll(",", "").replace(" ", "-"));
        item.setSticker_position(-1);
        item.setPaths_list(new ArrayList<>());
        item.setVoicePaths_list(new ArrayList<>());
        item.setVoiceName_list(new ArrayList<>());
        // Each file holds its own name as contents, so a later copy can be traced to it; .jpg
        // names go to images and the photo paths, all others to voice_record with their name also
        // kept.
        for (String name : files) {
            boolean photo = name.endsWith(".jpg");
            File file = put(new File(data(), photo ? "images" : "voice_record"), name, name);
            (photo ? item.getPaths_list() : item.getVoicePaths_list()).add(file.getPath());
            if (!photo)
                item.getVoiceName_list().add(name);
        }
        return item;
    }

    static void writeNotes(File dataDir, Item... items) throws Exception {
        // The notes file lives in DiaryContent, which is created first so the write has a parent
        // folder.
        new File(dataDir, "DiaryContent").mkdirs();
        ObjectStorage.write(new File(dataDir, "DiaryContent/DiaryNotes").getPath(), new ArrayList<>(Arrays.asList(items)));
    }

    @SuppressWarnings("unchecked")
    static ArrayList<Item> readNotes(File dataDir) throws Exception {
        // Only the cast to ArrayList is checked here; element types are not checked until an
        // element is used.
        return (ArrayList<Item>) ObjectStorage.read(new File(dataDir, "DiaryContent/DiaryNotes").getPath());
    }

    static List<String> titles(List<Item> notes) {
        List<String> titles = new ArrayList<>();
        notes.forEach(n -> titles.add(n.getTitle()));
        return titles;
    }

    static File put(File dir, String name, String text) throws Exception {
        dir.mkdirs();
        // Writes the text with the platform default charset after creating missing folders, and
        // returns the written file.
        return Files.write(new File(dir, name).toPath(), text.getBytes()).toFile();
    }

    /** The Drive stand-in, its files kept in a fresh folder; limit null is unlimited. */
    static File drive(Long limit) {
        // A nanoTime folder name keeps each call's Drive files apart; the token and transport are
        // static and stay set until replaced.
        File folder = new File(ctx().getCacheDir(), "drive" + System.nanoTime());
        DriveCredential.token = "t";
        TransportFactory.transport = new DriveServer(folder, limit);
        return folder;
    }

    /** A backup on Drive as the app makes it: the zip of a DiaryAppData folder with the notes, p<id>.jpg and r<id>.3gp. */
    static void upload(File drive, String id, String name, Item... notes) throws Exception {
        // For id "old" this writes pold.jpg and rold.3gp beside the notes, in a source folder
        // named for the id.
        File src = new File(ctx().getCacheDir(), "src" + id + "/DiaryAppData");
        writeNotes(src, notes);
        put(new File(src, "images"), "p" + id + ".jpg", "photo");
        put(new File(src, "voice_record"), "r" + id + ".3gp", "voice");
        toDrive(drive, src, name);
    }

    /** A folder zipped as the app zips DiaryAppData, kept on the Drive stand-in under the given name. */
    static void toDrive(File drive, File folder, String name) throws Exception {
        // Each upload gets its own folder, so files with the same name can exist side by side and
        // driveNames lists them all.
        File dir = new File(drive, "f" + System.nanoTime());
        dir.mkdirs();
        ZipUtils.zipFolder(folder.getPath(), new File(dir, name).getPath(), "");
    }

    /** The DiaryAppData folder of a backup zip, extracted in a fresh folder. */
    static File unzip(File zip) throws Exception {
        File out = new File(ctx().getCacheDir(), "unzipped" + System.nanoTime());
        ZipUtils.extract(zip.getPath(), out.getPath(), "");
        // The zip's root is the DiaryAppData folder, so the notes sit one level below the
        // extraction folder.
        return new File(out, "DiaryAppData");
    }

    /** The names of the files on the Drive stand-in, in the order it lists them. */
    static String[] driveNames(File drive) {
        ArrayList<String> names = new ArrayList<>();
        for (File dir : drive.listFiles(File::isDirectory)) {
            names.addAll(Arrays.asList(dir.list()));
        }
        return names.toArray(new String[0]);
    }

    /** Steps the main looper stepMs at a time (0: no clock change) while workers run, until done (at most ~10 s). */
    static void waitUntil(long stepMs, BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of a 10 ms sleep give worker threads about 10 s of real time. The
        // clock moves stepMs each round, so a 100 ms step covers up to 100 s of app time. The
        // final assert fails the test if the condition never held.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Starts Settings with the given intent and waits until its loader has built the rows. */
    static SettingsActivity open(Intent intent) throws InterruptedException {
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.settings_list);
        // setup only resumes the activity; rows arrive later from a loader, so this waits for an
        // adapter with children.
        waitUntil(10, () -> list.getAdapter() != null && list.getChildCount() > 0);
        return a;
    }

    static SettingsActivity start() throws InterruptedException {
        return open(new Intent(ctx(), SettingsActivity.class));
    }

    static View row(SettingsActivity a, int position) {
        // Throws NullPointerException when the row at that position is not laid out.
        return ((RecyclerView) a.findViewById(R.id.settings_list)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a view of the account row and answers the sign-in request with the stand-in's result. */
    static void signInThrough(SettingsActivity a, int viewId) {
        View view = row(a, 0).findViewById(viewId);
        (view instanceof SignInButton ? ((SignInButton) view).getChildAt(0) : view).performClick();
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, GoogleSignInScreen.signIn(a, "me@example.com"));
    }

    /** Signed in, starts Settings and taps the account row's backup (sign_out_chip) or restore (sign_in_chip) chip. */
    static SettingsActivity signedInTap(int chip) throws InterruptedException {
        // Signing in before the start makes the account row open signed in, so the chip is there
        // to tap.
        GoogleSignInScreen.signIn(ctx(), "me@example.com");
        SettingsActivity a = start();
        signInThrough(a, chip);
        return a;
    }

    static String shown(Activity a) {
        TextView message = a.findViewById(R.id.snackbar_message);
        // Gives an empty string when no snackbar is showing, so callers can poll with isEmpty.
        return message == null ? "" : message.getText().toString();
    }
}
