package com.velradex.voicediary.activities;

import android.os.Handler;
import android.os.Looper;

import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import app.resources2.StringResources;
import tasks.LoaderUtils.AsyncLoader;
import app.fonts.FontCategoryConstants;

/**
 * Re-queries Drive after the new backup's upload, deletes one old backup with a matching name,
 * renames the new one to that name, then reports on the UI.
 */
class DriveBackupTask extends AsyncLoader {
    final DriveStorageCheckTask checkTask;
    final Boolean showResult;

    /**
     * Dismisses the progress dialog only if the activity is alive and the dialog exists and is
     * showing. Errors are logged and swallowed.
     */
    private void dismissProgress() {
        if (!this.checkTask.activity.isFinishing() && !this.checkTask.activity.isDestroyed()) {
            try {
                if (NotesActivity.getProgressDialog(this.checkTask.activity) != null && NotesActivity.getProgressDialog(this.checkTask.activity).isShowing()) {
                    NotesActivity.getProgressDialog(this.checkTask.activity).dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onPostExecute(Object result) {
        this.showBackupResult((FileList) result);
    }

    @Override
    public FileList doInBackground() {
        FileList files = NotesActivity.getDriveService(this.checkTask.activity).listBackupFiles();
        // The old copy is replaced only when the query returns more than one file. With a null list
        // or a list of zero or one files, the uploaded backup already has its name and the list is
        // returned unchanged.
        if (files != null && files.getFiles().size() > 1) {
            String backupName = this.checkTask.activity.getResources().getString(StringResources.backupFileName) + ".zip";

            for (int i = 0; i < files.getFiles().size(); ++i) {
                File file = files.getFiles().get(i);
                if (file.getName().equalsIgnoreCase(backupName)) {
                    NotesActivity.getDriveService(this.checkTask.activity).deleteFile(file.getId());
                    break;
                }
            }

            NotesActivity.getDriveService(this.checkTask.activity).renameBackup(NotesActivity.getUploadedFileId(this.checkTask.activity), backupName);
            return files;
        } else {
            return files;
        }
    }

    public void showBackupResult(FileList files) {
        // Nothing happens once the activity is finishing or destroyed. The files argument is never
        // read.
        if (!this.checkTask.activity.isFinishing() && !this.checkTask.activity.isDestroyed()) {
            // The progress dialog closes one second after the result arrives.
            new Handler(Looper.getMainLooper()).postDelayed(this::dismissProgress, 1000L);
            if (this.showResult) {
                // Builds the status text as prefix + " " + name + ".zip", formatted with the
                // locale from FontCategoryConstants.
                NotesActivity.getStatusText(this.checkTask.activity).setText(String.format(FontCategoryConstants.getLocale(this.checkTask.activity.getApplicationContext()), "%s%s%s%s", this.checkTask.activity.getResources().getString(StringResources.statusPrefix), " ", this.checkTask.activity.getResources().getString(StringResources.backupFileName), ".zip"));
                NotesActivity.getSnackbar(this.checkTask.activity).show();
            }
        }

    }

    DriveBackupTask(DriveStorageCheckTask checkTask, Boolean showResult) {
        this.checkTask = checkTask;
        this.showResult = showResult;
    }
}
