/*
 * Copies an extracted backup from DiaryAppData/DiaryAppData in the diary storage folder into the
 * app's VoiceDiary/DiaryAppData tree in external files. onPreExecute shows the shared progress
 * dialog with the restoring message. restoreInBackground builds the source and target folders and
 * calls SettingsActivity.restoreDiaryFiles. When the parent's restore flag is false, it first
 * clears the activity's notes list and deletes the current image and recording folders.
 * onRestoreFinished dismisses the dialog, clears the shared path list and posts the result
 * snackbar.
 */
package com.velradex.voicediary.activities;

import android.os.Handler;
import android.os.Looper;

import app.task.BackgroundTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import static app.resources2.StringResources.MSG_RESTORE_FAILED;
import static app.resources2.StringResources.MSG_RESTORE_SUCCESS;
import static app.resources2.StringResources.MSG_RESTORING;

class RestoreTask extends BackgroundTask {

    final DriveDownloadTask parent;
    /**
     * This is the same list object DriveDownloadTask built. It is only cleared here, when the task
     * finishes, which empties the parent's list too.
     */
    final ArrayList expectedPaths;

    RestoreTask(DriveDownloadTask parent, ArrayList restorePaths) {
        this.parent = parent;
        expectedPaths = restorePaths;
    }

    private void showRestoreResult() {

        // isReplaceChosen alone picks the success or failure text.
        if (SettingsActivity.isReplaceChosen(parent.activity)) {
            SettingsActivity.getMessageView(parent.activity).setText(parent.activity.baseContext.getString(MSG_RESTORE_SUCCESS));
        } else {
            SettingsActivity.getMessageView(parent.activity).setText(parent.activity.baseContext.getString(MSG_RESTORE_FAILED));
        }

        SettingsActivity.getSnackbar(parent.activity).show();

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        try {
            // As in DriveDownloadTask, a dialog already showing keeps its message.
            if (SettingsActivity.getProgressDialog(parent.activity) != null && !SettingsActivity.getProgressDialog(parent.activity).isShowing()) {

                SettingsActivity.getProgressDialog(parent.activity).setMessage(parent.activity.baseContext.getString(MSG_RESTORING));

                SettingsActivity.getProgressDialog(parent.activity).show();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected Object doInBackground(Object input) {
        return restoreInBackground((Void) input);
    }

    protected Void restoreInBackground(Void unused) {

        try {

            // Notes come from DiaryContent/DiaryNotes inside the extracted tree, and their path is
            // also passed on as a string.
            String notesPath = SettingsActivity.getDiaryStorageDir(parent.activity).getAbsolutePath() + "/DiaryAppData/DiaryAppData/DiaryContent/DiaryNotes";
            String imagePath = SettingsActivity.getDiaryStorageDir(parent.activity).getAbsolutePath() + "/DiaryAppData/DiaryAppData/images";
            String voicePath = SettingsActivity.getDiaryStorageDir(parent.activity).getAbsolutePath() + "/DiaryAppData/DiaryAppData/voice_record";

            File backupNotesDir = new File(notesPath);
            File backupImagesDir = new File(imagePath);
            File backupvoiceDir = new File(voicePath);

            // With no external storage, requireNonNull throws. The outer catch logs it, nothing is
            // restored, and onRestoreFinished still runs.
            String newImagePath = Objects.requireNonNull(parent.activity.getExternalFilesDir(null)).getAbsolutePath() + "/VoiceDiary/DiaryAppData/images";
            String newVoicePath = Objects.requireNonNull(parent.activity.getExternalFilesDir(null)).getAbsolutePath() + "/VoiceDiary/DiaryAppData/voice_record";

            File imagesDir = new File(newImagePath);
            // Both target folders are created here. The branch for a false restore flag deletes
            // them again below, before restoreDiaryFiles runs.
            if (!imagesDir.exists()) {
                imagesDir.mkdirs();
            }

            File voiceDir = new File(newVoicePath);
            if (!voiceDir.exists()) {
                voiceDir.mkdirs();
            }

            if (parent.restore) {

                try {

                    // A failure here is caught by its own try and only logged.
                    SettingsActivity.restoreDiaryFiles(parent.activity, backupNotesDir, backupImagesDir, backupvoiceDir, imagesDir, voiceDir, notesPath);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {

                if (SettingsActivity.getNotesList(parent.activity) != null) {

                    // The activity's in-memory notes list is emptied; a null list is skipped.
                    SettingsActivity.getNotesList(parent.activity).clear();

                }

                // Clear the current images and recordings before restoring
                if (imagesDir.exists()) {

                    if (imagesDir.isDirectory()) {

                        String[] children = imagesDir.list();

                        if (children != null) {

                            for (String child : children) {
                                // Only direct children are deleted. File.delete fails on a
                                // non-empty subfolder, and then the folder delete below fails too,
                                // leaving the folder in place.
                                new File(imagesDir, child).delete();
                            }

                        }

                    }

                    imagesDir.delete();
                }

                if (voiceDir.exists()) {

                    if (voiceDir.isDirectory()) {

                        String[] children = voiceDir.list();

                        if (children != null) {

                            for (String child : children) {
                                new File(voiceDir, child).delete();
                            }

                        }

                    }

                    voiceDir.delete();
                }

                // This call has no try of its own, so its exceptions reach the outer catch.
                SettingsActivity.restoreDiaryFiles(parent.activity, backupNotesDir, backupImagesDir, backupvoiceDir, imagesDir, voiceDir, notesPath);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Errors are only logged. onRestoreFinished runs either way, and isReplaceChosen picks
        // the message.
        return null;
    }

    @Override
    protected void onError(Exception e) {
    }

    @Override
    protected void onPostExecute(Object output) {
        onRestoreFinished((Void) output);
    }

    protected void onRestoreFinished(Void result) {
        // The base class's post-execute step runs before the dialog is dismissed.
        super.onPostExecute(result);

        try {

            if (SettingsActivity.getProgressDialog(parent.activity) != null) {
                if (SettingsActivity.getProgressDialog(parent.activity).isShowing()) {
                    SettingsActivity.getProgressDialog(parent.activity).dismiss();
                }
            }

            expectedPaths.clear();

            Handler handler = new Handler(Looper.getMainLooper());
            // The result message is posted 250 ms later on the main looper.
            handler.postDelayed(this::showRestoreResult, 250);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
