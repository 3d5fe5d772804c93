/*
 * Lists the Drive backup files again after a backup. When more than one is listed, it deletes the
 * first file that already carries the current backup name. It then renames the file with the
 * activity's backup id to that name. showResult closes the shared progress dialog one second
 * later. When showMessage is true, it also shows a snackbar naming the backup file.
 */
package com.velradex.voicediary.activities;

import android.os.Handler;
import android.os.Looper;

import com.google.api.services.drive.model.FileList;

import app.fonts.FontCategoryConstants;
import tasks.LoaderUtils;

import static app.resources2.StringResources.BACKUP_BASE_NAME;
import static app.resources2.StringResources.MSG_QUOTA_PREFIX;

class QuotaDisplayTask extends LoaderUtils.AsyncLoader {

    final QuotaCheckTask parent;
    /**
     * This is filled from the constructor argument isFromRestore, which holds QuotaCheckTask's
     * backup result.
     */
    final Boolean showMessage;

    QuotaDisplayTask(QuotaCheckTask parent, Boolean isFromRestore) {
        this.parent = parent;
        this.showMessage = isFromRestore;
    }

    private void dismissDialog() {

        try {
            if (SettingsActivity.getProgressDialog(parent.activity) != null && SettingsActivity.getProgressDialog(parent.activity).isShowing()) {
                SettingsActivity.getProgressDialog(parent.activity).dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPostExecute(Object result) {
        showResult((FileList) result);
    }

    @Override
    public FileList doInBackground() {

        // With a null list or a single file nothing is deleted or renamed. The list is still
        // returned, though showResult does not use it.
        com.google.api.services.drive.model.FileList listResult = SettingsActivity.getDriveHelper(parent.activity).listBackupFiles();

        if (listResult != null && listResult.getFiles().size() > 1) {

            String currentBackupFileName = parent.activity.getResources().getString(BACKUP_BASE_NAME) + ".zip";

            // Delete the first file with the current backup name, then rename the backup to it
            for (int k = 0; k < listResult.getFiles().size(); k++) {

                com.google.api.services.drive.model.File file = listResult.getFiles().get(k);

                if (file.getName().equalsIgnoreCase(currentBackupFileName)) {

                    SettingsActivity.getDriveHelper(parent.activity).deleteFile(file.getId());

                    break;
                }
            }

            // The rename runs whether or not a matching file was deleted above.
            SettingsActivity.getDriveHelper(parent.activity).renameBackup(SettingsActivity.getBackupFileId(parent.activity), currentBackupFileName);

        }

        return listResult;

    }

    public void showResult(FileList fileList) {

        Handler handler = new Handler(Looper.getMainLooper());
        // The dialog is closed 1000 ms later, whether or not a message is shown.
        handler.postDelayed(this::dismissDialog, 1000);

        if (showMessage) {

            // The four parts are joined with no separator, so a prefix P and a base name N give "P
            // N.zip". The locale comes from FontCategoryConstants.
            SettingsActivity.getMessageView(parent.activity).setText(String.format(FontCategoryConstants.getLocale(parent.activity.getApplicationContext()), "%s%s%s%s",
                    parent.activity.getResources().getString(MSG_QUOTA_PREFIX),
                    " ",
                    parent.activity.getResources().getString(BACKUP_BASE_NAME),
                    ".zip"));

            SettingsActivity.getSnackbar(parent.activity)
                    .show();

        }

    }

}
