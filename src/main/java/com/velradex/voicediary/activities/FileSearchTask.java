/*
 * Lists the backup files on Drive in the background and picks one: the only file, or else the
 * first whose name matches the current backup name, ignoring case. Then it either downloads it at
 * once or asks through the restore dialog, depending on whether the activity already holds notes.
 * doInBackground returns the helper's FileList, and onPostExecute hands it to handleFileList. A
 * null list and an empty list both show the no-backup message.
 */
package com.velradex.voicediary.activities;

import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import tasks.LoaderUtils;

import static app.resources2.StringResources.BACKUP_BASE_NAME;
import static app.resources2.StringResources.MSG_NO_BACKUP;

class FileSearchTask extends LoaderUtils.AsyncLoader {

    final SettingsActivity activity;

    FileSearchTask(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPostExecute(Object result) {
        handleFileList((FileList) result);
    }

    @Override
    public FileList doInBackground() {
        // This may return null, and handleFileList treats that like an empty list.
        return SettingsActivity.getDriveHelper(activity).listBackupFiles();
    }

    public void handleFileList(com.google.api.services.drive.model.FileList fileList) {

        try {

            if (fileList != null) {

                if (fileList.getFiles().size() > 0) {

                    // This stays null when several files exist and none matches. Nothing happens
                    // then, and no message is shown.
                    com.google.api.services.drive.model.File file = null;

                    // With several files on Drive, pick the one carrying the current backup name
                    if (fileList.getFiles().size() != 1) {

                        String backUpfileName = activity.getResources().getString(BACKUP_BASE_NAME) + ".zip";

                        for (int k = 0; k < fileList.getFiles().size(); k++) {

                            File listedFile = fileList.getFiles().get(k);

                            if (listedFile.getName().equalsIgnoreCase(backUpfileName)) {

                                file = listedFile;
                                break;
                            }

                        }

                    } else {
                        // A single listed file is used whatever its name.
                        file = fileList.getFiles().get(0);
                    }

                    if (file != null) {

                        try {

                            // A fresh Drive service is created and stored on the activity before
                            // the download or the dialog needs it.
                            SettingsActivity.setDriveService(activity, SettingsActivity.createDriveService(activity));

                            // With no pending notes the file downloads at once. A non-empty list
                            // gets it queued.
                            if (SettingsActivity.getNotesList(activity) == null || SettingsActivity.getNotesList(activity).isEmpty()) {
                                SettingsActivity.downloadBackupFile(activity, file.getId(), false, file.getName());
                            } else if (SettingsActivity.getNotesList(activity).size() > 0) {
                                SettingsActivity.showRestoreDialog(activity, file.getId(), file.getName());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                } else {
                    SettingsActivity.getMessageView(activity).setText(activity.baseContext.getString(MSG_NO_BACKUP));
                    SettingsActivity.getSnackbar(activity).show();
                }
            } else {
                SettingsActivity.getMessageView(activity).setText(activity.baseContext.getString(MSG_NO_BACKUP));
                SettingsActivity.getSnackbar(activity).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
