/*
 * Runs in the background before a Drive backup. It first removes one old backup whose name matches
 * the driveBackupName resource, then asks Drive for its storage quota and passes the free bytes to
 * NotesActivity.backupToDrive. That method's Boolean result reaches onStorageChecked on
 * post-execute. A TRUE result starts a DriveBackupTask after a delay, and any other result picks a
 * toast message.
 */
package com.velradex.voicediary.activities;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.About;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.IOException;

import app.resources2.StringResources;
import tasks.LoaderUtils;
import tasks.LoaderUtils.AsyncLoader;

/**
 * Checks Drive free space and, if it is enough, schedules a DriveBackupTask. Otherwise it shows a
 * low-storage toast, or a not-connected one when Drive could not be asked.
 */
class DriveStorageCheckTask extends AsyncLoader {
    final NotesActivity activity;
    final Drive drive;

    @Override
    public void onPostExecute(Object result) {
        this.onStorageChecked((Boolean) result);
    }

    @Override
    public Boolean doInBackground() {
        try {
            FileList files = NotesActivity.getDriveService(this.activity).listBackupFiles();
            // Old backups are deleted only when more than one file is listed. The loop removes at
            // most one file: the first whose name matches case-insensitively, after which break
            // stops the loop.
            if (files != null && files.getFiles().size() > 1) {
                String backupName = this.activity.getResources().getString(StringResources.driveBackupName) + ".zip";

                for (int i = 0; i < files.getFiles().size(); ++i) {
                    File file = files.getFiles().get(i);
                    if (file.getName().equalsIgnoreCase(backupName)) {
                        NotesActivity.getDriveService(this.activity).deleteFile(file.getId());
                        break;
                    }
                }
            }

            com.google.api.services.drive.Drive.About.Get request = this.drive.about().get();
            // Limits the response to the quota object, which is the only part read below.
            request.setFields("storageQuota");
            About.StorageQuota storageQuota = request.execute().getStorageQuota();
            // With no limit, -1L goes to backupToDrive in place of a byte count. Otherwise free
            // space is limit minus usage, so a limit of 15,000 and a usage of 12,000 pass 3,000.
            if (storageQuota.getLimit() == null) {
                return NotesActivity.backupToDrive(this.activity, -1L);
            } else {
                long freeBytes = storageQuota.getLimit() - storageQuota.getUsage();
                return NotesActivity.backupToDrive(this.activity, freeBytes);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Null tells onStorageChecked that Drive could not be asked.
            return null;
        }
    }

    public void onStorageChecked(Boolean enoughStorage) {
        if (Boolean.TRUE.equals(enoughStorage)) {
            try {
                // enoughStorage is TRUE on this branch, so the backup task is built with
                // showResult true.
                AsyncLoader task = new DriveBackupTask(this, enoughStorage);
                // The task is posted to the main looper and runs three seconds later, not at once.
                new Handler(Looper.getMainLooper()).postDelayed(() -> LoaderUtils.execute(task), 3000L);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A null result means the quota query threw IOException and selects the not-connected
            // message. FALSE selects the low-storage message.
            Toast.makeText(this.activity.getApplicationContext(), this.activity.baseContext.getString(enoughStorage == null ? StringResources.drive_not_connected_message : StringResources.storageLowMessage), Toast.LENGTH_LONG).show();
        }

    }

    DriveStorageCheckTask(NotesActivity activity, Drive drive) {
        this.activity = activity;
        this.drive = drive;
    }
}
