/*
 * Restores the diary from a Google Drive backup. A choice dialog either skips straight to
 * LauncherActivity or, when the device is online, starts Google sign-in with the Drive file scope
 * under request code 1009. After sign-in a Drive client is built and DriveBackupFragment is shown.
 * Its listener passes the chosen backup's file id to LocalDataLoadTask, which loads the local
 * diary list into items and then either downloads at once in replace mode or asks whether to merge
 * or replace. DownloadBackupTask fetches, extracts and checks the archive, and RestoreBackupTask
 * rebuilds notes, images and recordings before returning to LauncherActivity.
 */
package com.velradex.voicediary.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.velradex.voicediary.custom_classes.Item;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import zip.ZipUtils;
import tasks.LoaderUtils;
import app.backup.DriveBackupFragment;
import network.NetworkUtils;
import dialogs.BackupChoiceDialog;
import app.dialog.ThemedProgressDialog;
import app.drive.DriveServiceHelper;
import auth.DriveCredential;
import app.graphics.DrawableTint;
import app.preferences.PreferencesHelper;
import app.resources2.ColorResources;
import app.resources2.StringResources;
import app.resources2.LayoutIds;
import app.resources2.ViewIds;
import app.sort.ItemDateComparator;
import storage.ObjectStorage;
import app.support.FileUtils;
import app.support.FontFiles;
import app.support.ThemeHelper;
import http.TransportFactory;
import app.task.BackgroundTask;

/**
 * Acts as the DriveBackupFragment.BackupHost; connectDrive registers this activity with the
 * fragment through setHost.
 */
public class GetBackUpActivity extends BaseActivity implements DriveBackupFragment.BackupHost {

    /**
     * Set by LocalDataLoadTask to externalFiles/VoiceDiary, the same folder onCreate stores in
     * rootDir.
     */
    private File voiceDiaryDir;
    private Typeface typeface;

    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;

    /**
     * Path of the serialized diary list. It stays null until LocalDataLoadTask finds an existing
     * DiaryNotes file or saveItems calls initDiaryNotesPath, and while it is null
     * LocalDataLoadTask skips loading.
     */
    private String diaryNotesPath;
    /**
     * externalFiles/VoiceDiary, created in onCreate. Backups are extracted into
     * rootDir/DiaryAppData, and the code expects their content one level deeper, in
     * rootDir/DiaryAppData/DiaryAppData.
     */
    private File rootDir;

    /**
     * Hidden by LocalDataLoadTask once the local list has been loaded.
     */
    private ProgressBar progressBar;

    /**
     * Null until connectDrive runs. onBackPressed only reads it when the back stack is non-empty,
     * which happens only after connectDrive has added it.
     */
    private DriveBackupFragment backupFragment;
    /**
     * The fragment's class name, used as its back stack entry name and by onBackPressed to pop
     * back to that entry.
     */
    private String backupFragmentTag;
    /**
     * Built in connectDrive. DownloadBackupTask downloads through it, so a download can only start
     * after sign-in has succeeded.
     */
    private DriveServiceHelper driveService;
    /**
     * Shared by both tasks: each shows it in onPreExecute unless it is already visible, and
     * dismisses it when it completes.
     */
    private ThemedProgressDialog progressDialog;

    private LoaderUtils.AsyncLoader loadDiaryTask;

    //..Items Initialize
    private ArrayList items = null;

    /**
     * Stores one of twenty expression strings on the item, chosen by sticker position; for
     * example, 7 sets expression_07. Any position outside 0 to 19 leaves the item unchanged.
     * Resource errors are printed and ignored.
     */
    private void applyExpressionMessage(Item item, int stickerPosition) {
        try {
            switch (stickerPosition) {
                case 0:
                    item.setExpressionMessage(getString(StringResources.expression_00));
                    break;
                case 1:
                    item.setExpressionMessage(getString(StringResources.expression_01));
                    break;
                case 2:
                    item.setExpressionMessage(getString(StringResources.expression_02));
                    break;
                case 3:
                    item.setExpressionMessage(getString(StringResources.expression_03));
                    break;
                case 4:
                    item.setExpressionMessage(getString(StringResources.expression_04));
                    break;
                case 5:
                    item.setExpressionMessage(getString(StringResources.expression_05));
                    break;
                case 6:
                    item.setExpressionMessage(getString(StringResources.expression_06));
                    break;
                case 7:
                    item.setExpressionMessage(getString(StringResources.expression_07));
                    break;
                case 8:
                    item.setExpressionMessage(getString(StringResources.expression_08));
                    break;
                case 9:
                    item.setExpressionMessage(getString(StringResources.expression_09));
                    break;
                case 10:
                    item.setExpressionMessage(getString(StringResources.expression_10));
                    break;
                case 11:
                    item.setExpressionMessage(getString(StringResources.expression_11));
                    break;
                case 12:
                    item.setExpressionMessage(getString(StringResources.expression_12));
                    break;
                case 13:
                    item.setExpressionMessage(getString(StringResources.expression_13));
                    break;
                case 14:
                    item.setExpressionMessage(getString(StringResources.expression_14));
                    break;
                case 15:
                    item.setExpressionMessage(getString(StringResources.expression_15));
                    break;
                case 16:
                    item.setExpressionMessage(getString(StringResources.expression_16));
                    break;
                case 17:
                    item.setExpressionMessage(getString(StringResources.expression_17));
                    break;
                case 18:
                    item.setExpressionMessage(getString(StringResources.expression_18));
                    break;
                case 19:
                    item.setExpressionMessage(getString(StringResources.expression_19));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the saved items from the diary notes file.
     */
    private ArrayList loadItems() {

        // On a read failure the field keeps its previous value and that value is returned. On the
        // first load this is null.
        try {
            items = (ArrayList) ObjectStorage.read(diaryNotesPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Runs the local side before any download. The background step makes sure the folders exist
     * and loads the current diary list. The completion step then picks either a direct replace
     * download or the merge-or-replace dialog for fileId.
     */
    static class LocalDataLoadTask extends LoaderUtils.AsyncLoader {

        final GetBackUpActivity activity;
        final String fileId;

        LocalDataLoadTask(GetBackUpActivity getBackUpActivity, String fileId) {

            this.activity = getBackUpActivity;
            this.fileId = fileId;
        }

        @Nullable
        @Override
        public String doInBackground() {
            try
            {
                File externalDir = activity.getExternalFilesDir(null);

                // Writes the activity's voiceDiaryDir. requireNonNull throws when there is no
                // external files directory; the catch then leaves items as it was.
                activity.voiceDiaryDir = new File(Objects.requireNonNull(externalDir).getAbsolutePath() + "/VoiceDiary");

                if(activity.voiceDiaryDir.exists())
                {

                }
                else
                {
                    activity.voiceDiaryDir.mkdirs();
                }

                // Get the diary notes file
                File dirDiaryContent = new File(activity.voiceDiaryDir, "/DiaryAppData/DiaryContent/");

                if(dirDiaryContent.exists())
                {

                }
                else
                {
                    dirDiaryContent.mkdirs();
                }

                File diaryNotes = new File(dirDiaryContent, "DiaryNotes");

                // diaryNotesPath is only set when the file already exists. On a first run with no
                // notes it stays null, and items stays null too.
                if(diaryNotes.exists())
                {
                    activity.diaryNotesPath = diaryNotes.getPath();
                }

                // Created here so that restoreFromFiles later has an images folder to copy into.
                File imageDirectory = new File(Objects.requireNonNull(activity.getExternalFilesDir(null)).getAbsolutePath() + "/VoiceDiary/DiaryAppData/images");

                if(imageDirectory.exists()) {

                }
                else
                {
                    //Creating an directory
                    imageDirectory.mkdirs();
                }

                // Without a notes file there is nothing to read, so items is left untouched.
                if(activity.diaryNotesPath!=null)
                    activity.items=activity.loadItems();



            } catch (Exception e) {
                e.printStackTrace();
            }
            // Always returns null; onLoadResult never uses its argument.
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            onLoadResult((String) o);
        }

        public void onLoadResult(String s) {

            try
            {

                // Update the UI
                activity.progressBar.setVisibility(View.GONE);

                // An empty or missing local list has nothing to lose, so the backup is downloaded
                // at once in replace mode. Any existing entry brings up the merge or replace
                // dialog instead.
                if(activity.items==null || activity.items.isEmpty())
                    activity.startDownload(fileId,false);
                else if(activity.items.size()>0)
                    activity.showRestoreDialog(fileId);


            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Results delivered through this hook are forwarded to onActivityResult, so the sign-in result
     * for request code 1009 is handled in one place.
     */
    @Override
    protected void onResultReceived(Intent intent, int requestCode, int resultCode) {
        onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected Boolean shouldHandleResult() {
        return true;
    }

    /**
     * Second stage, started by DownloadBackupTask only after the extracted folders pass its check.
     * It reaches the activity and the merge flag through downloadBackupTask. dirs and dirs2 are
     * the lists of expected folders and are only cleared on completion.
     */
    static class RestoreBackupTask extends BackgroundTask {
        final DownloadBackupTask downloadBackupTask;

        final ArrayList dirs;
        final ArrayList dirs2;

        RestoreBackupTask(DownloadBackupTask downloadBackupTask, ArrayList dirs, ArrayList dirs2) {
            //..Restore Backup task start
            this.downloadBackupTask = downloadBackupTask;
            this.dirs = dirs;
            this.dirs2 = dirs2;
        }

        @Override
        protected Object doInBackground(Object o) {
            return restoreArchive((Void) o);
        }

        /**
         * Left empty. restoreArchive catches its own exceptions and always returns null.
         */
        @Override
        protected void onError(Exception exception) {
            //.Note: To error
        }

        @Override
        protected void onPostExecute(Object o) {
            onRestoreComplete((Void) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //Note: To preExecute
            try {
                // Shows the shared dialog only if it is not already visible, so the dialog from
                // the download stage is not opened a second time.
                if (downloadBackupTask.activity.progressDialog != null) {
                    if (downloadBackupTask.activity.progressDialog.isShowing()) {
                    } else {
                        downloadBackupTask.activity.progressDialog.show();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected Void restoreArchive(Void voids) {

            try {

                // These paths point into the extracted backup, not the live data. The archive is
                // unpacked into rootDir/DiaryAppData and carries its own DiaryAppData folder,
                // hence the doubled segment.
                String diaryNotesDirectory = downloadBackupTask.activity.rootDir.getAbsolutePath() + "/DiaryAppData/DiaryAppData/DiaryContent/DiaryNotes";
                String imageDirectory = downloadBackupTask.activity.rootDir.getAbsolutePath() + "/DiaryAppData/DiaryAppData/images";

                //Creating File
                File diaryNotesDataFile = new File(diaryNotesDirectory);
                File imageDirectoryFile = new File(imageDirectory);
                // The live images folder, which LocalDataLoadTask also creates. It is recreated
                // here if it is missing, so a merge has a target.
                File localImageDirectory = new File(Objects.requireNonNull(downloadBackupTask.activity.getExternalFilesDir(null)).getAbsolutePath() + "/VoiceDiary/DiaryAppData/images");


                if(localImageDirectory.exists()){

                }
                else
                {
                    //Creating an directory
                    localImageDirectory.mkdirs();
                }


                // Merge keeps the in-memory list that LocalDataLoadTask loaded and appends the
                // backup's entries to it. Backup images are copied over the existing folder.
                if(downloadBackupTask.merge){
                    try {

                        downloadBackupTask.activity.restoreFromFiles(diaryNotesDataFile,imageDirectoryFile,localImageDirectory,diaryNotesDirectory);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                else{

                    // Replace empties the in-memory list first, so restoreFromFiles writes back
                    // only the backup's entries. If the backup has no notes the list stays empty
                    // and restoreFromFiles does not write it.
                    if(downloadBackupTask.activity.items!=null)
                        downloadBackupTask.activity.items.clear();

                    if(localImageDirectory.exists())
                    {

                        if(localImageDirectory.isDirectory())
                        {
                            // Only direct children are deleted. The delete of the folder itself
                            // afterwards succeeds only if nothing is left inside it.
                            String[] imagefilecontents = localImageDirectory.list();
                            if (imagefilecontents != null)
                            {
                                for (String audioName : imagefilecontents) {
                                    new File(localImageDirectory, audioName).delete();

                                }
                            }

                        }

                        localImageDirectory.delete();
                    }

                    downloadBackupTask.activity.restoreFromFiles(diaryNotesDataFile,imageDirectoryFile,localImageDirectory,diaryNotesDirectory);

                }


            } catch (Exception e) {
                e.printStackTrace();

            }

            // Always null; onRestoreComplete does not use it.
            return null;
        }


        /**
         * Runs after the restore. The progress dialog is dismissed and the restored message shown.
         * LauncherActivity opens 1000 ms later, and the activity finishes after another 1000 ms.
         */
        protected void onRestoreComplete(Void voids) {

            super.onPostExecute(voids);

            try {



                if (downloadBackupTask.activity.progressDialog!=null) {

                    if (downloadBackupTask.activity.progressDialog.isShowing()) {

                        downloadBackupTask.activity.progressDialog.dismiss();
                    }
                }

                // Update the UI

                dirs.clear();
                // Both lists were only needed by the folder check in DownloadBackupTask and are
                // emptied here.
                dirs2.clear();

                //downloaded successfully message
                downloadBackupTask.activity.backupFragment.showMessage(downloadBackupTask.activity.getString(StringResources.backup_restored));

                //Go To Launcher Activity
                new Handler(Looper.getMainLooper()).postDelayed(this::goToLauncher, 1000);

                new Handler(Looper.getMainLooper()).postDelayed(() -> downloadBackupTask.activity.finish(), 2000);


            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        private void goToLauncher() {

            downloadBackupTask.activity.startActivity(new Intent(downloadBackupTask.activity, LauncherActivity.class));
        }
    }

    /**
     * First stage: downloads backup fileId from Drive into memory, writes it to downloadedFile.zip
     * and extracts it under rootDir. It then checks the top-level folders before passing merge on
     * to RestoreBackupTask.
     */
    static class DownloadBackupTask extends BackgroundTask {

        final GetBackUpActivity activity;
        final String fileId;

        /**
         * Assigned by downloadArchive on the worker thread and read in onDownloadComplete. The
         * code expects a ByteArrayOutputStream holding the whole file.
         */
        OutputStream outputStream;
        final boolean merge;

        DownloadBackupTask(GetBackUpActivity getBackUpActivity, String fileId, boolean merge) {
            //..download archieve task start
            this.activity = getBackUpActivity;
            this.fileId = fileId;
            this.merge = merge;
        }

        @Override
        protected Object doInBackground(Object o) {
            return downloadArchive((Void) o);
        }

        @Override
        protected void onError(Exception exception) {
            //.Note: To error
        }

        @Override
        protected void onPostExecute(Object o) {
            onDownloadComplete((Boolean) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //Note: To preExecute
            try {
                if (activity.progressDialog != null) {
                    if (activity.progressDialog.isShowing()) {

                    } else {
                        activity.progressDialog.show();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected Boolean downloadArchive(Void voids) {

            try {

                // Any exception leaves outputStream unset and returns false; onDownloadComplete
                // turns that into the download_failed message.
                outputStream = activity.driveService.downloadFile(fileId, "");

                return true;

            } catch (Exception e) {

                e.printStackTrace();
            }

            return false;
        }

        protected void onDownloadComplete(Boolean aBoolean) {


            // The progress dialog is dismissed before any result is handled, so extraction and the
            // folder check run with no dialog showing until RestoreBackupTask shows it again.
            super.onPostExecute(aBoolean);

            try {

                if (activity.progressDialog != null) {

                    if (activity.progressDialog.isShowing()) {

                        activity.progressDialog.dismiss();
                    }
                }
                // false means the download threw. true means outputStream holds the full archive
                // in memory.
                if (aBoolean) {


                    // If downloadFile returned another stream type, this cast throws. The outer
                    // catch prints the exception and no message is shown.
                    ByteArrayOutputStream baos = (ByteArrayOutputStream) outputStream;

                    byte[] content = baos.toByteArray();

                    InputStream dataInputStream = new ByteArrayInputStream(content);

                    File outputFile = new File(activity.getExternalFilesDir(null).getAbsolutePath() + "/downloadedFile.zip");

                    // The file stream is closed even when a write fails
                    try (OutputStream outputStream = new FileOutputStream(outputFile)) {

                        // Create a buffer to read the data from the input stream
                        byte[] buffer = new byte[1024];
                        // Copies in 1024-byte chunks. A 2500-byte archive is written as 1024, 1024
                        // and then 452 bytes, and read returns -1 after that.
                        int length;

                        // Write the data from the input stream to the output stream
                        while ((length = dataInputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, length);
                        }

                        outputStream.flush();
                    }
                    //Close the input stream
                    dataInputStream.close();

                    // Unpacks into rootDir/DiaryAppData. A well-formed backup yields
                    // rootDir/DiaryAppData/DiaryAppData with some of DiaryContent, voice_record
                    // and images inside.
                    ZipUtils.extract(outputFile.getAbsolutePath(), new File(activity.rootDir, "/DiaryAppData").getAbsolutePath(), "");

                    // The folder the check below inspects and the one restoreFromFiles deletes
                    // when it finishes.
                    File diaryDataAppData = new File(activity.rootDir, "/DiaryAppData/DiaryAppData");
                    ArrayList selectDir = new ArrayList();
                    ArrayList selectDir2 = new ArrayList();

                    // Only these folders are expected inside an extracted backup
                    String diaryNotes = new File(diaryDataAppData, "DiaryContent").getAbsolutePath();
                    String diaryReminders = new File(diaryDataAppData, "voice_record").getAbsolutePath();
                    String diaryImages = new File(diaryDataAppData, "images").getAbsolutePath();

                    selectDir.add(diaryNotes);
                    selectDir.add(diaryReminders);
                    selectDir.add(diaryImages);

                    selectDir2.add(diaryNotes);
                    selectDir2.add(diaryReminders);
                    selectDir2.add(diaryImages);

                    // Absolute paths of what the archive actually put at the top level, to compare
                    // against the allowed three.
                    ArrayList storageDir = new ArrayList();

                    // listFiles gives null when the folder does not exist or is not a directory,
                    // meaning the archive had no DiaryAppData folder. That case is reported as
                    // backup_empty.
                    File[] files = diaryDataAppData.listFiles();

                    if (files != null) { // For add names of all files to array
                        for (File file : files) {

                            storageDir.add(file.getAbsolutePath());
                        }

                        // Every top-level entry must be one of the three expected paths; extra
                        // entries fail, missing ones do not. DiaryContent plus images passes, an
                        // added notes.txt fails, and an empty folder passes because containsAll of
                        // an empty list is true. Both lists hold the same three paths.
                        if (selectDir2.containsAll(storageDir) || selectDir.containsAll(storageDir)) {

                            // Update the UI
                            new GetBackUpActivity.RestoreBackupTask(this,selectDir,selectDir2).execute();

                        } else {

                            // The refused tree goes, or it would block every later restore and join the next backup.
                            FileUtils.deleteRecursively(diaryDataAppData);
                            // The 250 ms delay posts the message back to the main looper after the
                            // tree has been deleted.
                            new Handler(Looper.getMainLooper()).postDelayed(this::showInvalidBackupMessage, 250);

                        }
                    } else {

                        // Nothing is restored on this path, and the activity stays on the backup
                        // fragment.
                        activity.backupFragment.showMessage(activity.getString(StringResources.backup_empty));
                    }


                    // The zip is deleted on every path after a successful download, including
                    // right after RestoreBackupTask has been started. The restore reads only the
                    // extracted folders.
                    File downloadedZipFile = new File(activity.getExternalFilesDir(null).getAbsolutePath() + "/downloadedFile.zip");

                    if (downloadedZipFile.exists()) {

                        downloadedZipFile.delete();

                    }

                } else {

                    // Reached only when downloadArchive returned false.
                    new Handler(Looper.getMainLooper()).postDelayed(this::showDownloadFailedMessage, 250);


                }
            } catch (Exception e) {
                // An exception here leaves the progress dialog already dismissed and shows no
                // message.
                e.printStackTrace();
            }

        }

        private void showInvalidBackupMessage() {
            activity.backupFragment.showMessage(activity.getString(StringResources.invalid_backup));
        }

        private void showDownloadFailedMessage() {
            //Download Failed message
            activity.backupFragment.showMessage(activity.getString(StringResources.download_failed));
        }

    }

    /**
     * Skip path. It sets the same back_up_process flag as the restore path, opens LauncherActivity
     * and finishes 1000 ms later. The nested catch only prints.
     */
    private void finishWithLauncher(BackupChoiceDialog choiceDialog) {
        try {
            preferencesEditor.putBoolean("back_up_process", true).apply();

            if (choiceDialog.isShowing()) {
                choiceDialog.dismiss();
            }

            startActivity(new Intent(GetBackUpActivity.this, LauncherActivity.class));

            // Finish the activity after a delay using a handler
            new Handler(Looper.getMainLooper()).postDelayed(GetBackUpActivity.this::finish, 1000);
        }
        catch (Exception e)
        {
            try {
                e.printStackTrace();
            }
            catch (Exception i)
            {
                i.printStackTrace();
            }
        }
    }

    /**
     * Restore path. The back_up_process flag is set before the connectivity check, so it is true
     * even if the user then has no connection or cancels sign-in.
     */
    private void proceedToSignIn(BackupChoiceDialog choiceDialog) {
        try {
            // Set a preference to indicate that the back-up process is in progress
           preferencesEditor.putBoolean("back_up_process", true).apply();

            if (choiceDialog.isShowing()) {
                choiceDialog.dismiss();
            }

            // Check the internet connection
            if (NetworkUtils.isConnected(GetBackUpActivity.this)) {
                // If internet connection is available, prompt the user to sign in
                signIn();
            } else {
                // If internet connection is not available, display a dialog indicating the unavailability of the internet
                showNoInternetDialog();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Both choices act after 250 ms. Clicks on any other view id are ignored, and the dialog stays
     * open.
     */
    private void onChoiceClicked(BackupChoiceDialog choiceDialog, View view) {
        if (view.getId() == ViewIds.btn_skip) {
            // Proceed after a short delay
            new Handler(Looper.getMainLooper()).postDelayed(() -> finishWithLauncher(choiceDialog), 250);
        } else if (view.getId() == ViewIds.btn_restore) {
            // Proceed after a short delay
            new Handler(Looper.getMainLooper()).postDelayed(() -> proceedToSignIn(choiceDialog), 250);
        }
    }


    /**
     * Shows the failure toast, opens LauncherActivity and finishes after 1000 ms. The exception
     * itself is not inspected.
     */
    private void onSignInFailed(@NonNull Exception e) {

        Toast.makeText(GetBackUpActivity.this, StringResources.sign_in_failed,Toast.LENGTH_LONG).show();
        startActivity(new Intent(GetBackUpActivity.this,LauncherActivity.class));
        new Handler(Looper.getMainLooper()).postDelayed(GetBackUpActivity.this::finish,1000);
    }

    /**
     * Runs when sign-in succeeds. It builds a Drive client limited to the DRIVE_FILE scope for the
     * signed-in account and wraps it in DriveServiceHelper. It then adds DriveBackupFragment over
     * the activity's content.
     */
    private void connectDrive(GoogleSignInAccount googleSignInAccount) {

        try {

            DriveCredential credential = DriveCredential.create(GetBackUpActivity.this, Collections.singleton(DriveScopes.DRIVE_FILE));
            credential.setSelectedAccount(googleSignInAccount.getAccount());

            Drive googleDriveService = new Drive.Builder(TransportFactory.createTransport(), new GsonFactory(), credential)
                    .setApplicationName("Drive API Migration")
                    .build();

            driveService = new DriveServiceHelper(googleDriveService);

            FragmentManager fm = getSupportFragmentManager();

            backupFragment = DriveBackupFragment.newInstance(true);

            backupFragment.setHost(GetBackUpActivity.this);

            backupFragmentTag = backupFragment.getClass().getName();

            // Hands the fragment the Drive helper it lists backups with and the typeface. The
            // numeric arguments are passed through as given.
            backupFragment.configure(driveService, 14, typeface, 0);


            FragmentTransaction ft = fm.beginTransaction();

            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

            // The back stack entry gives onBackPressed a count of at least one while the fragment
            // is shown.
            ft.add(android.R.id.content, backupFragment).addToBackStack(backupFragmentTag).commit();

            // Set after the commit. Picking a backup in the fragment calls loadLocalData with its
            // file id.
            backupFragment.setListener(GetBackUpActivity.this::loadLocalData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each pick creates a new task. Any previous loadDiaryTask reference is replaced, not
     * cancelled.
     */
    private void loadLocalData(@NonNull String fileId) {

        try {

            loadDiaryTask = new LocalDataLoadTask(GetBackUpActivity.this, fileId);
            LoaderUtils.execute(loadDiaryTask);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * merge true appends the backup to the local list; false replaces the local list, images
     * folder contents and notes.
     */
    private void startDownload(String fileId,boolean merge) {

        new DownloadBackupTask(this, fileId,merge).execute();
    }

    /**
     * Shown when there is no connection. Its close button finishes the activity without opening
     * LauncherActivity.
     */
    private void showNoInternetDialog() {

        try {


            Dialog noInternetDialog = new Dialog(GetBackUpActivity.this);
            noInternetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (noInternetDialog.getWindow() != null) {
                noInternetDialog.getWindow().setBackgroundDrawableResource(ColorResources.dialog_window_background);
            }
            noInternetDialog.setContentView(LayoutIds.dialog_no_internet);

            ConstraintLayout mainlayout=noInternetDialog.findViewById(ViewIds.dialog_root);

            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // set the width of dialog from the display metrics

            int dialogWidth = displayMetrics.widthPixels;
            // The width is 90% of the screen width, and setDialogSize makes the height half the
            // screen width. On a 1080-pixel-wide screen that is 1080 - 108 = 972 wide and 540
            // high. Posting applies it after the layout is attached.
            int width=dialogWidth-(dialogWidth/10);
            mainlayout.post(() -> setDialogSize(width, dialogWidth, mainlayout));

            Button closeButton = noInternetDialog.findViewById(ViewIds.btn_close);

            RelativeLayout relativeButton=noInternetDialog.findViewById(ViewIds.btn_close_background);


            FrameLayout dialogTitleBar=noInternetDialog.findViewById(ViewIds.dialog_title_bar);

            TextView title=noInternetDialog.findViewById(ViewIds.tv_dialog_title);
            TextView msg=noInternetDialog.findViewById(ViewIds.tv_dialog_message);

            //Set Typeface
            title.setTypeface(typeface);
            msg.setTypeface(typeface);
            closeButton.setTypeface(typeface);

            // The title bar, title text and close button background all take the first light theme
            // colour.
            dialogTitleBar.setBackgroundColor(getResources().getColor(ThemeHelper.lightThemeIds[0]));

            title.setTextColor(getResources().getColor(ThemeHelper.lightThemeIds[0]));

            DrawableTint.tint(relativeButton.getBackground(), ContextCompat.getColor(GetBackUpActivity.this, ThemeHelper.lightThemeIds[0]));


            // Closing waits 250 ms through dismissDelayed before dismissing and finishing.
            closeButton.setOnClickListener(v -> dismissDelayed(noInternetDialog,v));


            noInternetDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The height argument is halved, so callers pass the full screen width to get a half-width
     * height.
     */
    private static void setDialogSize(int width, int height, @NonNull ConstraintLayout constraintLayout) {
        try {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height / 2);
            constraintLayout.setLayoutParams(params);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Waits 250 ms, then dismisses the dialog and finishes the activity.
     */
    private void dismissDelayed(Dialog noInternetDialog, View view) {

        new Handler(Looper.getMainLooper()).postDelayed(() -> dismissAndFinish(noInternetDialog), 250);
    }

    private void dismissAndFinish(@NonNull Dialog noInternetDialog) {

        try
        {

            noInternetDialog.dismiss();
            finish();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


    }



    /**
     * Fixed width with wrap-content height; the restore dialog uses it so its height follows its
     * content.
     */
    private static void setDialogWidth(int width, @NonNull ConstraintLayout constraintLayout) {

        try {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, WindowManager.LayoutParams.WRAP_CONTENT);
            constraintLayout.setLayoutParams(params);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Shown only when local entries exist. The dialog is shown before its views are looked up, and
     * its width is 90% of the screen width. Merge starts a merge download and replace a replace
     * download, each after 250 ms.
     */
    private void showRestoreDialog(String fileId) {

        try {

                Dialog restoreDialog = new Dialog(GetBackUpActivity.this);
                restoreDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                if (restoreDialog.getWindow() != null) {
                    restoreDialog.getWindow().setBackgroundDrawableResource(ColorResources.dialog_window_background);
                }
                restoreDialog.setContentView(LayoutIds.dialog_restore_options);
                restoreDialog.show();

                ConstraintLayout mainlayout = restoreDialog.findViewById(ViewIds.dialog_root);

                Button replaceButton = restoreDialog.findViewById(ViewIds.btn_replace);
                Button mergeButton = restoreDialog.findViewById(ViewIds.btn_merge);

                RelativeLayout replaceButtonBackground = restoreDialog.findViewById(ViewIds.btn_replace_background);
                RelativeLayout mergeButtonBackground = restoreDialog.findViewById(ViewIds.btn_merge_background);

                TextView tvTitle=restoreDialog.findViewById(ViewIds.tv_restore_title);
                TextView tvMessage=restoreDialog.findViewById(ViewIds.tv_restore_message);

                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                // set the width of dialog from the display metrics

                int dialogWidth = displayMetrics.widthPixels;
                int width = dialogWidth - (dialogWidth / 10);
                mainlayout.post(() -> setDialogWidth(width, mainlayout));

                //Initialize Typefaces
                tvTitle.setTypeface(typeface);
                tvMessage.setTypeface(typeface);
                replaceButton.setTypeface(typeface);

                DrawableTint.tint(replaceButtonBackground.getBackground(), ContextCompat.getColor(GetBackUpActivity.this, ThemeHelper.lightThemeIds[0]));
                DrawableTint.tint(mergeButtonBackground.getBackground(), ContextCompat.getColor(GetBackUpActivity.this, ThemeHelper.lightThemeIds[0]));

                tvTitle.setBackgroundColor(getResources().getColor(ThemeHelper.lightThemeIds[0]));

                mergeButton.setOnClickListener(v -> new Handler(getMainLooper()).postDelayed(() -> mergeAndDismiss(fileId,restoreDialog), 250));
                replaceButton.setOnClickListener(view -> new Handler(getMainLooper()).postDelayed(() -> replaceAndDismiss(fileId,restoreDialog), 250));


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The download is started before the dialog is dismissed. DownloadBackupTask then shows the
     * shared progress dialog.
     */
    private void mergeAndDismiss(String fileId,@NonNull Dialog restoreDialog) {


        try {

            startDownload(fileId,true);
            restoreDialog.dismiss();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same as mergeAndDismiss, but with merge false, so restoreArchive clears the local list and
     * images first.
     */
    private void replaceAndDismiss(String fileId,@NonNull Dialog restoreDialog) {

        try {

            startDownload(fileId,false);
            restoreDialog.dismiss();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads the backup's diary list, sets each item's expression message and appends it to items.
     * It then sorts the list, saves it, and copies backup images and recordings into the live
     * folders. Finally it deletes the extracted backup tree.
     */
    private void restoreFromFiles(File diaryNotesFile,File backupImageDirectory,File localImageDirectory,String diaryNotesDirectory) {

        try {

            ArrayList saveAllItems = null;
            if (diaryNotesFile.exists()) {

                try {
                    // A read error leaves saveAllItems null. No entries are added, but images and
                    // recordings are still copied and the tree is still deleted.
                    saveAllItems = (ArrayList) ObjectStorage.read(diaryNotesDirectory);
                } catch (IOException | ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }

            if (saveAllItems != null) {

                if (saveAllItems.size() > 0) {
                    if (items == null) {
                        items = new ArrayList();
                    }

                    for (Object obj : saveAllItems) {

                        // A non-Item element throws here into the outer catch. That skips the
                        // sort, the save, the file copies and the cleanup.
                        Item item = (Item) obj;

                        int sticker_position_item = item.getSticker_position();

                        // Check if the sticker position is within the valid range
                        if (sticker_position_item >= 0 && sticker_position_item <= 19) {
                            // Items with positions outside 0 to 19 keep whatever expression
                            // message the backup carried.
                            applyExpressionMessage(item, sticker_position_item);
                        }

                        // There is no duplicate check, so merging the same backup twice adds each
                        // entry twice.
                        items.add(item);

                    }
                }
            }

            // ascending_order defaults to false. Without the preference the saved list is in the
            // reverse of ItemDateComparator's order.
            boolean ascending_order = preferences.getBoolean("ascending_order", false);

            if (items != null) {
                if (items.size() > 0) {

                    Collections.sort(items, new ItemDateComparator());

                    if (!ascending_order) {
                        Collections.reverse(items);
                    }

                    // Only written when the list has at least one entry, so an empty replace
                    // leaves the existing notes file as it is.
                    saveItems();
                }
            }

            if(backupImageDirectory.exists()){

                if(localImageDirectory != null)
                    FileUtils.copyDirectory(this,backupImageDirectory, localImageDirectory);
            }

            // Recordings from the backup go to rootDir/DiaryAppData/voice_record, next to the
            // extracted tree rather than inside it.
            File voiceDirectory = new File(rootDir.getAbsolutePath() + "/DiaryAppData/DiaryAppData/voice_record");
            if(voiceDirectory.exists())
                FileUtils.copyDirectory(this, voiceDirectory, new File(rootDir.getAbsolutePath() + "/DiaryAppData/voice_record"));

            // Removing the extracted tree keeps the next restore's folder check from seeing
            // leftovers. It runs only if no earlier step threw.
            FileUtils.deleteRecursively(new File(rootDir.getAbsolutePath() + "/DiaryAppData/DiaryAppData"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Saves the items to the diary notes file.
     */
    private void saveItems() {

        // When no notes file existed at load time, this builds the path first. The first restore
        // then creates the file at the same path that LocalDataLoadTask reads.
        try {
            if (diaryNotesPath == null)
                initDiaryNotesPath();

            ObjectStorage.write(diaryNotesPath,items);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds externalFiles/VoiceDiary/DiaryAppData/DiaryContent/DiaryNotes and creates the folders
     * if needed. The file itself is created by the later write.
     */
    private void initDiaryNotesPath() {

        try {
            File externalDir = getExternalFilesDir(null);

            String voiceDiaryDir = Objects.requireNonNull(externalDir).getAbsolutePath();
            File dirDiaryContent = new File(voiceDiaryDir, "/VoiceDiary/DiaryAppData/DiaryContent/");

            if (!dirDiaryContent.exists()) {
                dirDiaryContent.mkdirs();
            }

            File diaryNotes = new File(dirDiaryContent, "DiaryNotes");

            diaryNotesPath = diaryNotes.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1009, the one signIn uses, is handled. A result code that is neither
        // OK nor CANCELED leaves the activity as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == 1009 ) {

            try {

                // Account retrieval is asynchronous. Success goes to connectDrive and failure to
                // onSignInFailed.
                GoogleSignIn.getSignedInAccountFromIntent(data).addOnSuccessListener(this::connectDrive)
                        .addOnFailureListener(this::onSignInFailed);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        else if(resultCode==Activity.RESULT_CANCELED && requestCode == 1009){

            // Cancelling sign-in gives up on the restore: LauncherActivity opens and the activity
            // finishes 1000 ms later.
            startActivity(new Intent(GetBackUpActivity.this,LauncherActivity.class));
            new Handler(Looper.getMainLooper()).postDelayed(GetBackUpActivity.this::finish,1000);

        }

    }

    /**
     * While the backup fragment is on the back stack, back first leaves the fragment's selection
     * mode. Otherwise it pops entries above the fragment's entry (flag 0 keeps the named entry),
     * opens LauncherActivity and finishes after 1000 ms.
     */
    @Override
    public void onBackPressed() {

        try {


            FragmentManager fm = getSupportFragmentManager();

            int count = fm.getBackStackEntryCount();

            if (count >= 1) {
                if(backupFragment.isDeleteVisible())
                {
                    backupFragment.exitSelectionMode();
                }
                else
                {
                    if (backupFragmentTag != null) {
                        fm.popBackStack(backupFragmentTag, 0);
                    }
                    startActivity(new Intent(GetBackUpActivity.this, LauncherActivity.class));
                    new Handler(Looper.getMainLooper()).postDelayed(GetBackUpActivity.this::finish, 1000);
                }

            } else {
                super.onBackPressed();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Prepares the typeface, the shared progress dialog, the preferences and rootDir. It then
     * shows the choice dialog, which starts the whole flow.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_get_back_up);

        try {
/*
            Initialize Typeface
 */
            typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/" + FontFiles.allFontFiles[0]);

            // The single progress dialog that both background tasks show and dismiss.
            progressDialog=new ThemedProgressDialog(GetBackUpActivity.this);

            //set Progress Dialog Typeface, Style, Language
            progressDialog.setTypeface(typeface);
            progressDialog.setThemeColour(0);
            progressDialog.setProgressColour(0);

            //  shared preferences for the current context
            preferences = PreferencesHelper.getPreferences(this);

            //  Get an editor for modifying the shared preferences
            preferencesEditor = preferences.edit();

            // Nothing has been changed yet, so this apply writes no values.
            preferencesEditor.apply();

            progressBar=findViewById(ViewIds.progress_bar);
            TextView tvInternetAvailability=findViewById(ViewIds.tv_internet_availability);

            tvInternetAvailability.setTypeface(typeface);

            File externalDir = getExternalFilesDir(null);

            // The root for extraction and the live data. requireNonNull throws without external
            // storage, and the catch then also skips the choice dialog.
            rootDir = new File(Objects.requireNonNull(externalDir).getAbsolutePath() + "/VoiceDiary");

            if (rootDir.exists()) {

            } else {
                rootDir.mkdirs();

            }

            // The dialog's clicks are routed to onChoiceClicked, which also receives the dialog so
            // it can dismiss it.
            BackupChoiceDialog choiceDialog = new BackupChoiceDialog(GetBackUpActivity.this);
            choiceDialog.setOnChoiceClickListener(v -> onChoiceClicked(choiceDialog, v));
            choiceDialog.show();


        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Requests email and the DRIVE_FILE scope. The result returns with request code 1009 through
     * onResultReceived to onActivityResult.
     */
    private void signIn() {

        try {
            Intent signInIntent = GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestScopes(new Scope(DriveScopes.DRIVE_FILE))
                    .build()).getSignInIntent();
            launchActivityForResult(1009, signInIntent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the baseContext field inherited from BaseActivity.
     */
    public Context getAppContext() {
        return baseContext;
    }


}
