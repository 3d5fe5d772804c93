/*
 * Runs the background step of a backup. When more than one backup file is listed, it deletes each
 * file named with the old backup name. Then it reads the account's storage quota and passes the
 * free space to SettingsActivity.backUpToDrive, whose Boolean becomes the task result. showQuota
 * hands that result to QuotaDisplayTask three seconds later. An IOException shows the
 * not-connected message and yields false.
 */
package com.velradex.voicediary.activities;

import android.os.Handler;
import android.os.Looper;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.About;

import java.io.IOException;

import tasks.LoaderUtils;
import tasks.LoaderUtils.AsyncLoader;

import static app.resources2.StringResources.OLD_BACKUP_BASE_NAME;
import static app.resources2.StringResources.drive_not_connected_message;

class QuotaCheckTask extends LoaderUtils.AsyncLoader {

    final SettingsActivity activity;
    /**
     * This is used only for the quota request; listing and deleting go through the activity's
     * Drive helper.
     */
    final Drive drive;

    QuotaCheckTask(SettingsActivity activity, Drive drive) {
        this.activity = activity;
        this.drive = drive;
    }

    @Override
    public void onPostExecute(Object result) {
        showQuota((Boolean) result);
    }

    @Override
    public Boolean doInBackground() {

        try {

            com.google.api.services.drive.model.FileList listResult = SettingsActivity.getDriveHelper(activity).listBackupFiles();

            // Remove every copy stored under the old backup name
            if (listResult != null && listResult.getFiles().size() > 1) {

                String oldBackUpfileName = activity.getResources().getString(OLD_BACKUP_BASE_NAME) + ".zip";

                for (int k = 0; k < listResult.getFiles().size(); k++) {

                    com.google.api.services.drive.model.File file = listResult.getFiles().get(k);

                    if (file.getName().equalsIgnoreCase(oldBackUpfileName)) {
                        SettingsActivity.getDriveHelper(activity).deleteFile(file.getId());
                    }
                }

            }

            Drive.About.Get aboutRequest = drive.about().get();
            // Asking for only the storageQuota field keeps the response to what is read below.
            aboutRequest.setFields("storageQuota");
            About about = aboutRequest.execute();
            com.google.api.services.drive.model.About.StorageQuota quota = about.getStorageQuota();

            if (quota.getLimit() == null) {
                // The Drive API leaves the limit unset for accounts without a storage limit. In
                // that case -1 is passed instead of a free-space figure.
                return SettingsActivity.backUpToDrive(activity, -1);
            } else {

                long accountSpace = quota.getLimit();
                long usedSpace = quota.getUsage();
                // For example, a limit of 15,000,000,000 and usage of 14,000,000,000 give
                // 1,000,000,000 bytes free.
                long freeSpace = accountSpace - usedSpace;

                return SettingsActivity.backUpToDrive(activity, freeSpace);
            }

        } catch (IOException e) {
            e.printStackTrace();
            // doInBackground runs off the UI thread, so the snackbar is posted with runOnUiThread.
            activity.runOnUiThread(() -> {
                SettingsActivity.getMessageView(activity).setText(activity.baseContext.getString(drive_not_connected_message));
                SettingsActivity.getSnackbar(activity).show();
            });
        }

        // An IOException ends up here after its message, so no file name follows.
        return false;
    }

    public void showQuota(Boolean isBackupAvailable) {

        // The backup result becomes QuotaDisplayTask's showMessage flag, so a false result shows
        // no file-name message.
        AsyncLoader quotaDisplayTask = new QuotaDisplayTask(this, isBackupAvailable);

        Handler handler = new Handler(Looper.getMainLooper());
        // The follow-up listing starts 3000 ms later on the main looper.
        handler.postDelayed(() -> LoaderUtils.execute(quotaDisplayTask), 3000);

    }

}
