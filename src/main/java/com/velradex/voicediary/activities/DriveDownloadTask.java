/*
 * Downloads a backup archive from Drive, saves it as a temporary zip in the app's external files
 * folder, and extracts it into the diary storage folder. If the extracted tree holds only the
 * expected folders, it starts RestoreTask with their paths. onPreExecute shows the shared progress
 * dialog. downloadInBackground stores the helper's stream in outputStream and returns whether that
 * worked. handleDownloadResult then dismisses the dialog and reads that field, so the field must
 * be set by the time it runs. Failures and refusals are reported through the activity's message
 * view and snackbar.
 */
package com.velradex.voicediary.activities;

import android.os.Handler;
import android.os.Looper;

import app.support.FileUtils;
import app.task.BackgroundTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Objects;

import zip.ZipUtils;

import static app.resources2.StringResources.MSG_DOWNLOADING;
import static app.resources2.StringResources.MSG_DOWNLOAD_FAILED;
import static app.resources2.StringResources.MSG_EMPTY_BACKUP;
import static app.resources2.StringResources.MSG_RESTORE_INVALID;

class DriveDownloadTask extends BackgroundTask {

    /**
     * Every dialog, message view, snackbar, Drive helper and storage folder is reached through
     * SettingsActivity's static accessors on this instance.
     */
    final SettingsActivity activity;
    final String fileId;
    final String fileName;
    /**
     * RestoreTask reads this: true restores over the current files, false clears the current notes
     * list, images and recordings first.
     */
    final boolean restore;
    /**
     * handleDownloadResult casts this to ByteArrayOutputStream. Any other stream type throws
     * ClassCastException there, which the outer catch only logs.
     */
    OutputStream outputStream;

    DriveDownloadTask(SettingsActivity activity, String fileId, String fileName, boolean isFromRestore) {
        this.activity = activity;
        this.fileId = fileId;
        this.fileName = fileName;
        this.restore = isFromRestore;
    }

    private void showInvalidMessage() {

        // The message text is set before the snackbar is shown, so the snackbar shows this text.
        SettingsActivity.getMessageView(activity).setText(activity.baseContext.getString(MSG_RESTORE_INVALID));

        SettingsActivity.getSnackbar(activity)
                .show();

    }

    private void showDownloadFailed() {

        SettingsActivity.getMessageView(activity).setText(activity.baseContext.getString(MSG_DOWNLOAD_FAILED));

        SettingsActivity.getSnackbar(activity)
                .show();

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        try {
            // The dialog is set up only when it exists and is not already visible, so a dialog
            // that is already open keeps its current message.
            if (SettingsActivity.getProgressDialog(activity) != null && !SettingsActivity.getProgressDialog(activity).isShowing()) {

                SettingsActivity.getProgressDialog(activity).setMessage(activity.baseContext.getString(MSG_DOWNLOADING));
                SettingsActivity.getProgressDialog(activity).setProgressColour(SettingsActivity.getDialogColour(activity));
                SettingsActivity.getProgressDialog(activity).setThemeColour(SettingsActivity.getDialogColour(activity));
                SettingsActivity.getProgressDialog(activity).show();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected Object doInBackground(Object input) {
        return downloadInBackground((Void) input);
    }

    protected Boolean downloadInBackground(Void unused) {

        try {

            // Any exception here gives false, and handleDownloadResult then shows the
            // download-failed message instead of reading the stream.
            outputStream = SettingsActivity.getDriveHelper(activity).downloadFile(fileId, fileName);

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Download failures are caught in downloadInBackground and reported through its false result,
     * so nothing is done here.
     */
    @Override
    protected void onError(Exception e) {
    }

    @Override
    protected void onPostExecute(Object output) {
        handleDownloadResult((Boolean) output);
    }

    protected void handleDownloadResult(Boolean success) {
        super.onPostExecute(success);

        try {

            // The dialog is dismissed first, on both the success and failure paths.
            if (SettingsActivity.getProgressDialog(activity) != null) {
                if (SettingsActivity.getProgressDialog(activity).isShowing()) {
                    SettingsActivity.getProgressDialog(activity).dismiss();
                }
            }

            if (success) {

                ByteArrayOutputStream writeStream = (ByteArrayOutputStream) outputStream;
                // The whole archive is held in memory as one byte array and then copied to the
                // file.
                byte[] content = writeStream.toByteArray();

                InputStream in = new ByteArrayInputStream(content);

                File externalFilesDir = activity.getExternalFilesDir(null);
                // With no external storage this throws NullPointerException. The outer catch only
                // logs it, so no message appears and nothing is restored.
                Objects.requireNonNull(externalFilesDir);

                String externalFilesPath = externalFilesDir.getAbsolutePath();

                // A child that starts with "/" still resolves under externalFilesPath.
                File downloadedFile = new File(
                        externalFilesPath,
                        "/downloadedFile.zip");

                // The file stream is closed even when a write fails.
                try (OutputStream out = new FileOutputStream(downloadedFile)) {

                    // The copy runs in 1024-byte chunks. For example, a 2500-byte archive reads
                    // 1024, 1024 and 452 bytes, then -1 ends the loop.
                    byte[] buf = new byte[1024];
                    int len;

                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }

                    out.flush();
                }
                in.close();

                String downloadedFilePath = downloadedFile.getAbsolutePath();

                File docsFolder = SettingsActivity.getDiaryStorageDir(activity);
                String downloadedFileNewPath = new File(docsFolder, "/DiaryAppData").getAbsolutePath();

                // The code below looks for the folders in DiaryAppData/DiaryAppData, so the
                // archive's entries are expected under a top DiaryAppData folder.
                ZipUtils.extract(downloadedFilePath, downloadedFileNewPath, "");

                File voiceBackupDir = SettingsActivity.getDiaryStorageDir(activity);
                voiceBackupDir = new File(voiceBackupDir, "/DiaryAppData/DiaryAppData");

                ArrayList<String> restorePaths = new ArrayList<>();
                // The folders the archive may hold, under the extracted DiaryAppData/DiaryAppData.
                restorePaths.add(new File(voiceBackupDir, "DiaryContent").getAbsolutePath());
                restorePaths.add(new File(voiceBackupDir, "images").getAbsolutePath());
                restorePaths.add(new File(voiceBackupDir, "voice_record").getAbsolutePath());

                ArrayList<String> backupPaths = new ArrayList<>();

                // listFiles returns null when that folder does not exist, for example when the
                // archive lacks the DiaryAppData folder. That case shows the empty-backup message.
                File [] files = voiceBackupDir.listFiles();

                if(files != null) {

                    // The check below is a subset test on absolute paths. Only images and
                    // voice_record passes, and an empty folder also passes because containsAll of
                    // an empty list is true. An extra entry such as notes.txt fails.
                    for (File file : files) {
                        backupPaths.add(file.getAbsolutePath());
                    }

                    // Restore only when the extracted archive holds nothing but the expected folders
                    if ((restorePaths.containsAll(backupPaths))) {

                        // The same restorePaths list object is handed over, and RestoreTask clears
                        // it when it finishes.
                        BackgroundTask restoreTask = new RestoreTask(this, restorePaths);
                        restoreTask.execute();

                    } else {

                        // The refused tree goes, or it would block every later restore and join the next backup.
                        FileUtils.deleteRecursively(voiceBackupDir);
                        Handler handler = new Handler(Looper.getMainLooper());
                        // The message is posted 250 ms later on the main looper.
                        handler.postDelayed(this::showInvalidMessage, 250);

                    }

                }else {

                    SettingsActivity.getMessageView(activity).setText(activity.baseContext.getString(MSG_EMPTY_BACKUP));

                    SettingsActivity.getSnackbar(activity)
                            .show();

                }

                // The temporary zip is removed after any of the three outcomes. An exception
                // earlier in this block skips this cleanup. The path is rebuilt to match
                // downloadedFile.
                File filesDir = SettingsActivity.getRootView(activity).getContext().getExternalFilesDir(null);

                String filePath = Objects.requireNonNull(filesDir).getAbsolutePath() + "/downloadedFile" + ".zip";

                File downloadedZip = new File(filePath);

                if (downloadedZip.exists()) {

                    downloadedZip.delete();

                }

            } else {

                Handler handler = new Handler(Looper.getMainLooper());
                // A failed download shows its message 250 ms later.
                handler.postDelayed(this::showDownloadFailed, 250);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
