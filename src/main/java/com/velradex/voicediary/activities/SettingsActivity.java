/*
 * Runs the settings screen. onCreate prepares the storage folders through a background loader, and
 * its onLoaded step builds the snackbar, both bottom sheets, the progress dialog and the
 * ReminderSettingsAdapter list; most other methods rely on fields that step fills. Row taps open
 * sheets for font size, font style and theme colour, open confirmation dialogs or start other
 * activities, mostly 250 ms later on the main looper. onResultReceived matches results by request
 * code, and sign-in code 98 leads to a Drive backup through QuotaCheckTask or a restore through
 * FileSearchTask and DriveDownloadTask, which reach private state through the package-level static
 * methods.
 */
package com.velradex.voicediary.activities;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.diary.ui.ReminderSettingsAdapter;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.chip.Chip;
import com.google.android.material.snackbar.Snackbar;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;
import com.velradex.voicediary.application.DiaryApplication;
import com.velradex.voicediary.custom_classes.Item;
import com.velradex.voicediary.utils.ScreenUtils;

import auth.DriveCredential;
import app.dialog.ThemedProgressDialog;
import app.drive.DriveServiceHelper;
import app.fonts.FontCategoryConstants;
import app.fonts.FontCategoryHelper;
import app.graphics.DrawableTint;
import http.TransportFactory;
import com.google.api.client.json.gson.GsonFactory;
import app.resources.MaterialIdRes;
import network.NetworkUtils;
import app.permission.PermissionHelper;
import app.preferences.PreferencesHelper;
import app.resources2.ArrayRes;
import app.resources2.ColorResources;
import app.resources2.StyleIds;
import app.resources2.DrawableIds;
import app.resources2.StringResources;
import app.resources2.LayoutIds;
import app.resources2.ViewIds;
import app.sort.ItemDateComparator;
import storage.ObjectStorage;
import app.support.FileUtils;
import app.support.FontFiles;
import app.support.ThemeHelper;
import tasks.LoaderUtils;
import zip.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

/**
 * Request codes passed to launchActivityForResult are matched again in onResultReceived: 98 for
 * Drive sign-in, 269 for the password check before a reset, 1145 for the lock screen at start,
 * 7896 and 2398 for removing or changing the password, 8793 and 777 for setting a new lock, and
 * 4999 for the lock screen reopened after a cancel.
 */
public class SettingsActivity extends BaseActivity {
    private final ArrayList<String> menuLabels = new ArrayList<>();
    private final ArrayList<String> optionLabels = new ArrayList<>();
    /**
     * Icons match the rows by index, so the Drive icon appears twice, once for the backup row and
     * once for the restore row at positions 1 and 2.
     */
    private final Integer[] menuIcons = new Integer[]{DrawableIds.ic_general, DrawableIds.ic_drive, DrawableIds.ic_drive,
            DrawableIds.ic_lock, DrawableIds.ic_font_size, DrawableIds.ic_theme, DrawableIds.ic_font_style, DrawableIds.ic_reset};
    /**
     * Index into ThemeHelper.lightThemeIds and darkThemeIds, used by every colour lookup on this
     * screen. A value outside those arrays makes each lookup throw, and most callers then only
     * print the exception.
     */
    private int themeColour;
    /**
     * Set by applyThemeColour. onBackPressed checks it to decide whether to return the theme
     * position as an activity result.
     */
    private boolean themeChanged;
    /**
     * Index of the theme chip that shows its check icon in ThemeAdapter. It starts as the stored
     * theme, follows each chip tap and returns to 0 in resetSettings.
     */
    private int savedThemeColour;
    private View rootView;
    private TextView titleView;
    /**
     * Set by the merge and replace choices in the restore dialog and read through isReplaceChosen;
     * it is always the opposite of the merge flag passed to the download.
     */
    private boolean replaceLocalNotes;
    /**
     * Root view of whichever sheet content was last placed in themeSheet. ThemeAdapter.applyTheme
     * recolours it so the open sheet follows a new theme at once.
     */
    private ConstraintLayout sheetLayout;
    /**
     * True only between a tap on row 0 and the next successful result for request code 98; such a
     * sign-in only refreshes the account row and does not start a backup or restore.
     */
    private boolean accountOnlySignIn;
    /**
     * Chooses, when request code 98 returns, between the restore path (true) and the backup path
     * (false).
     */
    private boolean signInForRestore;
    private SharedPreferences prefs;
    /**
     * The QuotaCheckTask started by initDriveAndSync, kept so onDestroy can cancel it.
     */
    private LoaderUtils.AsyncLoader backupTask;
    /**
     * Set in onLoaded to the VoiceDiary folder under the external files dir. The archive checks in
     * zipAndUpload, onBackupUploaded and handleSignInResult build their paths from it.
     */
    private File appDir;
    /**
     * Set in doInBackground to the same VoiceDiary folder as appDir. zipAndUpload zips from it and
     * onBackPressed deletes the archive through it.
     */
    private File dataDir;
    /**
     * Text view inside the custom snackbar layout; each status message sets its text and then
     * calls snackbar.show.
     */
    private TextView messageView;
    private CardView cardView;
    /**
     * Index of the chosen font inside the list that matches language: all, default or featured
     * font files. It must be within that list's length whenever a typeface is built from it.
     */
    private int fontStyle;
    private Typeface typeface;
    private int fontSize;
    /**
     * Created in onLoaded. Every write calls apply, which updates the in-memory values at once, so
     * a prefs.getInt right after a put already returns the new value.
     */
    private SharedPreferences.Editor prefsEditor;
    private ReminderSettingsAdapter settingsAdapter;
    private boolean fromNotification;
    private Snackbar snackbar;
    private ThemedProgressDialog progressDialog;
    /**
     * Holds the font size radio sheet; its content view is replaced by a new inflation each time
     * showFontSizePicker runs.
     */
    private BottomSheetDialog fontSheet;
    private DriveServiceHelper driveHelper;
    /**
     * Holds Item objects read from notesPath, or null when no notes are loaded. The same instance
     * is handed out by getNotesList, so clear() calls here also empty the list other holders see.
     */
    private ArrayList notesList = null;
    private String backupName;
    /**
     * Path of the DiaryNotes file. doInBackground sets it only when the file already exists,
     * resetSettings sets it back to null, and saveNotes fills it through initDataDir when it is
     * still null.
     */
    private String notesPath;
    /**
     * File id from the last successful upload, set in onBackupUploaded and read through
     * getBackupFileId.
     */
    private String backupFileId;
    /**
     * Font category from FontCategoryHelper. Values equal to ALL or DEFAULT pick those font lists;
     * any other value picks the featured list.
     */
    private String language;
    private BottomSheetDialog themeSheet;
    /**
     * Time of the last accepted tap on the reset row, in SystemClock.elapsedRealtime milliseconds.
     */
    private long lastClickTime = 0L;
    /**
     * Pending request code taken from the base class on first creation, kept across recreation
     * through onSaveInstanceState, and given back by onBackPressed before a theme result is set.
     * It stays -1 until onCreate reads it.
     */
    private int baseRequestCode = -1;

    /**
     * Package-level bridges: other code in this package that holds the activity can read its
     * private fields and call its private methods through these, without widening their access.
     */
    static DriveServiceHelper getDriveHelper(SettingsActivity a) { return a.driveHelper; }
    static void setDriveService(SettingsActivity a, DriveServiceHelper v) { a.driveHelper = v; }
    static ThemedProgressDialog getProgressDialog(SettingsActivity a) { return a.progressDialog; }
    static Snackbar getSnackbar(SettingsActivity a) { return a.snackbar; }
    static TextView getMessageView(SettingsActivity a) { return a.messageView; }
    static View getRootView(SettingsActivity a) { return a.rootView; }
    static File getDiaryStorageDir(SettingsActivity a) { return a.appDir; }
    static int getDialogColour(SettingsActivity a) { return a.themeColour; }
    static ArrayList getNotesList(SettingsActivity a) { return a.notesList; }
    static String getBackupFileId(SettingsActivity a) { return a.backupFileId; }
    static boolean isReplaceChosen(SettingsActivity a) { return a.replaceLocalNotes; }
    /**
     * The return value is zipAndUpload's: true once the upload has been started, false when the
     * archive is larger than driveFreeSpace or zipping throws.
     */
    static boolean backUpToDrive(SettingsActivity a, long driveFreeSpace) { return a.zipAndUpload(driveFreeSpace); }
    /**
     * Arguments are passed straight through in the same order to applyRestoredData.
     */
    static void restoreDiaryFiles(SettingsActivity a, File oldNotesFile, File oldImagesDir, File oldAudioDir, File newImagesDir, File newAudioDir, String restoredBaseDir) {
        a.applyRestoredData(oldNotesFile, oldImagesDir, oldAudioDir, newImagesDir, newAudioDir, restoredBaseDir);
    }
    /**
     * The merge flag goes unchanged to DriveDownloadTask; true keeps local notes, false replaces
     * them.
     */
    static void downloadBackupFile(SettingsActivity a, String fileId, boolean merge, String fileName) { a.startDownloadTask(fileId, merge, fileName); }
    static void showRestoreDialog(SettingsActivity a, String fileId, String fileName) { a.showRestoreDialog(fileId, fileName); }

    /**
     * A Drive helper for the account signed in last, built like the one in initDriveAndRestore.
     */
    static DriveServiceHelper createDriveService(SettingsActivity a) {
        // The credential asks for one Drive scope, the same single scope requested in
        // requestDriveSignIn, so the helper acts on the files that scope allows.
        DriveCredential credential = DriveCredential.create(a.getApplicationContext(), Collections.singleton("https://www.googleapis.com/auth/drive.file"));
        credential.setSelectedAccount(GoogleSignIn.getLastSignedInAccount(a.getApplicationContext()).getAccount());
        return new DriveServiceHelper(new Drive.Builder(TransportFactory.createTransport(), new GsonFactory(), credential).setApplicationName("Drive API Migration").build());
    }

    private void dismissThemeSheet() {
        themeSheet.dismiss();
    }

    /**
     * Used as the close button listener of the font style sheet; the dismissal runs 200 ms later
     * on the main looper.
     */
    private void dismissThemeSheetDelayed(View view) {
        new Handler(Looper.getMainLooper()).postDelayed(this::dismissThemeSheet, 200);
    }

    /**
     * Asks the parent not to intercept, so a drag inside the list scrolls the list instead of
     * moving the bottom sheet. The event is passed to the view's own handler, and returning true
     * marks it consumed.
     */
    private static boolean onSheetTouch(View v, MotionEvent m) {
        v.getParent().requestDisallowInterceptTouchEvent(true);
        v.onTouchEvent(m);
        return true;
    }

    private void showThemeSheet() {
        themeSheet.show();
    }

    /**
     * Width comes from the caller and height is half the screen width. With a 1080 px screen and
     * the 90% width from showError this gives 972 by 540 px.
     */
    private static void resizeLayout(int widthPx, int screenWidth, ConstraintLayout layout) {
        try {
            int heightPx = screenWidth / 2;
            layout.setLayoutParams(new FrameLayout.LayoutParams(widthPx, heightPx));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismissing a dialog whose window is already gone can throw; here the exception is only
     * printed.
     */
    private static void dismissSafely(Dialog existingDialog) {
        try {
            existingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs dismissSafely on the main looper 250 ms after the OK tap in the no-internet dialog.
     */
    private static void dismissDialogDelayed(Dialog existingDialog, View v) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> dismissSafely(existingDialog), 250);
    }

    private void dismissSheet() {
        themeSheet.dismiss();
    }

    /**
     * Close button listener of the theme colour sheet; it dismisses themeSheet after 200 ms.
     */
    private void dismissSheetDelayed(View view) {
        new Handler(Looper.getMainLooper()).postDelayed(this::dismissSheet, 200);
    }

    /**
     * Picks the backup file name from resources: the "new" name by default, or the "existing" name
     * when the Drive query returns at least one file. That name is handed to saveToDrive as its
     * file argument. A null or empty list keeps the new name. Every exception, including network
     * failures from listBackupFiles, is only printed.
     */
    private void uploadBackup() {
        try {
            // The new-backup name is set first, so it stays in place if the Drive listing throws
            // or finds nothing.
            backupName = baseContext.getString(StringResources.backup_name_new);
            // The progress dialog may only be touched on the UI thread, while this method can run
            // on a worker thread.
            runOnUiThread(this::updateProgress);
            // Blocking network call; any failure leaves the method through the catch below,
            // without saving.
            FileList fileList = driveHelper.listBackupFiles();
            if (fileList != null && fileList.getFiles().size() > 0) {
                backupName = baseContext.getString(StringResources.backup_name_existing);
            }
            saveToDrive(backupName);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void showSheet() {
        themeSheet.show();
    }

    /**
     * Builds notesPath for DiaryNotes even when the file does not exist yet, creating the folders
     * first, so saveNotes has a place to write restored notes.
     */
    private void initDataDir() {
        try {
            File externalFilesDir = getExternalFilesDir(null);
            Objects.requireNonNull(externalFilesDir);
            String appDataPath = externalFilesDir.getAbsolutePath();
            // The leading slash does not make this an absolute path: java.io.File joins the child
            // under the parent folder.
            File baseDir = new File(appDataPath, "/VoiceDiary/DiaryAppData/DiaryContent/");
            if (!baseDir.exists()) {
                baseDir.mkdirs();
            }
            File notesFile = new File(baseDir, "DiaryNotes");
            // If getExternalFilesDir returns null, requireNonNull throws before this line and
            // notesPath keeps its old value.
            notesPath = notesFile.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zips the local data folder, then compares the Drive free space with the local archive size
     * before uploading the backup. UI updates go through runOnUiThread, so this can run on a worker
     * thread, and listBackupFiles in uploadBackup blocks. A size of -1 skips the comparison.
     * Returns true once uploadBackup has been called, since that method catches its own
     * exceptions. Returns false when the size check stops it or zipping throws.
     */
    private boolean zipAndUpload(long driveFreeSpace) {
        try {
            runOnUiThread(this::showProgress);
            // The folder is created under appDir so the zip below has a target folder even on
            // first use.
            File localBackupDir = new File(appDir + "/DiaryAppData");
            if (!localBackupDir.exists()) {
                localBackupDir.mkdirs();
            }
            File backupFolder = new File(dataDir, "/DiaryAppData");
            // The archive is written inside the very folder it compresses; the same path is
            // deleted again after upload, after a new sign-in for backup and on back press.
            File backupZipFile = new File(dataDir, "/DiaryAppData/DiaryAppData.zip");
            ZipUtils.zipFolder(backupFolder.getAbsolutePath(), backupZipFile.getAbsolutePath(), "");
            if (driveFreeSpace == -1) {
                try {
                    uploadBackup();
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Same file as backupZipFile, reached through appDir. If it does not exist,
                // length() returns 0, so any non-negative free space passes the check.
                File localZipFile = new File(appDir, "/DiaryAppData/DiaryAppData.zip");
                // Example: with 5,000,000 bytes free and a 6,000,000 byte archive, the check below
                // stops with the insufficient space message; with 7,000,000 bytes free the upload
                // starts.
                long localZipSize = localZipFile.length();
                // the given size is smaller than the archive: report and stop
                if (driveFreeSpace < localZipSize) {
                    runOnUiThread(this::showInsufficientDriveSpace);
                    return false;
                }
                try {
                    uploadBackup();
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Nothing happens when driveHelper is null. On success the file id goes to onBackupUploaded,
     * and on failure the exception message is shown as a long toast.
     */
    private void saveToDrive(String fileName) {
        try {
            if (driveHelper != null) {
                driveHelper.saveFile(fileName, rootView.getContext())
                        .addOnSuccessListener(result -> onBackupUploaded(result))
                        .addOnFailureListener(this::showDriveError);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null without reading when notesPath is null. When the read fails, the exception is
     * printed and the earlier notesList, possibly null, is returned unchanged.
     */
    private ArrayList loadNotes() {
        if (notesPath == null) {
            return null;
        }
        try {
            notesList = (ArrayList) ObjectStorage.read(notesPath);
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return notesList;
    }

    /**
     * Confirmation dialog for the reset row. OK leads through onResetClick to
     * checkPasswordAndReset 250 ms later, cancel closes after 250 ms, and a touch outside does not
     * close it. The dialog is shown after 250 ms only if the activity is not finishing.
     */
    private void showResetDialog() {
        try {
            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(ColorResources.dialog_background);
            }
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(LayoutIds.dialog_reset_settings, null);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            TextView message = view.findViewById(ViewIds.dialog_message);
            TextView cancel = view.findViewById(ViewIds.cancel_text);
            TextView ok = view.findViewById(ViewIds.ok_text);
            FrameLayout okLayout = view.findViewById(ViewIds.ok_layout);
            FrameLayout cancelLayout = view.findViewById(ViewIds.cancel_layout);
            ConstraintLayout rootLayout = view.findViewById(ViewIds.dialog_header);
            ConstraintLayout bgLayout = view.findViewById(ViewIds.dialog_container);
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            // Dialog width is 90% of the screen: a 1080 px screen gives 1080 - 108 = 972 px.
            int dialogWidth = screenWidth - screenWidth / 10;
            ((FrameLayout.LayoutParams) bgLayout.getLayoutParams()).width = dialogWidth;
            ok.setText(baseContext.getString(StringResources.reset_confirm));
            cancel.setText(baseContext.getString(StringResources.cancel));
            message.setText(baseContext.getString(StringResources.reset_message));
            message.setTextSize(fontSize);
            message.setTypeface(typeface);
            cancel.setTextSize(fontSize);
            cancel.setTypeface(typeface);
            ok.setTextSize(fontSize);
            ok.setTypeface(typeface);
            // The header tint and both button colours use the light entry for the current theme
            // index.
            DrawableTint.tint(rootLayout.getBackground(), ContextCompat.getColor(getApplicationContext(), ThemeHelper.lightThemeIds[themeColour]));
            ok.setTextColor(getResources().getColor(ThemeHelper.lightThemeIds[themeColour]));
            cancel.setTextColor(getResources().getColor(ThemeHelper.lightThemeIds[themeColour]));
            okLayout.setOnClickListener(v -> onResetClick(dialog, v));
            cancelLayout.setOnClickListener(v -> dismissOnClick(dialog, v));
            new Handler(Looper.getMainLooper()).postDelayed(() -> showDialogIfActive(dialog), 250);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The result comes back under request code 98; onResultReceived then uses accountOnlySignIn
     * and signInForRestore to decide what follows. The options request the email and one Drive
     * scope.
     */
    private void requestDriveSignIn() {
        try {
            launchActivityForResult(98, GoogleSignIn.getClient(this,
                    new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail()
                            .requestScopes(new Scope("https://www.googleapis.com/auth/drive.file")).build()).getSignInIntent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the Drive file fileId, named fileName. merge true keeps the local notes beside the
     * restored ones; false replaces them.
     */
    private void startDownloadTask(String fileId, boolean merge, String fileName) {
        new DriveDownloadTask(this, fileId, fileName, merge).execute();
    }

    /**
     * Maps sticker positions 0 to 19 to the matching expression string; position 3, for example,
     * sets the text of expression_03. Other positions set nothing, and the item keeps its current
     * message.
     */
    private void setStickerExpression(Item note, int position) {
        int expressionRes = -1;
        switch (position) {
            case 0:
                expressionRes = StringResources.expression_00;
                break;
            case 1:
                expressionRes = StringResources.expression_01;
                break;
            case 2:
                expressionRes = StringResources.expression_02;
                break;
            case 3:
                expressionRes = StringResources.expression_03;
                break;
            case 4:
                expressionRes = StringResources.expression_04;
                break;
            case 5:
                expressionRes = StringResources.expression_05;
                break;
            case 6:
                expressionRes = StringResources.expression_06;
                break;
            case 7:
                expressionRes = StringResources.expression_07;
                break;
            case 8:
                expressionRes = StringResources.expression_08;
                break;
            case 9:
                expressionRes = StringResources.expression_09;
                break;
            case 10:
                expressionRes = StringResources.expression_10;
                break;
            case 11:
                expressionRes = StringResources.expression_11;
                break;
            case 12:
                expressionRes = StringResources.expression_12;
                break;
            case 13:
                expressionRes = StringResources.expression_13;
                break;
            case 14:
                expressionRes = StringResources.expression_14;
                break;
            case 15:
                expressionRes = StringResources.expression_15;
                break;
            case 16:
                expressionRes = StringResources.expression_16;
                break;
            case 17:
                expressionRes = StringResources.expression_17;
                break;
            case 18:
                expressionRes = StringResources.expression_18;
                break;
            case 19:
                expressionRes = StringResources.expression_19;
                break;
        }
        // -1 marks a position with no matching case.
        if (expressionRes != -1) {
            note.setExpressionMessage(getString(expressionRes));
        }
    }

    /**
     * Same dialog structure as the reset dialog. OK leads after 250 ms to requestExactAlarm, and
     * cancel closes after 250 ms.
     */
    private void showExactAlarmDialog() {
        try {
            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(ColorResources.dialog_background);
            }
            View view = getLayoutInflater().inflate(LayoutIds.dialog_exact_alarm, null);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            TextView message = view.findViewById(ViewIds.dialog_message);
            TextView cancel = view.findViewById(ViewIds.cancel_text);
            TextView ok = view.findViewById(ViewIds.ok_text);
            FrameLayout okLayout = view.findViewById(ViewIds.ok_layout);
            FrameLayout cancelLayout = view.findViewById(ViewIds.cancel_layout);
            ConstraintLayout rootLayout = view.findViewById(ViewIds.dialog_header);
            ConstraintLayout bgLayout = view.findViewById(ViewIds.dialog_container);
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int dialogWidth = screenWidth - screenWidth / 10;
            ((FrameLayout.LayoutParams) bgLayout.getLayoutParams()).width = dialogWidth;
            ok.setText(baseContext.getString(StringResources.allow));
            cancel.setText(baseContext.getString(StringResources.cancel));
            message.setText(baseContext.getString(StringResources.exact_alarm_message));
            message.setTextSize(fontSize);
            message.setTypeface(typeface);
            cancel.setTextSize(fontSize);
            cancel.setTypeface(typeface);
            ok.setTextSize(fontSize);
            ok.setTypeface(typeface);
            DrawableTint.tint(rootLayout.getBackground(), ContextCompat.getColor(getApplicationContext(), ThemeHelper.lightThemeIds[themeColour]));
            ok.setTextColor(getResources().getColor(ThemeHelper.lightThemeIds[themeColour]));
            cancel.setTextColor(getResources().getColor(ThemeHelper.lightThemeIds[themeColour]));
            okLayout.setOnClickListener(v -> onAllowExactAlarmClick(dialog, v));
            cancelLayout.setOnClickListener(v -> dismissOnTap(dialog, v));
            new Handler(Looper.getMainLooper()).postDelayed(() -> showDialogIfAlive(dialog), 250);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Although the locals are named ok and cancel, the remove-password row leads to
     * openRemovePassword and the change-password row to openChangePassword, each after 250 ms.
     * This dialog does not turn off closing on an outside touch.
     */
    private void showPasswordOptionsDialog() {
        try {
            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(ColorResources.dialog_background);
            }
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(LayoutIds.dialog_password_options, null);
            dialog.setContentView(view);
            TextView title = view.findViewById(ViewIds.dialog_message);
            TextView message = view.findViewById(ViewIds.change_password_text);
            TextView ok = view.findViewById(ViewIds.remove_password_text);
            FrameLayout cancelLayout = view.findViewById(ViewIds.change_password_layout);
            FrameLayout okLayout = view.findViewById(ViewIds.remove_password_layout);
            ConstraintLayout rootLayout = view.findViewById(ViewIds.dialog_header);
            ConstraintLayout bgLayout = view.findViewById(ViewIds.dialog_root);
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int dialogWidth = screenWidth - screenWidth / 10;
            ((FrameLayout.LayoutParams) bgLayout.getLayoutParams()).width = dialogWidth;
            message.setTextSize(fontSize);
            message.setTypeface(typeface);
            message.setText(baseContext.getString(StringResources.change_password));
            ok.setTextSize(fontSize);
            ok.setTypeface(typeface);
            ok.setText(baseContext.getString(StringResources.remove_password));
            title.setTextSize(fontSize);
            title.setTypeface(typeface);
            title.setText(baseContext.getString(StringResources.password_options_title));
            DrawableTint.tint(rootLayout.getBackground(), ContextCompat.getColor(getApplicationContext(), ThemeHelper.lightThemeIds[themeColour]));
            message.setTextColor(getResources().getColor(ThemeHelper.lightThemeIds[themeColour]));
            ok.setTextColor(getResources().getColor(ThemeHelper.lightThemeIds[themeColour]));
            // The show is posted 250 ms ahead, and the click listeners below are set at once,
            // before it runs.
            new Handler(Looper.getMainLooper()).postDelayed(dialog::show, 250);
            okLayout.setOnClickListener(v -> onRemovePasswordClick(dialog, v));
            cancelLayout.setOnClickListener(v -> onChangePasswordClick(dialog, v));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the default settings and deletes the diary data: password flag off, large font
     * size, theme 0 and font style 0 are written, the screen is restyled, the images and
     * voice_record folders are emptied and removed, and the notes file is deleted.
     */
    private void resetSettings() {
        try {
            prefsEditor.putBoolean("password_set", false).apply();
            // The large size is stored as a string resource and parsed here, so that string must
            // hold a plain integer.
            prefsEditor.putInt("font_size", Integer.parseInt(getResources().getString(StringResources.font_size_large_value))).apply();
            prefsEditor.putInt("themeColour_position", 0).apply();
            prefsEditor.putInt("font_style_clicked_position", 0).apply();
            themeColour = 0;
            savedThemeColour = 0;
            ScreenUtils.setStatusBarColor(this, getResources().getColor(ThemeHelper.lightThemeIds[themeColour]));
            fontStyle = 0;
            // This always uses index 0 of the full font list, whatever the current language
            // category is.
            typeface = Typeface.createFromAsset(getAssets(), "fonts/" + FontFiles.allFontFiles[fontStyle]);
            // Reads back the large size just written, because apply has already updated the
            // in-memory value.
            fontSize = prefs.getInt("font_size", 14);
            rootView.setBackgroundResource(ThemeHelper.lightThemeIds[themeColour]);
            titleView.setTextSize(fontSize);
            titleView.setTypeface(typeface);
            settingsAdapter.refreshColors(themeColour);
            titleView.setTextColor(getResources().getColor(ThemeHelper.lightThemeIds[themeColour]));
            cardView.setCardBackgroundColor(getResources().getColor(ThemeHelper.lightThemeIds[themeColour]));
            messageView.setTypeface(typeface);
            settingsAdapter.setTypeface(typeface);
            settingsAdapter.setTextSize(fontSize);
            settingsAdapter.notifyDataSetChanged();
            File externalFilesDir = getExternalFilesDir(null);
            Objects.requireNonNull(externalFilesDir);
            String imagesPath = externalFilesDir.getAbsolutePath() + "/VoiceDiary/DiaryAppData/images";
            File imagesDir = new File(imagesPath);
            if (imagesDir.exists()) {
                if (imagesDir.isDirectory()) {
                    // Only direct children are deleted. A subfolder that still holds files is not
                    // removed, and the folder delete after the loop then fails in the same way.
                    String[] imageFiles = imagesDir.list();
                    if (imageFiles != null) {
                        for (String fileName : imageFiles) {
                            new File(imagesDir, fileName).delete();
                        }
                    }
                }
                imagesDir.delete();
            }
            File externalFilesDir1 = getExternalFilesDir(null);
            Objects.requireNonNull(externalFilesDir1);
            String voiceRecPath = externalFilesDir1.getAbsolutePath() + "/VoiceDiary/DiaryAppData/voice_record";
            File voiceRecDir = new File(voiceRecPath);
            if (voiceRecDir.exists()) {
                if (voiceRecDir.isDirectory()) {
                    String[] voiceFiles = voiceRecDir.list();
                    if (voiceFiles != null) {
                        for (String voiceFileName : voiceFiles) {
                            new File(voiceRecDir, voiceFileName).delete();
                        }
                    }
                }
                voiceRecDir.delete();
            }
            try {
                if (notesPath != null && new File(notesPath).exists()) {
                    new File(notesPath).delete();
                }
                // The reset message is shown only when deleting the notes file did not throw.
                messageView.setText(baseContext.getString(StringResources.settings_reset_done));
                snackbar.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            notesPath = null;
            if (notesList != null) {
                // Cleared before the field is nulled, so any other holder of this same list also
                // sees it empty.
                notesList.clear();
                notesList = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the restore choice dialog. The negative button (merge) starts the download with merge
     * true and clears replaceLocalNotes. The positive button (replace) does the opposite.
     */
    private void showRestoreDialog(String fileId, String fileName) {
        // Dialog to pick merge or replace for the chosen Drive file. Both buttons act 250 ms after
        // the tap.
        try {
            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(ColorResources.dialog_background);
            }
            dialog.setContentView(LayoutIds.dialog_backup_options);
            // The dialog is shown before its views are styled, so the styling below happens while
            // it is already visible.
            dialog.show();
            ConstraintLayout bgLayout = dialog.findViewById(ViewIds.dialog_root);
            Button okButton = dialog.findViewById(ViewIds.positive_button);
            Button cancelButton = dialog.findViewById(ViewIds.negative_button);
            RelativeLayout okLayout = dialog.findViewById(ViewIds.positive_button_layout);
            RelativeLayout cancelLayout = dialog.findViewById(ViewIds.negative_button_layout);
            TextView title = dialog.findViewById(ViewIds.dialog_title);
            TextView message = dialog.findViewById(ViewIds.dialog_text);
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int dialogWidth = screenWidth - screenWidth / 10;
            // Posted so the new width applies after the first layout pass; the height wraps its
            // content.
            bgLayout.post(() -> resizeDialogLayout(dialogWidth, bgLayout));
            title.setTextSize(fontSize);
            title.setTypeface(typeface);
            title.setText(baseContext.getString(StringResources.backup_options_title));
            message.setTextSize(fontSize);
            message.setTypeface(typeface);
            message.setText(baseContext.getString(StringResources.backup_options_message));
            okButton.setTextSize(fontSize);
            okButton.setTypeface(typeface);
            okButton.setText(baseContext.getString(StringResources.backup_option_positive));
            cancelButton.setTextSize(fontSize);
            cancelButton.setTypeface(typeface);
            cancelButton.setText(baseContext.getString(StringResources.backup_option_negative));
            DrawableTint.tint(okLayout.getBackground(), ContextCompat.getColor(getApplicationContext(), ThemeHelper.lightThemeIds[themeColour]));
            DrawableTint.tint(cancelLayout.getBackground(), ContextCompat.getColor(getApplicationContext(), ThemeHelper.lightThemeIds[themeColour]));
            title.setBackgroundColor(getResources().getColor(ThemeHelper.lightThemeIds[themeColour]));
            cancelButton.setOnClickListener(v -> onMergeClick(fileId, fileName, dialog, v));
            okButton.setOnClickListener(v -> onReplaceClick(fileId, fileName, dialog, v));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the Drive progress text and shows the dialog if it is hidden. With a null dialog it
     * does nothing. It must run on the UI thread, which is why uploadBackup calls it through
     * runOnUiThread.
     */
    private void updateProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage(baseContext.getString(StringResources.progress_drive));
        } else if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setMessage(baseContext.getString(StringResources.progress_drive));
            progressDialog.show();
        }
    }

    /**
     * Builds the font size radio sheet. The row whose value in the font_sizes array equals
     * fontSize is checked; if no value matches, no row is checked. A selection goes to
     * onFontRadioChanged, and the sheet is shown 250 ms later.
     */
    private void showFontSizePicker() {
        try {
            if (fontSheet.getWindow() != null) {
                fontSheet.getWindow().setBackgroundDrawableResource(ColorResources.dialog_background);
                // From Android R the window is drawn edge to edge through
                // setDecorFitsSystemWindows; older versions use the full-screen flag instead.
                // onResume applies the same settings again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    fontSheet.getWindow().setDecorFitsSystemWindows(false);
                } else {
                    fontSheet.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                }
            }
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View mView = layoutInflater.inflate(LayoutIds.sheet_font_size, null);
            RadioGroup radioGroup = mView.findViewById(ViewIds.font_size_group);
            RadioButton small = mView.findViewById(ViewIds.font_size_small);
            RelativeLayout rootLayout = mView.findViewById(ViewIds.font_size_header);
            TextView title = mView.findViewById(ViewIds.font_size_title);
            RadioButton medium = mView.findViewById(ViewIds.font_size_medium);
            RadioButton large = mView.findViewById(ViewIds.font_size_large);
            RadioButton xLarge = mView.findViewById(ViewIds.font_size_extra_large);
            DrawableTint.tint(rootLayout.getBackground(), ContextCompat.getColor(getApplicationContext(), ThemeHelper.lightThemeIds[themeColour]));
            small.setTextColor(getResources().getColor(ThemeHelper.lightThemeIds[themeColour]));
            medium.setTextColor(getResources().getColor(ThemeHelper.lightThemeIds[themeColour]));
            large.setTextColor(getResources().getColor(ThemeHelper.lightThemeIds[themeColour]));
            xLarge.setTextColor(getResources().getColor(ThemeHelper.lightThemeIds[themeColour]));
            small.setTypeface(typeface);
            small.setText(baseContext.getString(StringResources.font_size_small));
            medium.setTypeface(typeface);
            medium.setText(baseContext.getString(StringResources.font_size_medium));
            large.setTypeface(typeface);
            large.setText(baseContext.getString(StringResources.font_size_large));
            xLarge.setTypeface(typeface);
            xLarge.setText(baseContext.getString(StringResources.font_size_extra_large));
            title.setTypeface(typeface);
            title.setText(baseContext.getString(StringResources.font_size_title));
            // One drawable instance is shared by all four unchecked buttons, so tinting it once
            // colours all of them.
            Drawable normalBg = ContextCompat.getDrawable(getApplicationContext(), DrawableIds.radio_unchecked);
            if (normalBg != null) {
                DrawableTint.tint(normalBg, ContextCompat.getColor(getApplicationContext(), ThemeHelper.lightThemeIds[themeColour]));
            }
            small.setButtonDrawable(normalBg);
            medium.setButtonDrawable(normalBg);
            large.setButtonDrawable(normalBg);
            xLarge.setButtonDrawable(normalBg);
            Drawable selectedBg = ContextCompat.getDrawable(getApplicationContext(), DrawableIds.radio_checked);
            if (selectedBg != null) {
                DrawableTint.tint(selectedBg, ContextCompat.getColor(getApplicationContext(), ThemeHelper.lightThemeIds[themeColour]));
            }
            // The array needs at least four entries, each a plain integer. Example: if entry 2
            // equals fontSize, the large button is checked and gets the selected drawable.
            String[] sizes = getResources().getStringArray(ArrayRes.font_sizes);
            for (int i = 0; i < 4; i++) {
                if (Integer.parseInt(sizes[i]) == fontSize) {
                    if (i == 0) {
                        small.setChecked(true);
                        small.setButtonDrawable(selectedBg);
                    } else if (i == 1) {
                        medium.setChecked(true);
                        medium.setButtonDrawable(selectedBg);
                    } else if (i == 2) {
                        large.setChecked(true);
                        large.setButtonDrawable(selectedBg);
                    } else {
                        xLarge.setChecked(true);
                        xLarge.setButtonDrawable(selectedBg);
                    }
                    // Dismisses any earlier showing of the sheet before its content is replaced
                    // and shown again.
                    fontSheet.dismiss();
                }
            }
            fontSheet.setContentView(mView);
            new Handler(Looper.getMainLooper()).postDelayed(this::showFontSheet, 250);
            // Both drawables are captured here and passed to each change.
            radioGroup.setOnCheckedChangeListener((group, checkedId) -> onFontRadioChanged(selectedBg, normalBg, group, checkedId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the file id reported by DriveServiceHelper and deletes the local archive, so a later backup or
     * restore starts without it.
     */
    private void onBackupUploaded(String fileId) {
        backupFileId = fileId;
        File zipFile = new File(appDir, "/DiaryAppData/DiaryAppData.zip");
        if (zipFile.exists()) {
            zipFile.delete();
        }
    }

    /**
     * Fills themeSheet with a scrolling list of sample chips, one for each font file in the
     * current language's list, with fontStyle preselected. The sheet is expanded to the full
     * screen height and shown 250 ms later.
     */
    private void showFontStylePicker() {
        try {
            if (themeSheet.getWindow() != null) {
                themeSheet.getWindow().setBackgroundDrawableResource(ColorResources.dialog_background);
            }
            themeSheet.getWindow().getAttributes().windowAnimations = StyleIds.bottom_sheet_animation;
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(LayoutIds.sheet_font_style, null);
            sheetLayout = view.findViewById(ViewIds.sheet_root);
            sheetLayout.setBackgroundResource(ThemeHelper.lightThemeIds[themeColour]);
            FrameLayout closeThemeDialog = view.findViewById(ViewIds.sheet_close);
            closeThemeDialog.setOnClickListener(v -> dismissThemeSheetDelayed(v));
            String[] fontFiles;
            int fontCount;
            // The category is read again here, so a change made elsewhere since onLoaded picks the
            // right font list.
            language = FontCategoryHelper.getCategory(this);
            if (language.equals(FontCategoryConstants.ALL)) {
                // fontStyle must be a valid index in the chosen list; otherwise the exception ends
                // the method in the catch below and the sheet is not shown.
                typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/" + FontFiles.allFontFiles[fontStyle]);
                fontFiles = FontFiles.allFontFiles;
                fontCount = fontFiles.length;
            } else if (language.equals(FontCategoryConstants.DEFAULT)) {
                typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/" + FontFiles.defaultFontFiles[fontStyle]);
                fontFiles = FontFiles.defaultFontFiles;
                fontCount = fontFiles.length;
            } else {
                typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/" + FontFiles.featuredFontFiles[fontStyle]);
                fontFiles = FontFiles.featuredFontFiles;
                fontCount = fontFiles.length;
            }
            TextView chooseFont = view.findViewById(ViewIds.sheet_title);
            // Uses the stored font size, not the fontSize field.
            chooseFont.setTextSize(prefs.getInt("font_size", 14));
            chooseFont.setText(baseContext.getString(StringResources.font_style));
            chooseFont.setTypeface(typeface);
            RecyclerView fontRecycler = view.findViewById(ViewIds.font_style_list);
            fontRecycler.setAdapter(new FontAdapter(fontStyle, fontCount, fontFiles, baseContext.getString(StringResources.font_sample_text)));
            fontRecycler.scrollToPosition(fontStyle);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
            fontRecycler.setLayoutManager(linearLayoutManager);
            fontRecycler.setOnTouchListener((v, event) -> onSheetTouch(v, event));
            themeSheet.setContentView(view);
            // The parent exists only after setContentView, because BottomSheetDialog wraps the
            // view in its own container. The cast and BottomSheetBehavior.from depend on that
            // container sitting inside a CoordinatorLayout.
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) view.getParent()).getLayoutParams();
            View parentView = (View) view.getParent();
            parentView.setFitsSystemWindows(true);
            BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(parentView);
            view.measure(0, 0);
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Example: with heightPixels of 2200, the peek height and the container height are
            // both set to 2200 px, so the sheet opens covering the screen.
            int screenHeight = metrics.heightPixels;
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            bottomSheetBehavior.setPeekHeight(screenHeight);
            params.height = screenHeight;
            parentView.setLayoutParams(params);
            new Handler(Looper.getMainLooper()).postDelayed(this::showThemeSheet, 250);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Failure listener of the upload: shows the exception's message as a long toast.
     */
    private void showDriveError(Exception e) {
        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
    }

    /**
     * No-internet dialog used when sign-in, backup or restore starts offline. It is 90% of the
     * screen wide and half the screen width tall, and OK closes it 250 ms later.
     */
    private void showError() {
        try {
            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(ColorResources.dialog_background);
            }
            dialog.setContentView(LayoutIds.dialog_no_internet);
            ConstraintLayout bgLayout = dialog.findViewById(ViewIds.dialog_root);
            Button okButton = dialog.findViewById(ViewIds.error_ok_button);
            RelativeLayout okLayout = dialog.findViewById(ViewIds.error_ok_layout);
            FrameLayout rootLayout = dialog.findViewById(ViewIds.dialog_header);
            TextView title = dialog.findViewById(ViewIds.error_title);
            TextView message = dialog.findViewById(ViewIds.error_message);
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int dialogWidth = screenWidth - screenWidth / 10;
            // Posted so the size applies after the dialog's first layout.
            bgLayout.post(() -> resizeLayout(dialogWidth, screenWidth, bgLayout));
            title.setTextSize(fontSize);
            title.setTypeface(typeface);
            title.setText(baseContext.getString(StringResources.no_internet_title));
            message.setTextSize(fontSize);
            message.setTypeface(typeface);
            message.setText(baseContext.getString(StringResources.no_internet_message));
            okButton.setTextSize(fontSize);
            okButton.setTypeface(typeface);
            okButton.setText(baseContext.getString(StringResources.ok));
            title.setTextColor(getResources().getColor(ThemeHelper.lightThemeIds[themeColour]));
            DrawableTint.tint(okLayout.getBackground(), ContextCompat.getColor(getApplicationContext(), ThemeHelper.lightThemeIds[themeColour]));
            rootLayout.setBackgroundColor(getResources().getColor(ThemeHelper.lightThemeIds[themeColour]));
            okButton.setOnClickListener(v -> dismissDialogDelayed(dialog, v));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With a password set, the lock screen is opened in enter_password mode under code 269, and
     * the reset runs only if it returns RESULT_OK. Without a password the reset runs at once. The
     * confirmation dialog is closed in both cases.
     */
    private void checkPasswordAndReset(Dialog existingDialog) {
        try {
            boolean passwordSet = prefs.getBoolean("password_set", false);
            if (passwordSet) {
                Intent intent = new Intent(this, LockScreenActivity.class);
                intent.putExtra("isfrom", "enter_password");
                launchActivityForResult(269, intent);
            } else {
                resetSettings();
            }
            existingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills themeSheet with a two-column grid of theme colours and shows it at full height 250 ms
     * later. This method and showFontStylePicker share themeSheet and sheetLayout, so only one of the
     * two sheets is open at a time.
     */
    private void showThemeColourPicker() {
        try {
            if (themeSheet.getWindow() != null) {
                themeSheet.getWindow().setBackgroundDrawableResource(ColorResources.dialog_background);
            }
            themeSheet.getWindow().getAttributes().windowAnimations = StyleIds.bottom_sheet_animation;
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(LayoutIds.sheet_theme_colour, null);
            sheetLayout = view.findViewById(ViewIds.sheet_root);
            sheetLayout.setBackgroundResource(ThemeHelper.lightThemeIds[themeColour]);
            FrameLayout closeTheme = view.findViewById(ViewIds.sheet_close);
            closeTheme.setOnClickListener(v -> dismissSheetDelayed(v));
            TextView title = view.findViewById(ViewIds.sheet_title);
            title.setTextSize(prefs.getInt("font_size", 14));
            title.setText(baseContext.getString(StringResources.theme_colour_title));
            title.setTypeface(typeface);
            RecyclerView themeRecycler = view.findViewById(ViewIds.theme_colour_list);
            // Two columns: each colour chip row is made half the screen width in ThemeAdapter, so
            // two rows fill one line.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
            themeRecycler.setLayoutManager(gridLayoutManager);
            themeRecycler.setAdapter(new ThemeAdapter(this));
            themeRecycler.setOnTouchListener((v, event) -> onSheetTouch(v, event));
            themeSheet.setContentView(view);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) view.getParent()).getLayoutParams();
            View parentView = (View) view.getParent();
            parentView.setFitsSystemWindows(true);
            BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(parentView);
            view.measure(0, 0);
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int screenHeight = metrics.heightPixels;
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            bottomSheetBehavior.setPeekHeight(screenHeight);
            params.height = screenHeight;
            parentView.setLayoutParams(params);
            new Handler(Looper.getMainLooper()).postDelayed(this::showSheet, 250);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits 250 ms after the OK tap before checking the password and resetting.
     */
    private void onResetClick(Dialog existingDialog, View v) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> checkPasswordAndReset(existingDialog), 250);
    }

    /**
     * Adds the notes read from the restored notes file to notesList, fills in sticker expressions,
     * sorts the list by date and saves it, copies the restored image and audio folders onto the
     * local ones, and finally deletes the extracted DiaryAppData/DiaryAppData folder under appDir.
     */
    private void applyRestoredData(File oldNotesFile, File oldImagesDir, File oldAudioDir, File newImagesDir, File newAudioDir, String restoredBaseDir) {
        try {
            ArrayList<Item> restoredNotes = null;
            try {
                // Existence is checked on oldNotesFile, while the list itself is read from the
                // restoredBaseDir path.
                if (oldNotesFile.exists()) {
                    restoredNotes = (ArrayList<Item>) ObjectStorage.read(restoredBaseDir);
                }
            } catch (IOException | ClassNotFoundException e) {
                e.printStackTrace();
            }
            // Restored items are appended with no check for duplicates, so a note present both
            // locally and in the backup appears twice after a merge.
            if (restoredNotes != null && restoredNotes.size() > 0) {
                if (notesList == null) {
                    notesList = new ArrayList<Item>();
                }

                for (Item item : restoredNotes) {
                    int stickerPosition = item.getSticker_position();
                    // Sticker positions 0 to 19 get an expression text. Others, including
                    // negative ones, keep whatever the item already holds.
                    if (stickerPosition >= 0 && stickerPosition <= 19) {
                        setStickerExpression(item, stickerPosition);
                    }
                    notesList.add(item);
                }
            }
            // ItemDateComparator's order is kept only when ascending_order is true; with the
            // default false the sorted list is reversed.
            boolean ascending = prefs.getBoolean("ascending_order", false);
            // An empty result, for example an empty backup with no local notes, leaves the notes
            // file untouched.
            if (notesList != null && notesList.size() > 0) {
                Collections.sort(notesList, new ItemDateComparator());
                if (!ascending) Collections.reverse(notesList);
                saveNotes();
            }
            // A folder is copied only when it exists in the extracted backup and a destination was
            // given.
            if (oldImagesDir.exists() && newImagesDir != null) {
                FileUtils.copyDirectory(titleView.getContext(), oldImagesDir, newImagesDir);
            }
            if (oldAudioDir.exists() && newAudioDir != null) {
                FileUtils.copyDirectory(titleView.getContext(), oldAudioDir, newAudioDir);
            }
            // Deleted on every call, including when the copies above were skipped, so the
            // extracted data never stays behind.
            File restoredDataFolder = new File(appDir.getAbsolutePath() + "/DiaryAppData/DiaryAppData");
            FileUtils.deleteRecursively(restoredDataFolder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancel listener of the reset dialog: closes it 250 ms after the tap.
     */
    private static void dismissOnClick(Dialog dialog, View v) {
        new Handler(Looper.getMainLooper()).postDelayed(dialog::dismiss, 250);
    }

    /**
     * Writes notesList to notesPath, first asking initDataDir for a path when there is none, as
     * after a reset.
     */
    private void saveNotes() {
        try {
            if (notesPath == null) initDataDir();
            ObjectStorage.write(notesPath, notesList);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Because the show is delayed, the activity may already be finishing; showing a dialog then
     * can throw, so the call is skipped.
     */
    private void showDialogIfActive(Dialog existingDialog) {
        try {
            if (!isFinishing()) {
                existingDialog.show();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    private void requestExactAlarm(Dialog dialog) {
        try {
            // Opens the system screen where the user allows exact alarms for this package. No
            // branch in onResultReceived matches 8001, so its result causes no change here.
            Intent exactAlarmIntent = new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM", Uri.parse("package:" + getPackageName()));
            launchActivityForResult(8001, exactAlarmIntent);
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * OK listener of the exact alarm dialog; acts 250 ms after the tap.
     */
    private void onAllowExactAlarmClick(Dialog existingDialog, View v) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> requestExactAlarm(existingDialog), 250);
    }

    /**
     * Cancel listener of the exact alarm dialog; closes it 250 ms after the tap.
     */
    private static void dismissOnTap(Dialog existingDialog, View v) {
        new Handler(Looper.getMainLooper()).postDelayed(existingDialog::dismiss, 250);
    }

    /**
     * Same finishing check as showDialogIfActive, used by the exact alarm dialog.
     */
    private void showDialogIfAlive(Dialog dialog) {
        try {
            if (!isFinishing()) {
                dialog.show();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Backup path after sign-in: builds the Drive service for the given account, keeps a
     * DriveServiceHelper for the later upload, shows the please-wait dialog if it is hidden, and
     * starts QuotaCheckTask, stored in backupTask so onDestroy can cancel it.
     */
    private void initDriveAndSync(GoogleSignInAccount account) {
        DriveCredential credential = DriveCredential.create(getApplicationContext(), Collections.singleton("https://www.googleapis.com/auth/drive.file"));
        credential.setSelectedAccount(account.getAccount());
        Drive googleDriveService = new Drive.Builder(TransportFactory.createTransport(), new GsonFactory(), credential).setApplicationName("Drive API Migration").build();
        driveHelper = new DriveServiceHelper(googleDriveService);
        backupTask = new QuotaCheckTask(this, googleDriveService);
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setMessage(baseContext.getString(StringResources.please_wait));
            progressDialog.show();
        }
        LoaderUtils.execute(backupTask);
    }

    /**
     * Failure listener for reading the signed-in account: prints the exception and shows the
     * sign-in failed message.
     */
    private void logSignInError(Exception e) {
        e.printStackTrace();
        messageView.setText(baseContext.getString(StringResources.sign_in_failed));
        snackbar.show();
    }

    /**
     * Backup path after code 98. Offline, it shows the no-internet dialog. Online, it reloads
     * notes; when there are none, for example because notesPath is null and the list was just
     * cleared, it shows the no-notes message. Otherwise it deletes a stale archive and resolves
     * the account, which leads to initDriveAndSync.
     */
    private void handleSignInResult(Intent data) {
        if (NetworkUtils.isConnected(getApplicationContext())) {
            if (notesList != null) {
                // Emptied first so a failed or skipped reload cannot leave stale notes that would
                // allow a backup.
                notesList.clear();
            }
            if (notesPath != null) {
                notesList = loadNotes();
            }
            if (notesList != null && notesList.size() > 0) {
                File archiveFile = new File(appDir, "/DiaryAppData/DiaryAppData.zip");
                if (archiveFile.exists()) {
                    archiveFile.delete();
                }
                GoogleSignIn.getSignedInAccountFromIntent(data)
                        .addOnSuccessListener(this::initDriveAndSync)
                        .addOnFailureListener(this::logSignInError);
            } else {
                messageView.setText(baseContext.getString(StringResources.no_notes_to_backup));
                snackbar.show();
            }
        } else {
            showError();
        }
    }

    /**
     * Shown 500 ms after SetLockForAppActivity returns RESULT_OK for code 8793. Each of these
     * message helpers does nothing before messageView exists.
     */
    private void showLockSet() {
        if (messageView != null) {
            messageView.setText(baseContext.getString(StringResources.lock_set_done));
            snackbar.show();
        }
    }

    /**
     * Shown 500 ms after code 777 returns RESULT_OK.
     */
    private void showPasswordChanged() {
        if (messageView != null) {
            messageView.setText(baseContext.getString(StringResources.password_changed));
            snackbar.show();
        }
    }

    /**
     * Shown 500 ms after code 7896 returns RESULT_OK.
     */
    private void showPasswordRemoved() {
        if (messageView != null) {
            messageView.setText(baseContext.getString(StringResources.lock_removed));
            snackbar.show();
        }
    }

    /**
     * Restore path after sign-in: builds the Drive service for the account, keeps its helper for
     * the later download, loads the local notes and starts FileSearchTask.
     */
    private void initDriveAndRestore(GoogleSignInAccount account) {
        DriveCredential credential = DriveCredential.create(getApplicationContext(), Collections.singleton("https://www.googleapis.com/auth/drive.file"));
        credential.setSelectedAccount(account.getAccount());
        Drive googleDriveService = new Drive.Builder(TransportFactory.createTransport(), new GsonFactory(), credential).setApplicationName("Drive API Migration").build();
        driveHelper = new DriveServiceHelper(googleDriveService);
        // FileSearchTask offers merge or replace only when local notes are loaded here.
        notesList = loadNotes();
        LoaderUtils.AsyncLoader loader = new FileSearchTask(this);
        LoaderUtils.execute(loader);
    }

    /**
     * Restore failures get the same sign-in failed message as backup failures.
     */
    private void logRestoreError(Exception e) {
        logSignInError(e);
    }

    /**
     * Unlike the backup path, no local notes are needed before restoring; only a network
     * connection is checked.
     */
    private void handleRestoreSignIn(Intent data) {
        if (NetworkUtils.isConnected(getApplicationContext())) {
            GoogleSignIn.getSignedInAccountFromIntent(data)
                    .addOnSuccessListener(this::initDriveAndRestore)
                    .addOnFailureListener(this::logRestoreError);
        } else {
            showError();
        }
    }

    /**
     * Same pattern with the preparing message. zipAndUpload reaches it through runOnUiThread.
     */
    private void showProgress() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setMessage(baseContext.getString(StringResources.progress_preparing));
            progressDialog.show();
        } else if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage(baseContext.getString(StringResources.progress_preparing));
        }
    }

    /**
     * Shown when zipAndUpload finds the Drive free space below the local archive size.
     */
    private void showInsufficientDriveSpace() {
        messageView.setText(baseContext.getString(StringResources.insufficient_drive_space));
        snackbar.show();
    }

    /**
     * Closes the options dialog and opens the lock screen in remove_password mode under code 7896.
     * RESULT_OK leads to showPasswordRemoved, and RESULT_CANCELED may reopen the lock screen.
     */
    private void openRemovePassword(Dialog existingDialog) {
        try {
            existingDialog.dismiss();
            Intent intent = new Intent(this, LockScreenActivity.class);
            intent.putExtra("isfrom", "remove_password");
            launchActivityForResult(7896, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Remove-password row listener; acts 250 ms after the tap.
     */
    private void onRemovePasswordClick(Dialog existingDialog, View v) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> openRemovePassword(existingDialog), 250);
    }

    /**
     * Closes the options dialog and opens the lock screen in change_password mode under code 2398.
     * On RESULT_OK, is_reset_done false leads on to SetLockForAppActivity, and true shows the
     * password changed message.
     */
    private void openChangePassword(Dialog existingDialog) {
        try {
            existingDialog.dismiss();
            Intent intent = new Intent(this, LockScreenActivity.class);
            intent.putExtra("isfrom", "change_password");
            launchActivityForResult(2398, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Change-password row listener; acts 250 ms after the tap.
     */
    private void onChangePasswordClick(Dialog existingDialog, View v) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> openChangePassword(existingDialog), 250);
    }

    /**
     * Replaces the layout params with the given width and a wrapped height. It is used for the
     * restore dialog, where 90% of a 1080 px screen gives 972 px.
     */
    private static void resizeDialogLayout(int widthPx, ConstraintLayout layout) {
        try {
            layout.setLayoutParams(new FrameLayout.LayoutParams(widthPx, ViewGroup.LayoutParams.WRAP_CONTENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Merge choice: clears replaceLocalNotes and passes true as the merge flag. In the two choices
     * the flag and this argument are always opposite.
     */
    private void mergeBackup(String fileId, String fileName, Dialog existingDialog) {
        try {
            replaceLocalNotes = false;
            startDownloadTask(fileId, true, fileName);
            existingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Merge button listener: waits 250 ms, then sets the flag, starts the download and closes the
     * dialog.
     */
    private void onMergeClick(String fileId, String fileName, Dialog dialog, View v) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> mergeBackup(fileId, fileName, dialog), 250);
    }

    /**
     * Replace choice: sets replaceLocalNotes and passes false.
     */
    private void replaceWithBackup(String fileId, String fileName, Dialog existingDialog) {
        try {
            replaceLocalNotes = true;
            startDownloadTask(fileId, false, fileName);
            existingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replace button listener, with the same 250 ms delay.
     */
    private void onReplaceClick(String fileId, String fileName, Dialog dialog, View v) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> replaceWithBackup(fileId, fileName, dialog), 250);
    }

    private void showFontSheet() {
        fontSheet.show();
    }

    /**
     * Runs 50 ms after a radio change, once onFontRadioChanged has applied the new size. It
     * restyles the title and list rows and closes the sheet.
     */
    private void applyFontSize() {
        int fontSizeFromPrefs = prefs.getInt("font_size", 14);
        fontSize = fontSizeFromPrefs;
        titleView.setTextSize(fontSize);
        settingsAdapter.setTextSize(fontSize);
        settingsAdapter.notifyDataSetChanged();
        fontSheet.dismiss();
    }

    /**
     * Walks every child of the group, which must all be RadioButtons for the cast to hold.
     * Unchecked ones get the plain drawable. The checked one gets the selected drawable and stores
     * its size value, and any id other than small, medium or large stores the extra large value.
     */
    private void onFontRadioChanged(Drawable checkedDrawable, Drawable normalDrawable, RadioGroup rgrpSettingFontSize, int checkId) {
        int childCount = rgrpSettingFontSize.getChildCount();
        for (int i = 0; i < childCount; i++) {
            RadioButton button = (RadioButton) rgrpSettingFontSize.getChildAt(i);
            int buttonId = button.getId();
            if (buttonId != checkId) {
                button.setButtonDrawable(normalDrawable);
                continue;
            }
            button.setButtonDrawable(checkedDrawable);
            if (buttonId == ViewIds.font_size_small) {
                prefsEditor.putInt("font_size", Integer.parseInt(baseContext.getResources().getString(StringResources.font_size_small_value))).apply();
            } else if (buttonId == ViewIds.font_size_medium) {
                prefsEditor.putInt("font_size", Integer.parseInt(baseContext.getResources().getString(StringResources.font_size_medium_value))).apply();
            } else if (buttonId == ViewIds.font_size_large) {
                prefsEditor.putInt("font_size", Integer.parseInt(baseContext.getResources().getString(StringResources.font_size_large_value))).apply();
            } else {
                prefsEditor.putInt("font_size", Integer.parseInt(baseContext.getResources().getString(StringResources.font_size_extra_large_value))).apply();
            }
        }
        // The new size is applied 50 ms later, so the radio change finishes drawing before the
        // sheet closes.
        new Handler(Looper.getMainLooper()).postDelayed(this::applyFontSize, 50);
    }

    /**
     * Only RESULT_OK and RESULT_CANCELED are handled. Under RESULT_OK the theme, font, lock and
     * password codes are handled inside the first try block, and codes 98 and 269 after it. Under
     * RESULT_CANCELED, codes 7896 and 2398 may reopen the lock screen, while 1145 and 4999 close
     * this screen.
     */
    @Override
    protected void onResultReceived(Intent data, int requestCode, int resultCode) {
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == 260) {
                    if (data != null && data.getExtras() != null) {
                        // Without the extra, the current theme index is kept. applyThemeColour
                        // below then sets themeColour back from the stored preference, so the
                        // extra only colours the views restyled before that call.
                        themeColour = data.getExtras().getInt("theme_colour_pos");
                    }
                    if (progressDialog != null) {
                        progressDialog.setThemeColour(themeColour);
                        progressDialog.setProgressColour(themeColour);
                    }
                    rootView.setBackgroundResource(ThemeHelper.lightThemeIds[themeColour]);
                    settingsAdapter.refreshColors(themeColour);
                    titleView.setTextColor(getResources().getColor(ThemeHelper.lightThemeIds[themeColour]));
                    cardView.setCardBackgroundColor(getResources().getColor(ThemeHelper.lightThemeIds[themeColour]));
                    applyThemeColour();
                } else if (requestCode == 261) {
                    if (data != null && data.getExtras() != null) {
                        fontStyle = data.getExtras().getInt("font_style_position");
                    }
                    // language is set in onLoaded, so this branch needs onLoaded to have run.
                    if (language.equals(FontCategoryConstants.ALL)) {
                        typeface = Typeface.createFromAsset(getAssets(), "fonts/" + FontFiles.allFontFiles[fontStyle]);
                    } else if (language.equals(FontCategoryConstants.DEFAULT)) {
                        typeface = Typeface.createFromAsset(getAssets(), "fonts/" + FontFiles.defaultFontFiles[fontStyle]);
                    } else {
                        typeface = Typeface.createFromAsset(getAssets(), "fonts/" + FontFiles.featuredFontFiles[fontStyle]);
                    }
                    titleView.setTypeface(typeface);
                    messageView.setTypeface(typeface);
                    settingsAdapter.setTypeface(typeface);
                    settingsAdapter.notifyDataSetChanged();
                } else if (requestCode == 8793) {
                    // A Handler created without a looper uses the looper of the calling thread,
                    // which is the main thread for activity results.
                    new Handler().postDelayed(this::showLockSet, 500);
                } else if (requestCode == 777) {
                    new Handler().postDelayed(this::showPasswordChanged, 500);
                } else if (requestCode == 7896) {
                    new Handler().postDelayed(this::showPasswordRemoved, 500);
                } else if (requestCode == 2398) {
                    // Without extras the result is ignored, and no follow-up screen or message
                    // appears.
                    if (data != null && data.getExtras() != null) {
                        boolean resetDone = data.getExtras().getBoolean("is_reset_done");
                        if (!resetDone) {
                            Intent intent = new Intent(this, SetLockForAppActivity.class);
                            intent.putExtra("isForChangePassword", true);
                            launchActivityForResult(777, intent);
                        } else {
                            messageView.setText(baseContext.getString(StringResources.password_changed));
                            snackbar.show();
                        }
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            if (requestCode == 98) {
                // A RESULT_OK without data is ignored, and the account row is not refreshed.
                if (data == null) {
                    return;
                }
                if (settingsAdapter != null) {
                    // Marks the account row signed in and gives it the account just stored by the
                    // sign-in.
                    settingsAdapter.updateAccount(true, GoogleSignIn.getLastSignedInAccount(getApplicationContext()));
                }
                // accountOnlySignIn is set only by the general item (code 0), and such a sign-in just
                // refreshes the account row and clears the flag. Otherwise signInForRestore, set by
                // onBackupOrRestoreClick, picks restore (true) or backup (false). Either one starts 250 ms
                // later.
                if (accountOnlySignIn) {
                    accountOnlySignIn = false;
                } else if (signInForRestore) {
                    new Handler(Looper.getMainLooper()).postDelayed(() -> SettingsActivity.this.handleRestoreSignIn(data), 250);
                } else {
                    new Handler(Looper.getMainLooper()).postDelayed(() -> SettingsActivity.this.handleSignInResult(data), 250);
                }
            } else if (requestCode == 269) {
                // The password was confirmed on the lock screen, so the reset that
                // checkPasswordAndReset held back runs now.
                resetSettings();
            }
        } else if (resultCode == RESULT_CANCELED) {
            try {
                if (requestCode == 7896 || requestCode == 2398) {
                    // Reopens the lock screen once under code 4999 when the application state asks
                    // for it, then clears the request; if that lock screen is cancelled too, this
                    // screen finishes.
                    if (DiaryApplication.getInstance().getAppState().isLockScreenPending()) {
                        Intent intent = new Intent(this, LockScreenActivity.class);
                        launchActivityForResult(4999, intent);
                        DiaryApplication.getInstance().getAppState().setLockScreenPending(false);
                    }
                } else if (requestCode == 1145 || requestCode == 4999) {
                    // Cancelling the lock screen at start (1145) or the reopened one (4999) closes
                    // settings without going back to a later step.
                    finish();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    protected Boolean shouldHandleResult() {
        return true;
    }

    /**
     * Marks the theme as changed, reads the theme index from preferences into themeColour, applies
     * it and recolours the status bar. The status bar call is outside the try, so it runs even
     * when applying the theme throws.
     */
    public void applyThemeColour() {
        try {
            themeChanged = true;
            ThemeHelper.applyTheme(this, themeColour = prefs.getInt("themeColour_position", 0));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        ScreenUtils.setStatusBarColor(this, getResources().getColor(ThemeHelper.lightThemeIds[themeColour]));
    }

    /**
     * Returns the base class's baseContext, from which this screen's strings are read.
     */
    public Context getAppContext() {
        return baseContext;
    }

    /**
     * Deletes the leftover archive, then either restarts LauncherActivity in a cleared task when
     * the screen was opened from a notification, or returns normally, first setting a RESULT_OK
     * with the theme position if the theme changed.
     */
    @Override
    public void onBackPressed() {
        try {
            // This is the same archive zipAndUpload and handleSignInResult use through appDir,
            // because dataDir and appDir both resolve to VoiceDiary under the external files dir.
            // It is deleted on every back press, so none is left after leaving settings.
            if (new File(dataDir, "/DiaryAppData/DiaryAppData.zip").exists()) {
                new File(dataDir, "/DiaryAppData/DiaryAppData.zip").delete();
            }
            // From a notification there is no earlier screen to go back to, so the launcher is
            // started in a new task and the normal back handling is skipped.
            if (fromNotification) {
                Intent intent = new Intent(baseContext, LauncherActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else {
                if (themeChanged) {
                    // The pending request code saved at creation is given back before the result
                    // is set, so that caller can receive the result.
                    setPendingRequestCode(baseRequestCode);
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("changed_theme_color_position", themeColour);
                    setResult(RESULT_OK, resultIntent);
                }
                super.onBackPressed();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    //---------------------------------------------onCreate Method----------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Before any view exists, onCreate reads the theme from preferences and applies it. On a
        // fresh start with a password set, it opens the lock screen under code 1145. It then
        // builds the snackbar shell and hands the folder setup and UI building to a loader.
        super.onCreate(savedInstanceState);
        prefs = PreferencesHelper.getPreferences(getApplicationContext());
        // Read before setContentView so the theme and status bar colour are in place when the
        // layout inflates.
        themeColour = prefs.getInt("themeColour_position", 0);
        ScreenUtils.setStatusBarColor(this, getResources().getColor(ThemeHelper.lightThemeIds[themeColour]));
        ThemeHelper.applyTheme(this, themeColour);
        setContentView(LayoutIds.activity_settings);
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                fromNotification = extras.getBoolean("fromNotification");
            }
            savedThemeColour = themeColour;
            // Lock screen and pending request code are handled only on a fresh start; after
            // recreation the saved code is restored instead.
            if (savedInstanceState == null) {
                boolean passwordSet = prefs.getBoolean("password_set", false);
                if (baseRequestCode == -1) {
                    baseRequestCode = getPendingRequestCode();
                }
                if (passwordSet) {
                    try {
                        Intent intent = new Intent(getApplicationContext(), LockScreenActivity.class);
                        launchActivityForResult(1145, intent);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            } else {
                baseRequestCode = savedInstanceState.getInt("base_request_code", -1);
            }
            // The placeholder text is hidden below, and the custom layout inflated here is added
            // to the snackbar in onLoaded.
            snackbar = Snackbar.make(findViewById(android.R.id.content), "message", Snackbar.LENGTH_LONG);
            Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
            View customSnackView = snackbar.getView();
            customSnackView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), ColorResources.dialog_background));
            TextView textViewSnackbar = customSnackView.findViewById(MaterialIdRes.snackbar_text);
            textViewSnackbar.setVisibility(View.INVISIBLE);
            LayoutInflater mInflater = LayoutInflater.from(getApplicationContext());
            View snackView = mInflater.inflate(LayoutIds.custom_snackbar, null);
            messageView = snackView.findViewById(ViewIds.snackbar_message);
            cardView = snackView.findViewById(ViewIds.snackbar_card);
            // doInBackground does the file work; onPostExecute then passes control to onLoaded,
            // which fills the fields the rest of the class depends on.
            LoaderUtils.execute(new LoaderUtils.AsyncLoader() {
                @Override
                public void onPostExecute(Object arg) {
                    onLoaded((Void) arg);
                }

                @Override
                public Void doInBackground() {
                    try {
                        File externalFilesDir = getExternalFilesDir(null);
                        Objects.requireNonNull(externalFilesDir);
                        String appDataBasePath = externalFilesDir.getAbsolutePath();
                        // Sets dataDir, which zipAndUpload and onBackPressed use to find the
                        // archive.
                        dataDir = new File(appDataBasePath + "/VoiceDiary");
                        if (!dataDir.exists()) {
                            dataDir.mkdirs();
                        }
                        File noteDir = new File(dataDir, "/DiaryAppData/DiaryContent/");
                        if (!noteDir.exists()) {
                            noteDir.mkdirs();
                        }
                        File notesFile = new File(noteDir, "DiaryNotes");
                        // notesPath is set only for an existing file, so on a first run loadNotes
                        // returns null until a restore saves notes through initDataDir.
                        if (notesFile.exists()) {
                            notesPath = notesFile.getPath();
                        }
                        File externalFilesDir1 = getExternalFilesDir(null);
                        Objects.requireNonNull(externalFilesDir1);
                        appDataBasePath = externalFilesDir1.getAbsolutePath();
                        // The images and voice_record folders are created up front; resetSettings
                        // removes them again.
                        File imagesDir = new File(appDataBasePath + "/VoiceDiary/DiaryAppData/images");
                        if (!imagesDir.exists()) {
                            imagesDir.mkdirs();
                        }
                        File externalFilesDir2 = getExternalFilesDir(null);
                        Objects.requireNonNull(externalFilesDir2);
                        appDataBasePath = externalFilesDir2.getAbsolutePath();
                        File voiceRecDir = new File(appDataBasePath + "/VoiceDiary/DiaryAppData/voice_record");
                        if (!voiceRecDir.exists()) {
                            voiceRecDir.mkdirs();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                public void onLoaded(Void res) {
                    try {
                        // language, prefs and prefsEditor are set here first, so font and
                        // preference handlers must not run before this point.
                        language = FontCategoryHelper.getCategory(SettingsActivity.this);
                        prefs = PreferencesHelper.getPreferences(getApplicationContext());
                        prefsEditor = prefs.edit();
                        prefsEditor.apply();
                        fontStyle = prefs.getInt("font_style_clicked_position", 0);
                        // fontStyle is looked up in the list for the current category and must be
                        // a valid index in it.
                        if (language.equals(FontCategoryConstants.ALL)) {
                            typeface = Typeface.createFromAsset(getAssets(), "fonts/" + FontFiles.allFontFiles[fontStyle]);
                        } else if (language.equals(FontCategoryConstants.DEFAULT)) {
                            typeface = Typeface.createFromAsset(getAssets(), "fonts/" + FontFiles.defaultFontFiles[fontStyle]);
                        } else {
                            typeface = Typeface.createFromAsset(getAssets(), "fonts/" + FontFiles.featuredFontFiles[fontStyle]);
                        }
                        fontSize = prefs.getInt("font_size", 14);
                        themeColour = prefs.getInt("themeColour_position", 0);
                        // The progress dialog takes the current typeface and theme colour and is
                        // reused for every later progress step.
                        progressDialog = new ThemedProgressDialog(SettingsActivity.this);
                        progressDialog.setTypeface(typeface);
                        progressDialog.setThemeColour(themeColour);
                        progressDialog.setProgressColour(themeColour);
                        progressDialog.setMessage(baseContext.getString(StringResources.please_wait));
                        titleView = findViewById(ViewIds.settings_title);
                        rootView = findViewById(ViewIds.settings_header);
                        RecyclerView recyclerView = findViewById(ViewIds.settings_list);
                        // fontSheet holds the size picker, while themeSheet is shared by the theme
                        // colour and font style sheets.
                        fontSheet = new BottomSheetDialog(SettingsActivity.this);
                        themeSheet = new BottomSheetDialog(SettingsActivity.this);
                        File externalFilesDir = getExternalFilesDir(null);
                        Objects.requireNonNull(externalFilesDir);
                        String appDataBasePath = externalFilesDir.getAbsolutePath();
                        appDir = new File(appDataBasePath + "/VoiceDiary");
                        if (!appDir.exists()) {
                            appDir.mkdirs();
                        }
                        cardView.setCardBackgroundColor(getResources().getColor(ThemeHelper.lightThemeIds[themeColour]));
                        messageView.setTypeface(typeface);
                        // The custom view goes in at index 0 of the snackbar layout, ahead of the
                        // hidden default text.
                        layout.setPadding(10, 10, 10, 10);
                        layout.addView(snackView, 0);
                        titleView.setTextSize(fontSize);
                        titleView.setTypeface(typeface);
                        titleView.setText(baseContext.getString(StringResources.settings_title));
                        titleView.setTextColor(getResources().getColor(ThemeHelper.lightThemeIds[themeColour]));
                        rootView.setBackgroundResource(ThemeHelper.lightThemeIds[themeColour]);
                        // The eight labels, eight summaries and eight menuIcons are matched by
                        // position. Adding or reordering an entry in one list means changing all
                        // three.
                        menuLabels.add(baseContext.getString(StringResources.general_label));
                        menuLabels.add(baseContext.getString(StringResources.backup_label));
                        menuLabels.add(baseContext.getString(StringResources.restore_label));
                        menuLabels.add(baseContext.getString(StringResources.app_lock_label));
                        menuLabels.add(baseContext.getString(StringResources.font_size_label));
                        menuLabels.add(baseContext.getString(StringResources.theme_label));
                        menuLabels.add(baseContext.getString(StringResources.font_style));
                        menuLabels.add(baseContext.getString(StringResources.reset_label));
                        optionLabels.add(baseContext.getString(StringResources.general_summary));
                        optionLabels.add(baseContext.getString(StringResources.backup_summary));
                        optionLabels.add(baseContext.getString(StringResources.restore_summary));
                        optionLabels.add(baseContext.getString(StringResources.app_lock_summary));
                        optionLabels.add(baseContext.getString(StringResources.font_size_summary));
                        optionLabels.add(baseContext.getString(StringResources.theme_summary));
                        optionLabels.add(baseContext.getString(StringResources.font_style_summary));
                        optionLabels.add(baseContext.getString(StringResources.reset_summary));
                        // The exact alarm permission state is passed to the adapter, which calls
                        // onPermissionRequired when the dialog is needed.
                        boolean exactAlarmAllowed = PermissionHelper.canScheduleExactAlarms(SettingsActivity.this.getApplicationContext());
                        AlarmManager alarmManager = (AlarmManager) baseContext.getSystemService(Context.ALARM_SERVICE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            alarmManager.canScheduleExactAlarms();
                        }
                        // The signed-in flag and the account both come from the last signed-in
                        // Google account; the flag is true when that account is not null.
                        settingsAdapter = new ReminderSettingsAdapter(
                                baseContext,
                                prefs,
                                menuIcons,
                                menuLabels,
                                optionLabels,
                                typeface,
                                fontSize,
                                GoogleSignIn.getLastSignedInAccount(getApplicationContext()) != null,
                                themeColour, GoogleSignIn.getLastSignedInAccount(getApplicationContext()),
                                SettingsActivity.this,
                                exactAlarmAllowed);
                        LinearLayoutManager reminderLayoutManager = new LinearLayoutManager(SettingsActivity.this);
                        recyclerView.setLayoutManager(reminderLayoutManager);
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setAdapter(settingsAdapter);
                        settingsAdapter.setListener(new ReminderSettingsAdapter.SettingsListener() {
                            @Override
                            public void onItemClick(int position) {
                                // Row 0 starts Drive sign-in, 4 the app lock, 5 the font size
                                // sheet, 6 the theme colour grid, 7 the font style list and 8 the
                                // reset confirmation. Any other row does nothing.
                                switch (position) {
                                    default:
                                        break;
                                    case 4:
                                        try {
                                            boolean passwordSet = prefs.getBoolean("password_set", false);
                                            if (passwordSet) {
                                                showPasswordOptionsDialog();
                                            } else {
                                                Intent intent = new Intent(SettingsActivity.this, SetLockForAppActivity.class);
                                                intent.putExtra("isForChangePassword", false);
                                                // No password yet, so SetLockForAppActivity opens in
                                                // create mode under code 8793; RESULT_OK then shows
                                                // the lock set message.
                                                launchActivityForResultWithOptions(8793, intent, androidx.core.app.ActivityOptionsCompat.makeSceneTransitionAnimation(SettingsActivity.this));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case 5: {
                                        try {
                                            showFontSizePicker();
                                        } catch (Exception exception) {
                                            exception.printStackTrace();
                                        }
                                        break;
                                    }
                                    case 6: {
                                        try {
                                            showThemeColourPicker();
                                        } catch (Exception exception) {
                                            exception.printStackTrace();
                                        }
                                        break;
                                    }
                                    case 7: {
                                        try {
                                            showFontStylePicker();
                                        } catch (Exception exception) {
                                            exception.printStackTrace();
                                        }
                                        break;
                                    }
                                    case 8: {
                                        try {
                                            // ignore repeated taps within one second
                                            long currentTime = SystemClock.elapsedRealtime();
                                            // Example: taps at 10,000 ms and 10,600 ms open only
                                            // one dialog; a tap at 11,100 ms opens another. The
                                            // return only leaves onItemClick.
                                            if (currentTime - lastClickTime < 1000) return;
                                            lastClickTime = SystemClock.elapsedRealtime();
                                            showResetDialog();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    }
                                    case 0:
                                        try {
                                            final boolean isConnected = NetworkUtils.isConnected(getApplicationContext());

                                            if (isConnected) {
                                                // Set before sign-in so the result only refreshes
                                                // the account row.
                                                accountOnlySignIn = true;
                                                requestDriveSignIn();
                                            } else {
                                                showError();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                }
                            }

                            @Override
                            public void onSettingsChanged() {
                            }

                            @Override
                            public void onFontChanged(Context context, Typeface typeface) {
                                // The adapter stored font style 0, the one each language's font list has.
                                fontStyle = 0;
                                titleView.setText(context.getString(StringResources.settings_title));
                            }

                            @Override
                            public void onPermissionRequired() {
                                // Asked by the adapter when exact alarms are needed but not
                                // allowed.
                                showExactAlarmDialog();
                            }

                            @Override
                            public void onBackupOrRestoreClick(boolean isRestore) {
                                // Stored before sign-in, since the sign-in result arrives later in
                                // onResultReceived and branches on this flag.
                                signInForRestore = isRestore;
                                final boolean isConnected = NetworkUtils.isConnected(getApplicationContext());
                                if (isConnected) {
                                    requestDriveSignIn();
                                } else {
                                    showError();
                                }
                            }
                        });
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    //--------------------------------------------------onDestroy Method -----------------------------------------------------------

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (backupTask != null) {
                backupTask.cancel(true);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Re-applies the window settings from showFontSizePicker on every resume. fontSheet is
            // null until onLoaded has run.
            if (fontSheet != null && fontSheet.getWindow() != null) {
                fontSheet.getWindow().setBackgroundDrawableResource(ColorResources.dialog_background);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    fontSheet.getWindow().setDecorFitsSystemWindows(false);
                } else {
                    fontSheet.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                }
            }
            // Applies the task description with the current theme colour, and clears the
            // lock-screen-pending flag on every resume.
            ScreenUtils.applyTaskDescription(this, baseContext, themeColour);
            DiaryApplication.getInstance().getAppState().setLockScreenPending(false);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Only baseRequestCode is saved; onCreate reads it back under the same key when
     * savedInstanceState is not null.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            outState.putInt("base_request_code", baseRequestCode);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * One colour chip for each entry in ThemeHelper.lightThemeIds. A tap applies that theme 250 ms
     * later, restyles this screen and the open sheet, and closes the sheet.
     */
    private class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {
        private final Context context;
        private final int itemWidth;

        ThemeAdapter(Context context) {
            this.context = context;
            // Screen width in pixels, read once; row sizes are derived from it.
            itemWidth = getResources().getDisplayMetrics().widthPixels;
        }

        class ThemeViewHolder extends RecyclerView.ViewHolder {
            Chip chip;

            ThemeViewHolder(View itemView) {
                super(itemView);
                chip = itemView.findViewById(ViewIds.item_chip);
            }
        }

        @Override
        public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View colorRow = LayoutInflater.from(context).inflate(LayoutIds.item_theme_colour, parent, false);
            // On a 1080 px screen each colour row is 540 px wide and 180 px tall, centred in its
            // parent.
            int rowWidth = itemWidth / 2;
            RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(rowWidth, itemWidth / 6);
            buttonLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            colorRow.setLayoutParams(buttonLayoutParams);
            return new ThemeViewHolder(colorRow);
        }

        @Override
        public void onBindViewHolder(ThemeViewHolder holder, int i) {
            bindTheme(holder, i);
        }

        /**
         * Position i is used both as the colour index and as the theme value stored on tap.
         */
        public void bindTheme(ThemeViewHolder holder, int i) {
            int color = ThemeHelper.lightThemeIds[i];
            holder.chip.setChipBackgroundColor(ContextCompat.getColorStateList(context, color));
            holder.chip.setOnClickListener(view -> onThemeClickDelayed(i, view));
            // Only the chip at savedThemeColour shows its icon; the notifyDataSetChanged in
            // applyTheme moves the icon to the new choice.
            boolean iconVisible = savedThemeColour == i;
            holder.chip.setChipIconVisible(iconVisible);
        }

        private void onThemeClickDelayed(int i, View view) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> applyTheme(i), 250);
        }

        /**
         * The preference is written before applyThemeColour runs, because that method reads
         * themeColour back from preferences; apply has already updated the in-memory value, so it
         * reads i.
         */
        private void applyTheme(int i) {
            try {
                ScreenUtils.setStatusBarColor(SettingsActivity.this, getResources().getColor(ThemeHelper.lightThemeIds[i]));
                sheetLayout.setBackgroundResource(ThemeHelper.lightThemeIds[i]);
                savedThemeColour = i;
                notifyDataSetChanged();

                prefsEditor.putInt("themeColour_position", i).apply();
                themeColour = i;

                if (progressDialog != null) {
                    progressDialog.setThemeColour(themeColour);
                    progressDialog.setProgressColour(themeColour);
                }
                rootView.setBackgroundResource(ThemeHelper.lightThemeIds[themeColour]);
                settingsAdapter.refreshColors(themeColour);
                titleView.setTextColor(getResources().getColor(ThemeHelper.lightThemeIds[themeColour]));
                cardView.setCardBackgroundColor(getResources().getColor(ThemeHelper.lightThemeIds[themeColour]));
                applyThemeColour();
                themeSheet.dismiss();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return ThemeHelper.lightThemeIds.length;
        }
    }

    /**
     * One sample chip for each file in the list chosen by showFontStylePicker. selectedIndex
     * starts at fontStyle and marks the highlighted chip.
     */
    private class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {
        private final int count;
        private final String[] fontFiles;
        private final String fontLabel;
        private final int itemWidth;
        private int selectedIndex;

        FontAdapter(int selectedIndex, int count, String[] fontFiles, String label) {
            this.selectedIndex = selectedIndex;
            this.count = count;
            this.fontFiles = fontFiles;
            fontLabel = label;
            itemWidth = getResources().getDisplayMetrics().widthPixels;
        }

        class FontViewHolder extends RecyclerView.ViewHolder {
            private final Chip chip;

            FontViewHolder(View itemView) {
                super(itemView);
                chip = itemView.findViewById(ViewIds.item_chip);
            }
        }

        @Override
        public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View fontOption = LayoutInflater.from(SettingsActivity.this).inflate(LayoutIds.item_font_style, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth / 2, itemWidth / 6);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            return new FontViewHolder(fontOption);
        }

        @Override
        public void onBindViewHolder(FontViewHolder holder, int i) {
            bindFont(holder, i);
        }

        public void bindFont(FontViewHolder holder, int i) {
            // A new typeface is loaded from assets on every bind, so each chip shows its own font.
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + fontFiles[i]);
            holder.chip.setTypeface(typeface);
            holder.chip.setText(fontLabel);
            holder.chip.setOnClickListener(v -> onFontClick(holder, i, v));
            try {
                if (selectedIndex == i) {
                    holder.chip.setChipIconVisible(true);
                    // The selected chip uses the dark entry of the current theme with white text;
                    // the others use the unselected colour with black text.
                    holder.chip.setChipBackgroundColor(ContextCompat.getColorStateList(baseContext, ThemeHelper.darkThemeIds[themeColour]));
                    holder.chip.setTextColor(Color.WHITE);
                } else {
                    holder.chip.setChipIconVisible(false);
                    holder.chip.setChipBackgroundColorResource(ColorResources.unselected_chip_background);
                    holder.chip.setTextColor(Color.BLACK);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Redraws the previously selected row and paints the tapped chip as selected at once. A
         * new choice is stored in preferences, and 350 ms later the sheet closes and the font is
         * applied. Tapping the current choice closes the sheet and applies the font right away.
         */
        private void onFontClick(FontViewHolder holder, int i, View view) {
            notifyItemChanged(selectedIndex);
            holder.chip.setChipBackgroundColor(ContextCompat.getColorStateList(baseContext, ThemeHelper.darkThemeIds[themeColour]));
            holder.chip.setTextColor(getResources().getColor(ColorResources.selected_chip_text));
            holder.chip.setChipIconVisible(true);
            try {
                if (selectedIndex != i) {
                    selectedIndex = i;
                    prefsEditor.putBoolean("font_style_clicked", true);
                    // The stored position is an index into the current category's list, and
                    // onLoaded reads it back against whichever list the category picks then.
                    prefsEditor.putInt("font_style_clicked_position", i);
                    prefsEditor.apply();
                    new Handler(Looper.getMainLooper()).postDelayed(() -> onFontSelectedDelayed(i), 350);
                } else {
                    themeSheet.dismiss();
                    applyFont(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void onFontSelectedDelayed(int i) {
            themeSheet.dismiss();
            applyFont(i);
        }

        /**
         * Rebuilds the typeface from the current category's list at index i and applies it to the
         * title, snackbar text and settings rows.
         */
        public void applyFont(int i) {
            try {
                fontStyle = i;
                if (language.equals(FontCategoryConstants.ALL)) {
                    typeface = Typeface.createFromAsset(getAssets(), "fonts/" + FontFiles.allFontFiles[fontStyle]);
                } else if (language.equals(FontCategoryConstants.DEFAULT)) {
                    typeface = Typeface.createFromAsset(getAssets(), "fonts/" + FontFiles.defaultFontFiles[fontStyle]);
                } else {
                    typeface = Typeface.createFromAsset(getAssets(), "fonts/" + FontFiles.featuredFontFiles[fontStyle]);
                }
                titleView.setTypeface(typeface);
                messageView.setTypeface(typeface);
                settingsAdapter.setTypeface(typeface);
                settingsAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
