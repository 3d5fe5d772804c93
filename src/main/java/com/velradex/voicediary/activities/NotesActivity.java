/*
 * Runs the diary's main list screen. It reads the saved note list from a file under the app's
 * external files folder, shows it in a RecyclerView with a bottom detail sheet, and filters it by
 * chips placed ahead of the search field in a FlexboxLayout. Results from the editor, the voice
 * player and the detail editor arrive in onResultReceived. After short main-thread delays they are
 * applied to notesList, and also to the cloned filteredItems while a filter is active, and
 * saveNotes writes the whole list back. Deleting a note also deletes its photo and voice files. A
 * backup path signs in with Google, builds a Drive client, zips the app data folder and uploads
 * it. Package-private static accessors let the loader task classes read and set this activity's
 * private state.
 */
package com.velradex.voicediary.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.diary.ui.ItemAdapter;
import app.diary.ui.RecordingAdapter;
import auth.DriveCredential;
import app.drive.DriveServiceHelper;
import com.bumptech.glide.load.engine.GlideException;
import app.graphics.DrawableTint;
import app.support.FileUtils;
import app.support.ThemeHelper;
import com.google.api.client.json.gson.GsonFactory;
import com.bumptech.glide.load.DataSource;
import media.MediaScanner;
import network.NetworkUtils;
import app.preferences.PreferencesHelper;
import app.dialog.ThemedProgressDialog;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import app.resources2.ColorResources;
import app.resources2.DrawableIds;
import app.resources2.StringResources;
import app.resources2.LayoutIds;
import app.resources2.ViewIds;
import app.sort.ItemDateComparator;
import storage.ObjectStorage;
import com.bumptech.glide.request.target.Target;
import tasks.LoaderUtils;
import http.TransportFactory;
import zip.ZipUtils;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.chip.Chip;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;
import com.velradex.voicediary.audiorecorder.Recording;
import com.velradex.voicediary.custom_classes.Item;
import com.velradex.voicediary.layoutmanager.CustomLinearLayoutManager;
import com.velradex.voicediary.utils.ScreenUtils;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class NotesActivity extends BaseActivity implements ItemAdapter.ItemActionListener, com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment.OnDateSetListener, RecordingAdapter.OnRecordingActionListener {
    private CoordinatorLayout coordinatorLayout;
    private ScrollView detailScroll;
    private ThemedProgressDialog progressDialog;
    /**
     * sheetFrameLayout is reachable from the task classes only under the name "expand layout".
     * emptyLayout serves as both the no-notes view and the no-results view, and its title switches
     * between the no_notes and no_results strings depending on which path shows it.
     */
    private FrameLayout contentLayout, sheetFrameLayout, sortContainer, emptyLayout;
    private ConstraintLayout sheetLayout;
    private DriveServiceHelper driveService;
    /**
     * statusText is the message line of snackbar. Every status in this class sets its text and
     * then calls snackbar.show(), so both fields must be assigned before any save, delete or
     * backup result is reported.
     */
    private TextView detailDate, detailTime, detailTitle, detailMessage, emptyTitle, emptySubtitle, detailLabel, statusText;
    private Snackbar snackbar;
    /**
     * Read and written only through getBackupTime and setBackupTime; no method of this class uses
     * it directly.
     */
    private long backupTime;
    /**
     * fontSize comes from the font_size preference (default 14) and sizes dialogs, chips and
     * labels. selectedPosition is the row open in the detail sheet, set by showDetail. themeIndex
     * picks colours from ThemeHelper.lightThemeIds and one of the 28 chip and sort styles numbered
     * 0 to 27.
     */
    private int fontSize, selectedPosition, themeIndex;
    private Typeface typeface;
    /**
     * Backup prompt sheet, assigned through setBottomSheetDialog. showBackupSheet fills and shows
     * it without a null check, so the setter has to run before showBackupSheet is reached.
     */
    private BottomSheetDialog bottomSheetDialog;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Behaviour of the note detail sheet. Whether its state is STATE_EXPANDED decides what back,
     * pause and a request 55555 result do.
     */
    private BottomSheetBehavior bottomSheet;
    /**
     * Recording adapter of the detail sheet, rebuilt each time the sheet content is rebuilt. The
     * recording adapters of the list rows are held separately in notesAdapter.voiceAdapters.
     */
    private RecordingAdapter voiceAdapter;
    private RecyclerView notesRecycler;
    private RecyclerView voiceRecycler;
    private RecyclerView photoRecycler;
    /**
     * Note returned for the open detail sheet by request 55555. saveItem and saveFilteredItem set
     * it back to null once they have applied it.
     */
    private Item selectedItem;
    private Dialog deleteDialog;
    /**
     * Recording objects built from a note's parallel path and name lists; index i in both lists
     * describes the same recording.
     */
    private ArrayList voiceRecordings;
    private EditText searchEdit;
    private FrameLayout clearFilterLayout;
    private FlexboxLayout chipGroup;
    private LinearLayout filterHintLayout;
    private TextView labelTitle, labelLeft, labelRight;
    private AppBarLayout appBarLayout;
    /**
     * resultProcessStarted becomes true only after recreation from saved state, and then
     * handleEditResult skips applyPendingItem. isResultProcessStarted is set by editItem when the
     * editor opens and cleared by applyPendingItem. firstStopPending turns the first stopPlayback
     * call into a no-op. fromEdit records whether the last editor result was an edit. searchEmpty
     * is false while chips exist. matchAllChips chooses between all-chips and any-chip matching.
     * fromNotification sends back navigation to LauncherActivity.
     */
    private boolean resultProcessStarted, ascendingOrder, searchEmpty = true, matchAllChips = true, firstStopPending = true, fromEdit, isResultProcessStarted, fromNotification;
    /**
     * Scroll state of the full list. addFilterChip stores it with the first chip and
     * clearSearchAndFilters restores it. It also survives recreation under the key "rPosition".
     */
    private Parcelable rPosition;
    /**
     * Full note list read from notesPath. Null means there is no notes file yet, and
     * applyPendingItem and deleteItem treat that as the empty state.
     */
    private ArrayList notesList = null;
    /**
     * statusMessage is the upload title chosen by uploadBackup. uploadedFileId is the Drive file
     * id handed to onBackupUploaded. notesPath becomes null after the last note is deleted and is
     * rebuilt by initNotesPath on the next save.
     */
    private String backupName, notesPath, searchQuery, statusMessage, uploadedFileId;
    private FloatingActionButton addButton;
    /**
     * backupRootDir is the folder whose DiaryAppData subfolder backupToDrive zips. appDir is the
     * VoiceDiary folder under external files. It is set by a successful online sign-in result, and
     * the zip whose size is measured and later deleted is looked up there.
     */
    private File backupRootDir, appDir;
    /**
     * selectedPos is the row passed to editItem; the editor's result is later written back at that
     * index. maxUniqueNumber follows item_id_assigned. baseRequestCode stays -1 until
     * getPendingRequestCode sets it on a fresh start or saved state restores it.
     */
    private int maxUniqueNumber, selectedPos, baseRequestCode = -1;
    /**
     * Clones of the notes that match the current chips, in display order while a filter is active.
     * The field is final and is only cleared and refilled, so the list handed out by
     * getFilteredItems stays the live one.
     */
    private final ArrayList filteredItems = new ArrayList();
    /**
     * Twenty sticker drawables. An item's sticker position indexes this array and stickerLabels
     * together, so valid positions are 0 to 19 and -1 means no sticker.
     */
    private final Integer[] stickerIcons = {DrawableIds.sticker_00, DrawableIds.sticker_01, DrawableIds.sticker_02, DrawableIds.sticker_03, DrawableIds.sticker_04, DrawableIds.sticker_05,
            DrawableIds.sticker_06, DrawableIds.sticker_07, DrawableIds.sticker_08, DrawableIds.sticker_09, DrawableIds.sticker_10, DrawableIds.sticker_11, DrawableIds.sticker_12,
            DrawableIds.sticker_13, DrawableIds.sticker_14, DrawableIds.sticker_15, DrawableIds.sticker_16, DrawableIds.sticker_17, DrawableIds.sticker_18, DrawableIds.sticker_19};
    private View stickerLayout;
    private ImageView stickerImage;
    private TextView stickerText;
    /**
     * Labels that stickerText shows for each sticker position, set through setStickerLabels. The
     * array needs an entry for every index stickerIcons can reach.
     */
    private String[] stickerLabels;
    private CardView cardView;
    private LinearLayout centerLayout, voiceLayout, detailLayout;
    private ProgressBar progressBar;
    /**
     * Note returned by the editor that still has to be inserted or saved. Each completed insert,
     * move or save sets it back to null.
     */
    private Item pendingItem;
    private ItemAdapter notesAdapter;
    View snackbarView;

    /**
     * The loader that runs last replaces this field: the initial NotesLoadTask, a date filter or
     * FilterNotesTask. onDestroy cancels only the one stored at that moment, and driveTask
     * separately.
     */
    private LoaderUtils.AsyncLoader loadTask;
    private LoaderUtils.AsyncLoader driveTask;
    private String fontCategory;
    /**
     * Read and written only through getFirstResume and setFirstResume.
     */
    private boolean firstResume;

    // Accessors for NotesLoadTask and the task classes.
    static FloatingActionButton getAddButton(NotesActivity a) { return a.addButton; }
    static AppBarLayout getAppBarLayout(NotesActivity a) { return a.appBarLayout; }
    static boolean getAscending(NotesActivity a) { return a.ascendingOrder; }
    static void setAscending(NotesActivity a, boolean v) { a.ascendingOrder = v; }
    static String getUploadedFileId(NotesActivity a) { return a.uploadedFileId; }
    static File getBackupRootDir(NotesActivity a) { return a.backupRootDir; }
    static void setBackupRootDir(NotesActivity a, File v) { a.backupRootDir = v; }
    static long getBackupTime(NotesActivity a) { return a.backupTime; }
    static void setBackupTime(NotesActivity a, long v) { a.backupTime = v; }
    static BottomSheetBehavior getBottomSheet(NotesActivity a) { return a.bottomSheet; }
    static void setBottomSheet(NotesActivity a, BottomSheetBehavior v) { a.bottomSheet = v; }
    static void setBottomSheetDialog(NotesActivity a, BottomSheetDialog v) { a.bottomSheetDialog = v; }
    static CardView getCardView(NotesActivity a) { return a.cardView; }
    static void setCardView(NotesActivity a, CardView v) { a.cardView = v; }
    static FlexboxLayout getChipGroup(NotesActivity a) { return a.chipGroup; }
    static FrameLayout getClearFilterLayout(NotesActivity a) { return a.clearFilterLayout; }
    static FrameLayout getContentLayout(NotesActivity a) { return a.contentLayout; }
    static void setContentLayout(NotesActivity a, FrameLayout v) { a.contentLayout = v; }
    static String getSearchQuery(NotesActivity a) { return a.searchQuery; }
    static void setSearchQuery(NotesActivity a, String v) { a.searchQuery = v; }
    static TextView getDetailDate(NotesActivity a) { return a.detailDate; }
    static TextView getDetailTime(NotesActivity a) { return a.detailTime; }
    static TextView getDetailTitle(NotesActivity a) { return a.detailTitle; }
    static TextView getDetailMessage(NotesActivity a) { return a.detailMessage; }
    static TextView getDetailLabel(NotesActivity a) { return a.detailLabel; }
    static DriveServiceHelper getDriveService(NotesActivity a) { return a.driveService; }
    static FrameLayout getEmptyLayout(NotesActivity a) { return a.emptyLayout; }
    static TextView getEmptyTitle(NotesActivity a) { return a.emptyTitle; }
    static TextView getEmptySubtitle(NotesActivity a) { return a.emptySubtitle; }
    /**
     * Both "expand layout" accessors work on the sheetFrameLayout field.
     */
    static FrameLayout getExpandLayout(NotesActivity a) { return a.sheetFrameLayout; }
    static void setExpandLayout(NotesActivity a, FrameLayout v) { a.sheetFrameLayout = v; }
    static ConstraintLayout getSheetLayout(NotesActivity a) { return a.sheetLayout; }
    /**
     * Returns the live filteredItems list, so a task class can clear and refill it in place for
     * showFilteredResults to read.
     */
    static ArrayList getFilteredItems(NotesActivity a) { return a.filteredItems; }
    static boolean getFirstResume(NotesActivity a) { return a.firstResume; }
    static void setFirstResume(NotesActivity a, boolean v) { a.firstResume = v; }
    static int getFontSize(NotesActivity a) { return a.fontSize; }
    static String getFontCategory(NotesActivity a) { return a.fontCategory; }
    static void setFontCategory(NotesActivity a, String v) { a.fontCategory = v; }
    static TextView getLabelLeft(NotesActivity a) { return a.labelLeft; }
    static TextView getLabelRight(NotesActivity a) { return a.labelRight; }
    static LoaderUtils.AsyncLoader getLoadTask(NotesActivity a) { return a.loadTask; }
    static void setLoadTask(NotesActivity a, LoaderUtils.AsyncLoader v) { a.loadTask = v; }
    static Dialog getDeleteDialog(NotesActivity a) { return a.deleteDialog; }
    static void setDeleteDialog(NotesActivity a, Dialog v) { a.deleteDialog = v; }
    static LinearLayout getDetailLayout(NotesActivity a) { return a.detailLayout; }
    static void setDetailLayout(NotesActivity a, LinearLayout v) { a.detailLayout = v; }
    static boolean getMatchAllChips(NotesActivity a) { return a.matchAllChips; }
    static void setMatchAllChips(NotesActivity a, boolean v) { a.matchAllChips = v; }
    static int getMaxUniqueNumber(NotesActivity a) { return a.maxUniqueNumber; }
    static void setMaxUniqueNumber(NotesActivity a, int v) { a.maxUniqueNumber = v; }
    static ItemAdapter getNotesAdapter(NotesActivity a) { return a.notesAdapter; }
    static void setNotesAdapter(NotesActivity a, ItemAdapter v) { a.notesAdapter = v; }
    static ArrayList getNotesList(NotesActivity a) { return a.notesList; }
    static void setNotesList(NotesActivity a, ArrayList v) { a.notesList = v; }
    static String getNotesPath(NotesActivity a) { return a.notesPath; }
    static void setNotesPath(NotesActivity a, String v) { a.notesPath = v; }
    static RecyclerView getNotesRecycler(NotesActivity a) { return a.notesRecycler; }
    static SharedPreferences getPrefs(NotesActivity a) { return a.prefs; }
    static SharedPreferences.Editor getPrefsEditor(NotesActivity a) { return a.prefsEditor; }
    static ProgressBar getProgressBar(NotesActivity a) { return a.progressBar; }
    static ThemedProgressDialog getProgressDialog(NotesActivity a) { return a.progressDialog; }
    static void setProgressDialog(NotesActivity a, ThemedProgressDialog v) { a.progressDialog = v; }
    /**
     * Exposes isResultProcessStarted, which editItem sets and applyPendingItem clears. It does not
     * expose resultProcessStarted, which only records a restore from saved state.
     */
    static boolean getResultProcessStarted(NotesActivity a) { return a.isResultProcessStarted; }
    static void setResultProcessStarted(NotesActivity a, boolean v) { a.isResultProcessStarted = v; }
    /**
     * Returns rPosition, the saved scroll state of the full list, or null once
     * clearSearchAndFilters has applied it.
     */
    static Parcelable getScrollState(NotesActivity a) { return a.rPosition; }
    static EditText getSearchEdit(NotesActivity a) { return a.searchEdit; }
    static boolean getSearchEmpty(NotesActivity a) { return a.searchEmpty; }
    static int getSelectedPosition(NotesActivity a) { return a.selectedPosition; }
    static Snackbar getSnackbar(NotesActivity a) { return a.snackbar; }
    static void setSnackbar(NotesActivity a, Snackbar v) { a.snackbar = v; }
    static FrameLayout getSortContainer(NotesActivity a) { return a.sortContainer; }
    static TextView getStatusText(NotesActivity a) { return a.statusText; }
    static void setStatusText(NotesActivity a, TextView v) { a.statusText = v; }
    static TextView getStickerText(NotesActivity a) { return a.stickerText; }
    static void setStickerLabels(NotesActivity a, String[] v) { a.stickerLabels = v; }
    static int getThemeIndex(NotesActivity a) { return a.themeIndex; }
    static Typeface getTypeface(NotesActivity a) { return a.typeface; }
    static void setTypeface(NotesActivity a, Typeface v) { a.typeface = v; }
    static RecordingAdapter getVoiceAdapter(NotesActivity a) { return a.voiceAdapter; }
    static void setVoiceLayout(NotesActivity a, LinearLayout v) { a.voiceLayout = v; }
    /**
     * These forwarders let task classes call the private chip, filter, backup and sheet helpers.
     * Of those helpers, backupToDrive is the one that posts its own UI changes through
     * runOnUiThread.
     */
    static void setSortButtonStyle(NotesActivity a, int themeIndex) { a.setSortButtonStyle(themeIndex); }
    static ArrayList loadNotes(NotesActivity a) { return a.loadNotes(); }
    static void addFilterChip(NotesActivity a, String tag) { a.addFilterChip(tag); }
    static boolean backupToDrive(NotesActivity a, long freeSpace) { return a.backupToDrive(freeSpace); }
    static boolean isWithinHours(NotesActivity a, double hours, long time) { return a.isWithinHours(hours, time); }
    static void filterNotes(NotesActivity a) { a.filterNotes(); }
    static void showFilteredResults(NotesActivity a) { a.showFilteredResults(); }
    static void showBackupSheet(NotesActivity a) { a.showBackupSheet(); }
    static void clearSearchAndFilters(NotesActivity a) { a.clearSearchAndFilters(); }
    /**
     * Puts back the same search hint string that onCreate sets.
     */
    static void showSearchHint(NotesActivity a) { a.searchEdit.setHint(a.baseContext.getString(StringResources.search_hint)); }

    /**
     * Shows the empty state when the adapter has no rows, and hides it otherwise.
     */
    static void refreshEmptyState(NotesActivity a) {
        a.emptyLayout.setVisibility(a.notesAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Posts deleteItemNow to the main looper 500 ms later. The position is the adapter row
     * captured when confirmDelete wired the confirm button, and deleteItemNow dismisses the dialog
     * before deleting.
     */
    private void deleteItemDelayed(int selectedPos, View v) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = () -> deleteItemNow(selectedPos);
        mainHandler.postDelayed(myRunnable, 500);
    }

    /**
     * Runs 2000 ms after deleteItem, hides the deleted status and shows the add button again that
     * deleteItem hid. Once the activity is finishing or destroyed it touches no view.
     */
    private void resetViews() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        snackbar.dismiss();
        addButton.show();
    }

    /**
     * Builds a Drive client for the signed-in account with the Drive file scope, using
     * TransportFactory's HTTP transport and Gson for JSON. It keeps the client wrapped in
     * driveService for uploads and starts DriveStorageCheckTask with the same client under the
     * connecting message. If any step throws, the exception is printed and no task starts.
     */
    private void initDriveService(GoogleSignInAccount account) {
        try {
            DriveCredential credential = DriveCredential.create(this, Collections.singleton("https://www.googleapis.com/auth/drive.file"));
            // The credential has to carry the account chosen at sign-in; otherwise the client
            // built below has no user to act for.
            credential.setSelectedAccount(account.getAccount());

            Drive googleDriveService = new Drive.Builder(
                    TransportFactory.createTransport(),
                    new GsonFactory(),
                    credential)
                    .setApplicationName("Drive API Migration")
                    .build();
            driveService = new DriveServiceHelper(googleDriveService);

            // Kept in a field so that onDestroy can cancel it if the screen closes during the
            // check.
            driveTask = new DriveStorageCheckTask(this, googleDriveService);

            // The dialog is opened only when it is not already showing; an open dialog keeps what
            // it displays.
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.setMessage(baseContext.getString(StringResources.connecting_drive));
                progressDialog.show();
            }
            LoaderUtils.execute(driveTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sign-in failures from request 9899 arrive here and are dropped, with no message and no
     * progress dialog.
     */
    private static void ignoreError(Exception ignored) {
    }

    /**
     * Applies the recordings returned by the voice player (request 500) to the note at
     * itemPosition in the list currently shown, saves it, and rebuilds the detail sheet's
     * recording strip if the backup sheet dialog is showing.
     */
    private void updateItemVoices(int itemPosition, ArrayList list, ArrayList _selectedVoiceNames_list) {
        if (isFinishing() || isDestroyed()) return;
        // itemPosition indexes the list being shown, so a filtered note is saved through
        // saveFilteredItem, which also updates its notesList entry.
        Item item = getVisibleItem(itemPosition);
        item.setVoicePaths_list(list);
        item.setVoiceName_list(_selectedVoiceNames_list);
        // More than one chip-group child means a filter is active, so itemPosition is an index
        // into filteredItems.
        if (getChipCount() > 1) {
            saveFilteredItem(item, itemPosition);
        } else {
            // Without a filter, itemPosition indexes notesList directly, so the adapter row is
            // redrawn and the whole list is saved.
            notesAdapter.updateItem(itemPosition, item);
            saveNotes();
        }

        // The strip is rebuilt only while bottomSheetDialog is showing, and its recordings come
        // from selectedItem's lists rather than from the updated item.
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
            voiceRecordings = new ArrayList();
            for (int i = 0; i < selectedItem.getVoicePaths_list().size(); i++) {
                String _path = (String) selectedItem.getVoicePaths_list().get(i);
                String _name = (String) selectedItem.getVoiceName_list().get(i);
                // The short label keeps the first two and the last five characters; for example,
                // abcdefghij becomes ab..fghij. Names need at least five characters for the second
                // substring.
                String firstLastName = _name.substring(0, 2) + ".." + _name.substring(_name.length() - 5);
                Recording recording = new Recording();
                recording.setPath(_path);
                recording.setName(_name);
                recording.setShortName(firstLastName);
                voiceRecordings.add(recording);
            }
            // An empty result hides the voice section instead of showing an empty strip.
            if (voiceRecordings.size() > 0) {
                voiceAdapter = new RecordingAdapter(this, voiceRecordings, "showFiles", -1, null, item, selectedPosition, true);
                voiceAdapter.setListener(this);
                voiceRecycler.setAdapter(voiceAdapter);
                // A one-row grid with horizontal orientation lays the recordings out side by side
                // in a horizontally scrolling strip.
                GridLayoutManager voiceLayoutManager = new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false);
                voiceRecycler.setLayoutManager(voiceLayoutManager);
                voiceLayout.setVisibility(View.VISIBLE);
            } else {
                voiceLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * When no filter is active, request 55555 posts this 500 ms after the sheet is refreshed. It
     * writes selectedItem into notesList at selectedPosition.
     */
    private void applySelectedItemChanges() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        saveItem(selectedItem, selectedPosition);
    }

    /**
     * Filtered counterpart of applySelectedItemChanges. selectedPosition indexes filteredItems
     * here, and saveFilteredItem also updates the matching notesList entry.
     */
    private void applySelectedItemEdits() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        saveFilteredItem(selectedItem, selectedPosition);
    }

    /**
     * Writes the editor's pendingItem to notesList at selectedPos. A null pendingItem, which a
     * completed save leaves behind, turns the call into a no-op.
     */
    private void saveItemEdits() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (pendingItem != null) {
            saveItem(pendingItem, selectedPos);
        }
    }

    /**
     * Inserts pendingItem into the adapter at moveTo, scrolls there and
     * saves. The sort controls appear only once at least two notes exist.
     */
    private void insertPendingItem(int moveTo) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        try {
            // moveTo is the index pendingItem received in the freshly sorted notesList, computed
            // by applyPendingItem, so the adapter row is inserted at that same sorted slot.
            notesAdapter.insertItem(moveTo, pendingItem);
            notesRecycler.scrollToPosition(moveTo);
            saveNotes();
            if (notesList.size() > 1) {
                sortContainer.setVisibility(View.VISIBLE);
            } else {
                sortContainer.setVisibility(View.GONE);
            }
            // pendingItem is cleared only after the insert, scroll and save succeed; if any of
            // them throws, the item stays pending.
            pendingItem = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filtered counterpart of saveItemEdits. selectedPos indexes filteredItems, and
     * saveFilteredItem checks the result against the chips again.
     */
    private void saveFilteredItemEdits() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (pendingItem != null) {
            saveFilteredItem(pendingItem, selectedPos);
        }
    }

    /**
     * Both status methods show the note_saved string, one for the edit path of handleEditResult
     * and one for the add path. The statusText check lets a result that is handled while
     * statusText is unset do nothing.
     */
    private void showEditedStatus() {
        if (isFinishing() || isDestroyed() || statusText == null) {
            return;
        }
        statusText.setText(baseContext.getString(StringResources.note_saved));
        snackbar.show();
    }

    private void showAddedStatus() {
        if (isFinishing() || isDestroyed() || statusText == null) {
            return;
        }
        statusText.setText(baseContext.getString(StringResources.note_saved));
        snackbar.show();
    }

    /**
     * Shows the preparing-backup message, opening the dialog if it is closed or changing only the
     * text if it is open. backupToDrive posts it through runOnUiThread.
     */
    private void showBackupProgress() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setMessage(baseContext.getString(StringResources.preparing_backup));
            progressDialog.show();
        } else if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage(baseContext.getString(StringResources.preparing_backup));
        }
    }

    /**
     * backupToDrive posts this when the zip is larger than the free space passed in.
     */
    private void showBackupFailed() {
        statusText.setText(baseContext.getString(StringResources.not_enough_space));
        snackbar.show();
    }

    /**
     * Second step of a move after a date change in the unfiltered list. It notifies the move,
     * moves the row inside the adapter, saves the already re-sorted notesList, and clears the
     * pending and selected notes.
     */
    private void moveItemFinal(int originalPosition, int new_position, Item item) {
        try {
            notesAdapter.notifyItemMoved(originalPosition, new_position);
            notesAdapter.moveItem(originalPosition, new_position, item);
            saveNotes();
            pendingItem = null;
            clearSelectedItem();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * old_position is the slot the note received in the re-sorted notesList, and new_position is
     * the row that still shows it; saveItem passes them in that order.
     */
    private void moveItem(int old_position, int new_position, Item item) {
        try {
            // If the slot is unchanged, the note stays in its row, so it is redrawn and saved at
            // once with no delayed move.
            if (old_position == new_position) {
                notesAdapter.updateItem(new_position, item);
                saveNotes();
                pendingItem = null;
                clearSelectedItem();
            } else {
                // The row is first redrawn with the new content where it stands. The list then
                // scrolls beside the destination, and 300 ms later moveItemFinal moves the row
                // from its current index to the sorted slot.
                notesAdapter.updateItem(new_position, item);
                int focusPosition;
                // Example: a note shown at row 7 whose new slot is 1 scrolls to row 0. A note at
                // row 2 whose new slot is 5 scrolls to row 6, capped at the last index.
                if (new_position > old_position) {
                    focusPosition = old_position - 1; // above
                    if (focusPosition < 0) {
                        focusPosition = 0;
                    }
                } else {
                    focusPosition = old_position + 1; // below
                    if (focusPosition > notesList.size() - 1) {
                        focusPosition = notesList.size() - 1;
                    }
                }
                notesRecycler.scrollToPosition(focusPosition);
                Handler mainHandler = new Handler(Looper.getMainLooper());
                Runnable myRunnable = () -> moveItemFinal(new_position, old_position, item);
                mainHandler.postDelayed(myRunnable, 300);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Final step of a filtered move, run 300 ms after moveFilteredItemWithResort. It only moves
     * the adapter row; saveFilteredItem has already saved notesList.
     */
    private void moveFilteredItem(int old_position, int new_position, Item item) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        try {
            notesAdapter.notifyItemMoved(old_position, new_position);
            notesAdapter.moveItem(old_position, new_position, item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filtered counterpart of moveItem. old_position is the sorted slot in filteredItems and
     * new_position is the row that still shows the note.
     */
    private void moveFilteredItemWithResort(int old_position, int new_position, Item item) {
        try {
            if (old_position == new_position) {
                notesAdapter.updateItem(new_position, item);
            } else {
                // After saveFilteredItem has sorted filteredItems, the entry at the row index is
                // removed and a clone of the edited item is inserted at the slot.
                filteredItems.remove(new_position);
                filteredItems.add(old_position, item.clone(item));
                notesAdapter.updateItem(new_position, item);
                int focusPosition;
                // Same scroll rule as moveItem, but capped by filteredItems' size; for example,
                // moving from row 4 to slot 0 scrolls to row 0.
                if (new_position > old_position) {
                    focusPosition = old_position - 1; // above
                    if (focusPosition < 0) {
                        focusPosition = 0;
                    }
                } else {
                    focusPosition = old_position + 1; // below
                    if (focusPosition > filteredItems.size() - 1) {
                        focusPosition = filteredItems.size() - 1;
                    }
                }
                notesRecycler.scrollToPosition(focusPosition);
                Handler mainHandler = new Handler(Looper.getMainLooper());
                Runnable myRunnable = () -> moveFilteredItem(new_position, old_position, item);
                mainHandler.postDelayed(myRunnable, 300);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the view's selected flag as the toggle state, because clicking a RadioButton that is
     * already checked does not uncheck it. Selecting the option stores show_back_up_dialog as
     * false, deselecting it stores true, and each write is applied at once.
     */
    private void toggleBackupDialogOption(RadioButton button, Drawable checkedDrawable, Drawable uncheckedDrawable, View v) {
        try {
            if (!button.isSelected()) {
                button.setChecked(true);
                button.setSelected(true);
                button.setButtonDrawable(checkedDrawable);
                prefsEditor.putBoolean("show_back_up_dialog", false).apply();
            } else {
                button.setChecked(false);
                button.setSelected(false);
                button.setButtonDrawable(uncheckedDrawable);
                prefsEditor.putBoolean("show_back_up_dialog", true).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sign-in is requested only when the device is online. Otherwise the no-internet dialog is
     * shown. The sheet closes either way.
     */
    private void confirmBackupSignIn(View v) {
        try {
            if (NetworkUtils.isConnected(getApplicationContext())) {
                requestSignIn();
            } else {
                showPermissionDialog();
            }
            bottomSheetDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancel button of the backup sheet; it only closes the sheet.
     */
    private void dismissBackupDialog(View v) {
        try {
            bottomSheetDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Width comes from the caller and height is half the screen width. For a 1080 px wide screen,
     * the width is 972 and the height 540.
     */
    private static void sizeDialogLayout(int dialogWidth, int screenWidth, ConstraintLayout main_layout) {
        try {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dialogWidth, screenWidth / 2);
            main_layout.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses without checking whether the dialog is showing, unlike dismissIfShowing; the OK
     * button of the permission dialog uses it.
     */
    private static void dismissDialog(Dialog dialog) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the permission dialog 250 ms after OK is tapped.
     */
    private static void dismissDialogDelayed(Dialog dialog, View v) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = () -> dismissDialog(dialog);
        mainHandler.postDelayed(myRunnable, 250);
    }

    /**
     * Closes the voice player dialog 250 ms after its play_item view is tapped, and only if the
     * dialog is still showing.
     */
    private static void dismissDialogLater(Dialog dialog, View v) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = () -> dismissIfShowing(dialog);
        mainHandler.postDelayed(myRunnable, 250);
    }

    /**
     * Removes one recording from a note. It updates the sheet's recording adapter, deletes the
     * audio file, removes the path and name at the same index, redraws the list row, saves and
     * shows the deleted status.
     */
    private void deleteVoiceRecording(Dialog dialog, RecordingAdapter adapter, int selectedPos, Item item) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            adapter.removeRecording(selectedPos);
            // item is the note as the list shows it (a clone while a filter is active, sharing
            // its lists with the notesList entry), so its row is found among the adapter's items.
            int position = notesAdapter.getItems().indexOf(item);
            Item listItem = item;
            // The file is deleted before its path is dropped, and the same selectedPos is removed
            // from both parallel lists so paths and names stay aligned.
            deleteMediaFile((String) listItem.getVoicePaths_list().get(selectedPos));
            listItem.getVoicePaths_list().remove(selectedPos);
            listItem.getVoiceName_list().remove(selectedPos);
            notesAdapter.updateItem(position, listItem);
            // The whole notesList is saved. Because item shares its lists with the notesList
            // entry, the removal above is part of what gets written.
            saveNotes();

            statusText.setText(baseContext.getString(StringResources.deleted));
            snackbar.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the deletion 250 ms after the delete view of the player dialog is tapped;
     * deleteVoiceRecording also closes the dialog if it is still open.
     */
    private void deleteVoiceRecordingDelayed(Dialog dialog, RecordingAdapter adapter, int selectedPos, Item item, View v) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = () -> deleteVoiceRecording(dialog, adapter, selectedPos, item);
        mainHandler.postDelayed(myRunnable, 250);
    }

    /**
     * Like sizeDialogLayout, but 50 px taller; for a 1080 px wide screen, the player is 972 by
     * 590.
     */
    private static void sizePlayerLayout(int dialogWidth, int screenWidth, ConstraintLayout main_layout) {
        try {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dialogWidth, screenWidth / 2 + 50);
            main_layout.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses only a dialog that exists and is showing, so a second tap or a dialog already
     * closed changes nothing.
     */
    private static void dismissIfShowing(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies an editor result once handleEditResult has parsed it. It makes the list visible,
     * then decides from the filter state, whether notesList exists, and fromEdit. The outcome is
     * one of: create the first list, show the empty state, save an edit, insert a new note, or
     * save through the filter.
     */
    private void applyPendingItem() {
        try {
            emptyLayout.setVisibility(View.GONE);
            appBarLayout.setVisibility(View.VISIBLE);
            notesRecycler.setVisibility(View.VISIBLE);
            // Only the search field is in the chip group, so no filter is active
            if (chipGroup.getChildCount() == 1) {
                // A null notesList means there is no notes file yet, so pendingItem becomes the
                // only note in a new list.
                if (notesList == null) {
                    if (pendingItem != null) {
                        try {
                            notesList = new ArrayList();
                            notesList.add(pendingItem);
                            // A fresh adapter is created over the new list, with ten cached row
                            // views and the custom vertical layout manager.
                            notesAdapter = new ItemAdapter(this, baseContext, notesList, 0);
                            notesAdapter.setListener(this);
                            notesRecycler.setItemViewCacheSize(10);
                            notesRecycler.setLayoutManager(new CustomLinearLayoutManager(this, RecyclerView.VERTICAL, false));
                            notesRecycler.setAdapter(notesAdapter);
                            // The sort controls stay hidden while only one note exists.
                            sortContainer.setVisibility(View.GONE);
                            saveNotes();
                            pendingItem = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // No list and nothing pending: the screen shows the clickable empty view
                        // with the no_notes title and the app bar hidden.
                        try {
                            appBarLayout.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            emptyLayout.setClickable(true);
                            emptySubtitle.setVisibility(View.VISIBLE);
                            emptyTitle.setText(baseContext.getString(StringResources.no_notes));
                            emptyTitle.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (fromEdit) {
                    try {
                        new Handler(Looper.getMainLooper()).postDelayed(() -> saveItemEdits(), 500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A new note is appended and the list is re-sorted in the same direction as
                    // saveItem. indexOf then finds the note's sorted slot by equals. The adapter
                    // insert waits 500 ms in insertPendingItem.
                    try {
                        if (pendingItem != null) {
                            notesList.add(pendingItem);
                            ascendingOrder = prefs.getBoolean("ascending_order", false);
                            Collections.sort(notesList, new ItemDateComparator());
                            if (!ascendingOrder) {
                                Collections.reverse(notesList);
                            }
                            int position = notesList.indexOf(pendingItem);
                            new Handler(Looper.getMainLooper()).postDelayed(() -> insertPendingItem(position), 500);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (chipGroup.getChildCount() > 1) {
                // While a filter is active, the result is saved through saveFilteredItemEdits at
                // selectedPos, whatever the value of fromEdit.
                new Handler(Looper.getMainLooper()).postDelayed(() -> saveFilteredItemEdits(), 500);
            }
            // Cleared even when the real work is still posted; this ends the state that editItem
            // started.
            isResultProcessStarted = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles request 258 from the editor. It reads the returned note into pendingItem, decides
     * whether a saved status is due, updates the id counter, and applies the note unless the
     * activity was just recreated.
     */
    private void handleEditResult(Intent data) {
        try {
            pendingItem = (Item) data.getSerializableExtra("latestItem");
            if (data.getExtras() != null) {
                fromEdit = data.getExtras().getBoolean("FROM_EDIT");
                if (fromEdit) {
                    Item item = getVisibleItem(selectedPos);
                    // An edit counts as unchanged when the title, message and date strings are
                    // equal, the photo and voice path counts match and the sticker position is the
                    // same. For example, adding a second recording changes the voice count from 1
                    // to 2, so the saved status is shown.
                    boolean unchanged = item.getTitle().equals(pendingItem.getTitle())
                            && item.getMessage().equals(pendingItem.getMessage())
                            && item.getDate().equals(pendingItem.getDate())
                            && item.getPaths_list().size() == pendingItem.getPaths_list().size()
                            && item.getVoicePaths_list().size() == pendingItem.getVoicePaths_list().size()
                            && item.getSticker_position() == pendingItem.getSticker_position();
                    if (!unchanged) {
                        new Handler(Looper.getMainLooper()).postDelayed(() -> showEditedStatus(), 500);
                    }
                } else {
                    // A new note shows the saved status without any comparison.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> showAddedStatus(), 500);
                }
                // A value above 0 becomes maxUniqueNumber; a missing key reads as 0 and leaves the
                // counter as it was.
                int assignedId = data.getExtras().getInt("item_id_assigned", 0);
                if (assignedId > 0) {
                    maxUniqueNumber = assignedId;
                }
            }
            // After recreation resultProcessStarted is true, so applyPendingItem is skipped and
            // pendingItem stays set.
            if (!resultProcessStarted) {
                applyPendingItem();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filters by a picked date. The date becomes a chip, then the loader reruns filterNotes and
     * shows the matches.
     */
    private void filterByDate(int year, int month, int day) {
        try {
            progressBar.setVisibility(View.VISIBLE);
            Calendar calendar = Calendar.getInstance();
            // Clearing to time 0 first means the fields not set below, milliseconds included,
            // start from zero.
            calendar.setTimeInMillis(0L);
            // Calendar counts months from 0, so the picker's month is used as is; for example, a
            // value of 2 gives March.
            calendar.set(year, month, day, 0, 0, 0);
            Date date = calendar.getTime();
            // The chip text is the medium US date format: abbreviated month, day and year.
            // filterNotes then looks for that text inside each note's date string.
            addFilterChip(DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US).format(date));
            // The filtering happens in doInBackground and the display in onPostExecute. The result
            // travels through the filteredItems field rather than through the returned list.
            loadTask = new LoaderUtils.AsyncLoader<ArrayList>() {
                @Override
                public void onPostExecute(ArrayList list) {
                    showFilteredResults();
                }

                @Override
                public ArrayList doInBackground() {
                    try {
                        filterNotes();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            };
            LoaderUtils.execute(loadTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the current filteredItems. It hides the progress bar and the add button, then either
     * replaces the adapter's rows with the matches or shows the no_results view with the centre
     * block moved 200 px down.
     */
    private void showFilteredResults() {
        progressBar.setVisibility(View.GONE);
        addButton.hide();
        int size = filteredItems.size();
        try {
            if (size > 0) {
                // With exactly one match the sort controls are hidden; there is nothing to
                // reorder.
                if (filteredItems.size() > 1) {
                    sortContainer.setVisibility(View.VISIBLE);
                } else {
                    sortContainer.setVisibility(View.GONE);
                }
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                centerLayout.setGravity(Gravity.CENTER);
                centerLayout.setLayoutParams(params);
                emptyLayout.setVisibility(View.GONE);
                notesRecycler.setVisibility(View.VISIBLE);
                if (notesAdapter != null) {
                    notesAdapter.replaceItems(filteredItems);
                }
            } else {
                // The non-clickable empty view with a hidden subtitle separates "no results" from
                // the clickable "no notes" state.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(0, 200, 0, 0);
                centerLayout.setLayoutParams(params);
                centerLayout.setGravity(Gravity.CENTER);
                emptyLayout.setVisibility(View.VISIBLE);
                emptyTitle.setText(baseContext.getString(StringResources.no_results));
                emptySubtitle.setVisibility(View.INVISIBLE);
                emptyLayout.setClickable(false);
                sortContainer.setVisibility(View.GONE);
                notesRecycler.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves filter mode. It empties the search text, removes every chip, shows the full list
     * again at its saved scroll position, clears filteredItems and sets the sort and app bar
     * visibility from the size of notesList.
     */
    private void clearSearchAndFilters() {
        try {
            if (searchEdit.getText().toString().trim().length() >= 1) {
                searchEdit.getText().clear();
            }
            if (emptyLayout.getVisibility() == View.VISIBLE) {
                emptyLayout.setVisibility(View.GONE);
            }
            // Removes every child except the last one, which is the search field; for example,
            // three chips plus the field make 4 children and the first 3 are removed.
            chipGroup.removeViews(0, chipGroup.getChildCount() - 1);
            searchEmpty = true;
            addButton.show();
            clearFilterLayout.setVisibility(View.GONE);
            filterHintLayout.setVisibility(View.GONE);
            notesRecycler.setVisibility(View.VISIBLE);
            // The rows are swapped back before the scroll state is restored, so the restored
            // position applies to the full list; rPosition is then dropped so it is used only
            // once.
            notesAdapter.replaceItems(notesList);
            if (rPosition != null && notesRecycler.getLayoutManager() != null) {
                notesRecycler.getLayoutManager().onRestoreInstanceState(rPosition);
            }
            rPosition = null;
            filteredItems.clear();
            // Two or more notes show the sort controls. An empty list also hides the app bar.
            if (notesList.size() > 1) {
                sortContainer.setVisibility(View.VISIBLE);
            } else {
                if (notesList.size() == 0) {
                    appBarLayout.setVisibility(View.GONE);
                }
                sortContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds filteredItems from notesList using the text of every chip. Each test is a lowercase
     * US, trimmed containment check against the date, title, message and optional expression
     * message.
     */
    private void filterNotes() {
        try {
            filteredItems.clear();
            if (notesList != null && notesList.size() > 0) {
                // Only Chip children are collected, so the search field at the end of the group is
                // never treated as a filter term.
                ArrayList chipGroupStrings = new ArrayList();
                for (int i = 0; i < chipGroup.getChildCount(); i++) {
                    View child = chipGroup.getChildAt(i);
                    if (child instanceof Chip) {
                        chipGroupStrings.add(((Chip) child).getText().toString());
                    }
                }
                for (int i = 0; i < notesList.size(); i++) {
                    try {
                        Item item = (Item) notesList.get(i);
                        String _title = item.getTitle().toLowerCase(Locale.US).trim();
                        String _message = item.getMessage().toLowerCase(Locale.US).trim();
                        String _date = item.getDate().toLowerCase(Locale.US).trim();
                        // The expression message is optional; when it is null that field is
                        // skipped and only the other three are tested.
                        String _expression_message = null;
                        if (item.getExpressionMessage() != null) {
                            _expression_message = item.getExpressionMessage().toLowerCase(Locale.US).trim();
                        }
                        if (matchAllChips) {
                            // The note must contain every chip
                            for (int j = 0; j < chipGroupStrings.size(); j++) {
                                String _tag = ((String) chipGroupStrings.get(j)).toLowerCase(Locale.US).trim();
                                if (!(_date.contains(_tag) || _title.contains(_tag) || _message.contains(_tag) || (_expression_message != null && _expression_message.contains(_tag)))) {
                                    break;
                                }
                                // Reaching the last index means no chip caused a break, so every
                                // chip matched. For example, with chips work and mar, a note whose
                                // title holds work and whose date holds mar is cloned at j = 1.
                                // With no chips, nothing is added.
                                if (j == chipGroupStrings.size() - 1) {
                                    // A clone is stored, so filteredItems holds its own Item
                                    // objects rather than the notesList entries.
                                    filteredItems.add(item.clone(item));
                                }
                            }
                        } else {
                            // The note must contain at least one chip
                            for (int j = 0; j < chipGroupStrings.size(); j++) {
                                String _tag = ((String) chipGroupStrings.get(j)).toLowerCase(Locale.US).trim();
                                if (_date.contains(_tag) || _title.contains(_tag) || _message.contains(_tag) || (_expression_message != null && _expression_message.contains(_tag))) {
                                    // The first matching chip adds the note and breaks, so a note
                                    // is never added twice however many chips it matches.
                                    filteredItems.add(item.clone(item));
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called after each completed save or move so that a later result does not reuse the previous
     * detail-sheet note.
     */
    public void clearSelectedItem() {
        selectedItem = null;
    }

    /**
     * Sends each activity result to its handler by request code: 258 editor, 9899 Google sign-in,
     * 500 voice player, 55555 detail-sheet refresh.
     */
    @Override
    protected void onResultReceived(Intent data, int req, int res) {
        if (res != RESULT_OK || data == null) {
            // Cancelling request 1145 (the lock screen
            // started in onCreate) or request 4999 closes this screen. Any other failed or
            // data-less result is ignored.
            if (res == RESULT_CANCELED && (req == 1145 || req == 4999)) {
                try {
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            return;
        }
        // The editor result skips the general try block because handleEditResult catches its own
        // errors.
        if (req == 258) {
            handleEditResult(data);
            return;
        }
        try {
            // With a connection: reload the notes, make sure the app folder exists, remove an old
            // local zip, then continue with the signed-in account. Without one, the permission
            // dialog explains that a network is needed.
            if (req == 9899) {
                if (NetworkUtils.isConnected(getApplicationContext())) {
                    try {
                        // The list is emptied and read again from the file, so the check below
                        // sees the saved notes. If the read fails, the emptied list remains and
                        // "nothing to back up" is shown.
                        if (notesPath != null) {
                            if (notesList != null) {
                                notesList.clear();
                            }
                            notesList = loadNotes();
                        }
                        File externalFilesDir = coordinatorLayout.getContext().getExternalFilesDir(null);
                        Objects.requireNonNull(externalFilesDir);
                        // getExternalFilesDir returns null when shared storage is unavailable.
                        // requireNonNull then throws, the catch below prints it, and no backup
                        // starts.
                        String sd_main = externalFilesDir.getAbsolutePath() + "/VoiceDiary";
                        appDir = new File(sd_main);
                        if (!appDir.exists()) {
                            appDir.mkdirs();
                        }
                        if (notesList != null && !notesList.isEmpty()) {
                            // An earlier zip in appDir is removed before a new backup is prepared.
                            if (new File(appDir, "/DiaryAppData/DiaryAppData.zip").exists()) {
                                new File(appDir, "/DiaryAppData/DiaryAppData.zip").delete();
                            }
                            // The account is read from the result intent. Success builds the Drive
                            // client in initDriveService; failure is dropped by ignoreError.
                            GoogleSignIn.getSignedInAccountFromIntent(data)
                                    .addOnSuccessListener(account -> initDriveService(account))
                                    .addOnFailureListener(e -> ignoreError(e));
                        } else {
                            statusText.setText(baseContext.getString(StringResources.nothing_to_back_up));
                            snackbar.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showPermissionDialog();
                }
            } else if (req == 500) {
                // With no extras, the recording lists stay empty and itemPosition stays 0.
                ArrayList listItems = new ArrayList();
                int itemPosition = 0;
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    listItems = bundle.getParcelableArrayList("list");
                    itemPosition = bundle.getInt("itemPosition");
                }
                ArrayList _selectedVoicePaths_list = new ArrayList();
                ArrayList _selectedVoiceNames_list = new ArrayList();
                if (listItems != null && listItems.size() > 0) {
                    // The returned Recording objects are split into two parallel lists, paths and
                    // names, by index, which is the form Item stores.
                    for (int i = 0; i < listItems.size(); i++) {
                        String _path = ((Recording) listItems.get(i)).getPath();
                        String _name = ((Recording) listItems.get(i)).getName();
                        _selectedVoicePaths_list.add(_path);
                        _selectedVoiceNames_list.add(_name);
                    }
                }
                // Copied into a local that never changes, because itemPosition is reassigned above
                // and a lambda can capture only effectively final locals.
                int position = itemPosition;
                new Handler(Looper.getMainLooper())
                        .postDelayed(() -> updateItemVoices(position, _selectedVoicePaths_list, _selectedVoiceNames_list), 500);
            } else if (req == 55555 && bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                selectedItem = (Item) data.getSerializableExtra("latestItem");
                if (selectedItem != null) {
                    detailDate.setText(Objects.requireNonNull(selectedItem).getDate());
                    detailTitle.setText(selectedItem.getTitle());
                    detailMessage.setText(selectedItem.getMessage());
                    // A sticker position of -1 hides the sticker and clears the image. Any other
                    // value indexes both sticker arrays.
                    if (selectedItem.getSticker_position() != -1) {
                        stickerLayout.setVisibility(View.VISIBLE);
                        stickerImage.setImageResource(stickerIcons[selectedItem.getSticker_position()]);
                        stickerText.setText(stickerLabels[selectedItem.getSticker_position()]);
                    } else {
                        stickerLayout.setVisibility(View.GONE);
                        stickerImage.setImageResource(0);
                    }
                    // The photo strip gets a new PhotoAdapter over the note's photo list, or is
                    // hidden when the list is empty.
                    if (selectedItem.getPaths_list().size() > 0) {
                        photoRecycler.setVisibility(View.VISIBLE);
                        ArrayList _selectedPhotoPaths_list = selectedItem.getPaths_list();
                        PhotoAdapter adapter = new PhotoAdapter(NotesActivity.this, _selectedPhotoPaths_list);
                        photoRecycler.setAdapter(adapter);
                        GridLayoutManager photoLayoutManager = new GridLayoutManager(NotesActivity.this, 1, RecyclerView.HORIZONTAL, false);
                        photoRecycler.setLayoutManager(photoLayoutManager);
                    } else {
                        photoRecycler.setVisibility(View.GONE);
                    }
                    if (selectedItem.getVoicePaths_list().size() > 0) {
                        voiceLayout.setVisibility(View.VISIBLE);
                        voiceRecordings = new ArrayList();
                        for (int i = 0; i < selectedItem.getVoicePaths_list().size(); i++) {
                            String _path = (String) selectedItem.getVoicePaths_list().get(i);
                            String _name = (String) selectedItem.getVoiceName_list().get(i);
                            String firstLastName = _name.substring(0, 2) + ".." + _name.substring(_name.length() - 5);
                            Recording recording = new Recording();
                            recording.setPath(_path);
                            recording.setName(_name);
                            recording.setShortName(firstLastName);
                            voiceRecordings.add(recording);
                        }
                        // The recording adapter is tied to the note as it appears in the shown
                        // list, filtered or not, at selectedPosition.
                        Item item = getVisibleItem(selectedPosition);
                        voiceAdapter = new RecordingAdapter(this, voiceRecordings, "showFiles", -1, null, item, selectedPosition, true);
                        voiceAdapter.setListener(this);
                        voiceRecycler.setAdapter(voiceAdapter);
                        GridLayoutManager voiceLayoutManager = new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false);
                        voiceRecycler.setLayoutManager(voiceLayoutManager);
                        voiceLayout.setVisibility(View.VISIBLE);
                    } else {
                        voiceLayout.setVisibility(View.GONE);
                    }
                    // With a filter, the sheet's note is saved into filteredItems at
                    // selectedPosition; without one, into notesList at the same index.
                    if (getChipCount() > 1) {
                        new Handler(Looper.getMainLooper()).postDelayed(() -> applySelectedItemEdits(), 500);
                    } else {
                        new Handler(Looper.getMainLooper()).postDelayed(() -> applySelectedItemChanges(), 500);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Boolean shouldHandleResult() {
        return true;
    }

    /**
     * Resets every row's recording adapter whose player is ready. The first call after creation
     * only clears firstStopPending and resets nothing.
     */
    @Override
    public void stopPlayback(int position) {
        try {
            if (!firstStopPending) {
                if (notesAdapter.voiceAdapters != null && notesAdapter.voiceAdapters.size() > 0) {
                    for (int i = 0; i < notesAdapter.voiceAdapters.size(); i++) {
                        RecordingAdapter a = (RecordingAdapter) notesAdapter.voiceAdapters.get(i);
                        if (a.playerReady) {
                            a.refreshHolder();
                        }
                    }
                }
            }
            firstStopPending = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and shows the delete confirmation in the current theme colours. Confirm deletes the
     * row at position after 500 ms; cancel closes the dialog after 250 ms.
     */
    @Override
    public void confirmDelete(ArrayList array, int position) {
        try {
            deleteDialog = new Dialog(NotesActivity.this);
            deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (deleteDialog.getWindow() != null) {
                deleteDialog.getWindow().setBackgroundDrawableResource(ColorResources.dialog_window_background);
            }
            LayoutInflater inflater = (LayoutInflater) NotesActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View delete_layout = inflater.inflate(LayoutIds.dialog_delete, null);
            deleteDialog.setContentView(delete_layout);
            TextView warning = (TextView) delete_layout.findViewById(ViewIds.warning_title);
            TextView warning_hint = (TextView) delete_layout.findViewById(ViewIds.warning_hint);
            TextView delete_note = (TextView) delete_layout.findViewById(ViewIds.delete_note);
            FrameLayout cancel_delete = (FrameLayout) delete_layout.findViewById(ViewIds.cancel_delete);
            FrameLayout delete_delete = (FrameLayout) delete_layout.findViewById(ViewIds.confirm_delete);
            ConstraintLayout delete_background = (ConstraintLayout) delete_layout.findViewById(ViewIds.dialog_background);
            ConstraintLayout main_layout = (ConstraintLayout) delete_layout.findViewById(ViewIds.main_layout);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            // The dialog is 90% of the screen width; for example, 1080 - 108 = 972 px.
            int dialog_width = (screenWidth - screenWidth / 10);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) main_layout.getLayoutParams();
            // Changes the width on the layout's existing params object; nothing calls
            // setLayoutParams afterwards.
            params.width = dialog_width;
            warning.setTextSize(fontSize);
            warning.setTypeface(typeface);
            warning.setText(baseContext.getString(StringResources.delete_title));
            delete_note.setTextSize(fontSize);
            delete_note.setTypeface(typeface);
            delete_note.setText(baseContext.getString(StringResources.delete));
            delete_note.setTextColor(getResources().getColor(ThemeHelper.lightThemeIds[themeIndex]));
            warning_hint.setTextColor(getResources().getColor(ThemeHelper.lightThemeIds[themeIndex]));
            DrawableTint.tint(delete_background.getBackground(), ContextCompat.getColor(NotesActivity.this, ThemeHelper.lightThemeIds[themeIndex]));
            warning_hint.setTextSize(fontSize);
            warning_hint.setTypeface(typeface);
            warning_hint.setText(baseContext.getString(StringResources.delete_message));
            if (deleteDialog != null && !deleteDialog.isShowing()) {
                deleteDialog.show();
            }

            // Listeners are attached after show(); because both run only on a tap, the order makes
            // no difference.
            cancel_delete.setOnClickListener(v -> dismissDeleteDialogDelayed(v));
            delete_delete.setOnClickListener(v -> deleteItemDelayed(position, v));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the voice player on the tapped recording. Its result returns under request 500 with
     * itemPosition, which updateItemVoices uses to find the note again.
     */
    @Override
    public void onRecordingSelected(int position, ArrayList list, int itemPosition) {
        try {
            Intent intent = new Intent(baseContext, VoicePlayerActivity.class);
            intent.putParcelableArrayListExtra("list", list);
            intent.putExtra("selectedPosition", position);
            intent.putExtra("itemPosition", itemPosition);
            intent.putExtra("isPlaying", true);
            launchActivityForResult(500, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the current font size, typeface and theme so the player dialog matches the rest of
     * the screen.
     */
    @Override
    public void onRecordingClick(Recording item, int position, RecordingAdapter adapter, Item listItem) {
        showVoicePlayerDialog(fontSize, typeface, themeIndex, item, position, adapter, listItem);
    }

    /**
     * Picking a date turns it into a filter chip and reruns the filter.
     */
    @Override
    public void onDateSet(com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {
        filterByDate(year, monthOfYear, dayOfMonth);
    }

    /**
     * Copies an edited note into notesList at position and keeps the list sorted by date. If the
     * date is unchanged, only that row is redrawn; otherwise a delayed move follows.
     */
    public void saveItem(Item item, int position) {
        try {
            // The stored entry is updated field by field, so every holder of that object sees the
            // new values; item itself is passed to the row update or the delayed move.
            Item listItem = (Item) notesList.get(position);
            String currentDate = listItem.getDate();
            Objects.requireNonNull(item);
            String newDate = item.getDate();
            listItem.setTitle(item.getTitle());
            listItem.setMessage(item.getMessage());
            listItem.setDate(item.getDate());
            listItem.setDate_with_month_numeric(item.getDate_with_month_numeric());
            listItem.setPaths_list(item.getPaths_list());
            listItem.setVoicePaths_list(item.getVoicePaths_list());
            listItem.setVoiceName_list(item.getVoiceName_list());
            listItem.setSticker_position(item.getSticker_position());
            listItem.setUniqueItemId(item.getUniqueItemId());
            listItem.setExpressionMessage(item.getExpressionMessage());
            // Only a changed date can change the order, so only then is notesList re-sorted with
            // ItemDateComparator and reversed unless ascending_order is true. Example: in
            // descending order, a note at row 0 redated to the oldest of five ends at index 4.
            if (!currentDate.equals(newDate)) {
                ascendingOrder = prefs.getBoolean("ascending_order", false);
                Collections.sort(notesList, new ItemDateComparator());
                if (!ascendingOrder) {
                    Collections.reverse(notesList);
                }
                // The new index is found by uniqueItemId; if no entry matches, it stays 0.
                int _movePosition = 0;
                for (int j = 0; j < notesList.size(); j++) {
                    if (((Item) notesList.get(j)).getUniqueItemId() == item.getUniqueItemId()) {
                        _movePosition = j;
                        break;
                    }
                }
                int movePosition = _movePosition;
                new Handler(Looper.getMainLooper())
                        .postDelayed(() -> moveItem(movePosition, position, item), 300);
            } else {
                try {
                    // Same date, same place: the row is redrawn and saved at once, and the pending
                    // and selected notes are cleared.
                    notesAdapter.updateItem(position, item);
                    saveNotes();
                    pendingItem = null;
                    clearSelectedItem();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies an edited note into the filtered entry at position, checks it against the chips
     * again, and brings the matching notesList entry in line. A note that no longer matches leaves
     * the filtered view.
     */
    public void saveFilteredItem(Item item, int position) {
        try {
            // position indexes filteredItems. The notesList index is found by uniqueItemId before
            // the copy, because filtered entries are clones at different indexes; it stays -1 if
            // no note has that id.
            Item listItem = (Item) filteredItems.get(position);
            int notesIndex = -1;
            for (int j = 0; j < notesList.size(); j++) {
                if (((Item) notesList.get(j)).getUniqueItemId() == listItem.getUniqueItemId()) {
                    notesIndex = j;
                    break;
                }
            }
            String currentDate = listItem.getDate();
            Objects.requireNonNull(item);
            String newDate = item.getDate();
            listItem.setTitle(item.getTitle());
            listItem.setMessage(item.getMessage());
            listItem.setDate(item.getDate());
            listItem.setDate_with_month_numeric(item.getDate_with_month_numeric());
            listItem.setPaths_list(item.getPaths_list());
            listItem.setVoicePaths_list(item.getVoicePaths_list());
            listItem.setVoiceName_list(item.getVoiceName_list());
            listItem.setSticker_position(item.getSticker_position());
            listItem.setUniqueItemId(item.getUniqueItemId());
            listItem.setExpressionMessage(item.getExpressionMessage());
            // The chip texts are collected again so the edited content is checked against the
            // filter that is active now.
            ArrayList chipGroupStrings = new ArrayList();
            for (int i = 0; i < chipGroup.getChildCount(); i++) {
                View child = chipGroup.getChildAt(i);
                if (child instanceof Chip) {
                    chipGroupStrings.add(((Chip) child).getText().toString());
                }
            }
            String _title = listItem.getTitle().toLowerCase(Locale.US).trim();
            String _message = listItem.getMessage().toLowerCase(Locale.US).trim();
            String _date = listItem.getDate().toLowerCase(Locale.US).trim();
            String _expression_message = null;
            if (listItem.getExpressionMessage() != null) {
                _expression_message = listItem.getExpressionMessage().toLowerCase(Locale.US).trim();
            }
            // The all mode needs every chip to match and stops at the first that fails. With no
            // chips, exists stays true.
            boolean exists = true;
            if (matchAllChips) {
                for (int i = 0; i < chipGroupStrings.size(); i++) {
                    String _tag = ((String) chipGroupStrings.get(i)).toLowerCase(Locale.US).trim();
                    if (_date.contains(_tag) || _title.contains(_tag) || _message.contains(_tag) || (_expression_message != null ? _expression_message.contains(_tag) : false)) {
                        exists = true;
                    } else {
                        exists = false;
                        break;
                    }
                }
            } else {
                // exists starts true and turns false only at the last chip when no earlier chip
                // matched. Example: with chips a and b where only b matches, the loop breaks at i
                // = 1 and exists is true.
                exists = true;
                for (int i = 0; i < chipGroupStrings.size(); i++) {
                    String _tag = ((String) chipGroupStrings.get(i)).toLowerCase(Locale.US).trim();
                    if (_date.contains(_tag)) {
                        exists = true;
                        break;
                    } else if (_title.contains(_tag)) {
                        exists = true;
                        break;
                    } else if (_message.contains(_tag)) {
                        exists = true;
                        break;
                    } else if (_expression_message != null ? _expression_message.contains(_tag) : false) {
                        exists = true;
                        break;
                    } else {
                        if (i == (chipGroupStrings.size() - 1)) exists = false;
                    }
                }
            }
            if (exists) {
                if (currentDate.equals(newDate)) {
                    try {
                        notesAdapter.updateItem(position, item);
                        // notesList's entry is replaced by the filtered object listItem, so from
                        // here on both lists hold the same object.
                        if (notesIndex != -1) {
                            notesList.remove(notesIndex);
                            notesList.add(notesIndex, listItem);
                        }
                        saveNotes();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // A changed date sorts filteredItems and finds the note's new slot by id.
                        // The adapter move is posted for 300 ms later.
                        ascendingOrder = prefs.getBoolean("ascending_order", false);
                        Collections.sort(filteredItems, new ItemDateComparator());
                        if (!ascendingOrder) {
                            Collections.reverse(filteredItems);
                        }
                        int _movePosition = 0;
                        for (int j = 0; j < filteredItems.size(); j++) {
                            if (((Item) filteredItems.get(j)).getUniqueItemId() == item.getUniqueItemId()) {
                                _movePosition = j;
                                break;
                            }
                        }
                        int movePosition = _movePosition;
                        new Handler(Looper.getMainLooper())
                                .postDelayed(() -> moveFilteredItemWithResort(movePosition, position, item), 300);
                        // notesList is updated, sorted in the same direction and saved at once,
                        // before the posted adapter move runs.
                        notesList.remove(notesIndex);
                        notesList.add(notesIndex, listItem);
                        Collections.sort(notesList, new ItemDateComparator());
                        if (!ascendingOrder) {
                            Collections.reverse(notesList);
                        }
                        saveNotes();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                pendingItem = null;
            } else {
                // The note no longer matches: it leaves the filtered list and the adapter, and the
                // user is told. The full list is still updated below.
                filteredItems.remove(position);
                notesAdapter.removeItem(position);
                statusText.setText(baseContext.getString(StringResources.removed_from_filter));
                snackbar.show();

                if (currentDate.equals(newDate)) {
                    try {
                        if (notesIndex != -1) {
                            notesList.remove(notesIndex);
                            notesList.add(notesIndex, listItem);
                        }
                        saveNotes();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        ascendingOrder = prefs.getBoolean("ascending_order", false);
                        notesList.remove(notesIndex);
                        notesList.add(notesIndex, listItem);
                        Collections.sort(notesList, new ItemDateComparator());
                        if (!ascendingOrder) {
                            Collections.reverse(notesList);
                        }
                        saveNotes();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                pendingItem = null;
            }
            // Cleared on every path that does not throw, so the sheet's note is not applied twice.
            clearSelectedItem();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the detail sheet from list[position], which is whichever list the adapter shows, and
     * expands it. It records position as selectedPosition so later sheet results save back to the
     * same row.
     */
    public void showDetail(ArrayList list, int position) {
        try {
            addButton.hide();
            // Scrolls back to the top so a previously read note's scroll offset does not carry
            // over.
            detailScroll.scrollTo(0, 0);
            selectedPosition = position;
            Item item = (Item) list.get(position);
            detailDate.setText(item.getDate());
            detailTitle.setText(item.getTitle());
            detailMessage.setText(item.getMessage());
            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
            if (((Item) list.get(position)).getSticker_position() != -1) {
                stickerLayout.setVisibility(View.VISIBLE);
                stickerImage.setImageResource(stickerIcons[((Item) list.get(position)).getSticker_position()]);
                stickerText.setText(stickerLabels[((Item) list.get(position)).getSticker_position()]);
            } else {
                stickerLayout.setVisibility(View.GONE);
                stickerImage.setImageResource(0);
            }
            if (item.getPaths_list().size() > 0) {
                photoRecycler.setVisibility(View.VISIBLE);
                ArrayList _selectedPhotoPaths_list = item.getPaths_list();
                PhotoAdapter adapter = new PhotoAdapter(NotesActivity.this, _selectedPhotoPaths_list);
                photoRecycler.setAdapter(adapter);
                GridLayoutManager photoLayoutManager = new GridLayoutManager(NotesActivity.this, 1, RecyclerView.HORIZONTAL, false);
                photoRecycler.setLayoutManager(photoLayoutManager);
            } else {
                photoRecycler.setVisibility(View.GONE);
            }
            // The recording strip is built the same way as in updateItemVoices and for request
            // 55555, using the same two-plus-five-character short names.
            if (item.getVoicePaths_list().size() > 0) {
                voiceRecordings = new ArrayList();
                for (int i = 0; i < item.getVoicePaths_list().size(); i++) {
                    String _path = (String) item.getVoicePaths_list().get(i);
                    String _name = (String) item.getVoiceName_list().get(i);
                    String firstLastName = _name.substring(0, 2) + ".." + _name.substring(_name.length() - 5);
                    Recording recording = new Recording();
                    recording.setPath(_path);
                    recording.setName(_name);
                    recording.setShortName(firstLastName);
                    voiceRecordings.add(recording);
                }
                GridLayoutManager voiceLayoutManager = new GridLayoutManager(getApplicationContext(), 1, RecyclerView.HORIZONTAL, false);
                voiceRecycler.setLayoutManager(voiceLayoutManager);
                voiceAdapter = new RecordingAdapter(this, voiceRecordings, "showFiles", -1, null, item, position, true);
                voiceAdapter.setListener(this);
                voiceRecycler.setAdapter(voiceAdapter);
                voiceLayout.setVisibility(View.VISIBLE);
            } else {
                voiceLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the editor for the note. selectedPos must be set before
     * launching, because handleEditResult reads the note at that index.
     */
    @Override
    public void editItem(ArrayList list, int position) {
        try {
            // When the sheet player is ready, the same clickPlayAt call is made here as on back
            // and on pause, before the editor opens.
            if ((voiceAdapter != null) && voiceAdapter.playerReady) {
                voiceAdapter.clickPlayAt(voiceAdapter.position);
            }
            selectedPos = position;
            Item item = (Item) list.get(position);
            Intent intent = new Intent(getApplicationContext(), EditNotesActivity.class);
            intent.putExtra("isFrom", "Edit");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("item", item);
            intent.putExtra("isFromActivity", true);
            // The result returns under request 258 and is handled by handleEditResult.
            launchActivityForResultWithOptions(258, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(NotesActivity.this));
            // Marks an editor round trip as open; applyPendingItem clears it.
            isResultProcessStarted = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the row at once, with no dialog; confirmDelete's path reaches deleteItem through a
     * delay instead.
     */
    public void deleteItemAt(int position) {
        deleteItem(position);
    }

    /**
     * Counts every child of the chip group, including the search field that stays last: 1 means no
     * filter, anything above 1 means at least one chip, and 0 occurs only when chipGroup is null.
     */
    public int getChipCount() {
        return chipGroup != null ? chipGroup.getChildCount() : 0;
    }

    /**
     * Builds the themed dialog for one recording. Its delete view removes the recording through
     * deleteVoiceRecordingDelayed, and its play view only closes the dialog.
     */
    public void showVoicePlayerDialog(int fontSize, Typeface typeface, int themeIndex, Recording item, int position, RecordingAdapter adapter, Item listItem) {
        try {
            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(ColorResources.dialog_window_background);
            }
            LayoutInflater getInflater = (LayoutInflater) NotesActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View player_view = getInflater.inflate(LayoutIds.dialog_voice_player, null);
            TextView delete_item = (TextView) player_view.findViewById(ViewIds.delete_item);
            TextView file_name = (TextView) player_view.findViewById(ViewIds.warning_hint);
            TextView player_view_current_time = (TextView) player_view.findViewById(ViewIds.delete_note);
            FrameLayout cancel_item = (FrameLayout) player_view.findViewById(ViewIds.cancel_item);
            FrameLayout play_item = (FrameLayout) player_view.findViewById(ViewIds.play_item);
            ConstraintLayout background = (ConstraintLayout) player_view.findViewById(ViewIds.dialog_background);
            ConstraintLayout main_layout = (ConstraintLayout) player_view.findViewById(ViewIds.main_layout);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            final int dialog_width = (screenWidth - screenWidth / 10);
            // Sizing is posted to the layout's message queue so it runs once the view is attached;
            // the height is half the screen width plus 50 px.
            main_layout.post(() -> sizePlayerLayout(dialog_width, screenWidth, main_layout));
            file_name.setTextSize(fontSize);
            file_name.setTypeface(typeface);
            player_view_current_time.setTextSize(fontSize);
            player_view_current_time.setTypeface(typeface);
            delete_item.setTextSize(fontSize);
            delete_item.setTypeface(typeface);
            DrawableTint.tint(background.getBackground(), ContextCompat.getColor(NotesActivity.this, ThemeHelper.lightThemeIds[themeIndex]));
            file_name.setTextColor(getResources().getColor(ThemeHelper.lightThemeIds[themeIndex]));
            player_view_current_time.setTextColor(getResources().getColor(ThemeHelper.lightThemeIds[themeIndex]));
            dialog.setContentView(player_view);
            dialog.show();
            delete_item.setText(getString(StringResources.delete_recording));
            // play_item only closes the dialog after 250 ms, and cancel_item deletes the recording
            // after 250 ms.
            play_item.setOnClickListener(v -> dismissDialogLater(dialog, v));
            cancel_item.setOnClickListener(v -> deleteVoiceRecordingDelayed(dialog, adapter, position, listItem, v));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the note at position from the list being shown: filteredItems while a chip exists,
     * otherwise notesList. It returns null when there is no filter and notesList is null or empty.
     */
    public Item getVisibleItem(int position) {
        if (chipGroup != null && chipGroup.getChildCount() > 1) {
            return (Item) filteredItems.get(position);
        } else if (notesList != null && notesList.size() > 0) {
            return (Item) notesList.get(position);
        }
        return null;
    }

    /**
     * Resets every row player that is ready, then opens the sheet. showDetail sits outside the
     * try, so a failure in the reset still opens the note.
     */
    @Override
    public void openItem(ArrayList list, int position) {
        try {
            if (notesAdapter != null) {
                if (notesAdapter.voiceAdapters != null && notesAdapter.voiceAdapters.size() > 0) {
                    for (int i = 0; i < notesAdapter.voiceAdapters.size(); i++) {
                        RecordingAdapter a = (RecordingAdapter) notesAdapter.voiceAdapters.get(i);
                        if (a.playerReady) {
                            a.refreshHolder();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        showDetail(list, position);
    }

    /**
     * Back steps out one level at a time: first it collapses the expanded sheet, then it clears an
     * active filter, and only then does it leave the screen.
     */
    @Override
    public void onBackPressed() {
        try {
            if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                if ((voiceAdapter != null) && voiceAdapter.playerReady) {
                    voiceAdapter.clickPlayAt(voiceAdapter.position);
                }
                addButton.show();
            } else if (getChipCount() > 1) {
                clearSearchAndFilters();
            } else {
                // A screen opened from a notification has no list screen beneath it, so
                // LauncherActivity is started as the root of a fresh task; NEW_TASK with
                // CLEAR_TASK removes the current task's activities.
                if (fromNotification) {
                    Intent intent = new Intent(baseContext, LauncherActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    super.onBackPressed();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads preferences and applies the theme before inflating the layout. It launches the lock
     * screen on a fresh start when a password is set, finds all views, styles them, restores saved
     * state, and starts NotesLoadTask, which fills the list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferencesHelper.getPreferences(getApplicationContext());
        // themeIndex has to be known before setContentView because the status bar colour and
        // applyTheme both depend on it.
        themeIndex = prefs.getInt("themeColour_position", 0);
        ScreenUtils.setStatusBarColor(this, getResources().getColor(ThemeHelper.lightThemeIds[themeIndex]));
        ThemeHelper.applyTheme(this, themeIndex);
        setContentView(LayoutIds.activity_notes);
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                fromNotification = extras.getBoolean("fromNotification");
            }
            if (savedInstanceState == null) {
                // baseRequestCode comes from getPendingRequestCode only on a fresh start and only
                // if it is still -1. After recreation it comes from the bundle, and is -1 when the
                // key is missing.
                if (baseRequestCode == -1) baseRequestCode = getPendingRequestCode();
                boolean pw_exists = prefs.getBoolean("password_set", false);
                // The lock screen opens only on a fresh start, so a rotation does not ask for the
                // password again.
                if (pw_exists) {
                    Intent intentPW = new Intent(NotesActivity.this, LockScreenActivity.class);
                    launchActivityForResult(1145, intentPW);
                }
            } else {
                baseRequestCode = savedInstanceState.getInt("base_request_code", -1);
            }
            coordinatorLayout = (CoordinatorLayout) findViewById(ViewIds.coordinator_layout);
            progressBar = (ProgressBar) findViewById(ViewIds.progress_bar);
            emptyLayout = (FrameLayout) findViewById(ViewIds.empty_layout);
            sortContainer = (FrameLayout) findViewById(ViewIds.sort_container);
            filterHintLayout = (LinearLayout) findViewById(ViewIds.filter_hint_layout);
            appBarLayout = (AppBarLayout) findViewById(ViewIds.app_bar_layout);
            labelTitle = (TextView) findViewById(ViewIds.label_title);
            labelLeft = (TextView) findViewById(ViewIds.label_left);
            labelRight = (TextView) findViewById(ViewIds.label_right);
            chipGroup = (FlexboxLayout) findViewById(ViewIds.chip_group);
            voiceLayout = (LinearLayout) findViewById(ViewIds.voice_layout);
            centerLayout = (LinearLayout) findViewById(ViewIds.center_layout);
            notesRecycler = (RecyclerView) findViewById(ViewIds.notes_recycler);
            voiceRecycler = (RecyclerView) findViewById(ViewIds.voice_recycler);
            emptyTitle = (TextView) findViewById(ViewIds.empty_title);
            emptySubtitle = (TextView) findViewById(ViewIds.empty_subtitle);
            sheetLayout = (ConstraintLayout) findViewById(ViewIds.detail_sheet);
            detailScroll = (ScrollView) findViewById(ViewIds.detail_scroll);
            detailDate = (TextView) findViewById(ViewIds.detail_date);
            detailTime = (TextView) findViewById(ViewIds.detail_time);
            detailTitle = (TextView) findViewById(ViewIds.detail_title);
            detailMessage = (TextView) findViewById(ViewIds.detail_message);
            detailLabel = (TextView) findViewById(ViewIds.detail_label);
            stickerLayout = findViewById(ViewIds.sticker_layout);
            stickerText = (TextView) findViewById(ViewIds.sticker_text);
            stickerImage = (ImageView) findViewById(ViewIds.sticker_image);
            photoRecycler = (RecyclerView) findViewById(ViewIds.photo_recycler);
            TextView backButton = (TextView) findViewById(ViewIds.back_button);
            searchEdit = (EditText) findViewById(ViewIds.search_edit);
            clearFilterLayout = (FrameLayout) findViewById(ViewIds.clear_filter_layout);
            FrameLayout content_layout = (FrameLayout) findViewById(ViewIds.content_layout);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            centerLayout.setGravity(Gravity.CENTER);
            centerLayout.setLayoutParams(params);
            prefsEditor = prefs.edit();
            ascendingOrder = prefs.getBoolean("ascending_order", false);
            int font_style_position = prefs.getInt("font_style_clicked_position", 0);
            fontSize = prefs.getInt("font_size", 14);
            addButton = (FloatingActionButton) findViewById(ViewIds.add_button);
            addButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(ThemeHelper.lightThemeIds[themeIndex])));
            DrawableTint.tint(progressBar.getIndeterminateDrawable(), getResources().getColor(ThemeHelper.lightThemeIds[themeIndex]));
            searchEdit.setTextSize(fontSize);
            searchEdit.setHint(baseContext.getString(StringResources.search_hint));
            emptyTitle.setTextSize(fontSize);
            // The subtitle is one step smaller than the title: 16→14, 14→12, 12→10, 10→9. Any
            // other size keeps the layout's own size.
            if (fontSize == 16) {
                emptySubtitle.setTextSize(14);
            } else if (fontSize == 14) {
                emptySubtitle.setTextSize(12);
            } else if (fontSize == 12) {
                emptySubtitle.setTextSize(10);
            } else if (fontSize == 10) {
                emptySubtitle.setTextSize(9);
            }
            backButton.setTextColor(getResources().getColor(ThemeHelper.lightThemeIds[themeIndex]));
            backButton.setTextSize(fontSize);
            emptyTitle.setTextColor(getResources().getColor(ThemeHelper.lightThemeIds[themeIndex]));
            emptySubtitle.setTextColor(getResources().getColor(ThemeHelper.lightThemeIds[themeIndex]));
            emptyTitle.setText(baseContext.getString(StringResources.no_notes));
            emptySubtitle.setText(baseContext.getString(StringResources.empty_hint));
            searchEdit.setText("");
            emptyLayout.setClickable(false);
            // Everything starts hidden with the progress bar showing; NotesLoadTask decides what
            // becomes visible.
            emptyLayout.setVisibility(View.GONE);
            appBarLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            if (savedInstanceState != null) {
                // A restored instance sets resultProcessStarted, so an editor result handled after
                // recreation does not call applyPendingItem.
                resultProcessStarted = true;
                isResultProcessStarted = savedInstanceState.getBoolean("isResultProcessStarted");
                searchEmpty = savedInstanceState.getBoolean("searchEditTextIsEmpty");
                rPosition = savedInstanceState.getParcelable("rPosition");
                maxUniqueNumber = savedInstanceState.getInt("currentMaxUniqueNumber");
                selectedPos = savedInstanceState.getInt("selectedPos");
            }
            // The loader receives the stored font style index, the back button and the content
            // layout to style, and is kept in loadTask so onDestroy can cancel it.
            loadTask = new NotesLoadTask(this, font_style_position, backButton, content_layout);
            LoaderUtils.execute(loadTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the note loader and the Drive check if they are still stored, then empties both
     * lists.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            if (driveTask != null) {
                driveTask.cancel(true);
            }
            filteredItems.clear();
            if (notesList != null) {
                notesList.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With the sheet expanded, the sheet's player gets the clickPlayAt call when it is ready.
     * Otherwise every ready row player is reset, as in openItem.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (bottomSheet != null && bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                if ((voiceAdapter != null) && voiceAdapter.playerReady) {
                    voiceAdapter.clickPlayAt(voiceAdapter.position);
                }
            } else {
                if (notesAdapter != null) {
                    if (notesAdapter.voiceAdapters != null && notesAdapter.voiceAdapters.size() > 0) {
                        for (int i = 0; i < notesAdapter.voiceAdapters.size(); i++) {
                            RecordingAdapter a = (RecordingAdapter) notesAdapter.voiceAdapters.get(i);
                            if (a.playerReady) {
                                a.refreshHolder();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Styles the backup sheet window again on each resume, if one exists. From
     * Build.VERSION_CODES.R the window stops fitting system windows; earlier versions use the
     * fullscreen UI flag. It then refreshes the task description colours.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (bottomSheetDialog != null && bottomSheetDialog.getWindow() != null) {
                bottomSheetDialog.getWindow().setBackgroundDrawableResource(ColorResources.dialog_window_background);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    bottomSheetDialog.getWindow().setDecorFitsSystemWindows(false);
                } else {
                    @SuppressWarnings("deprecation")
                    View decorView = bottomSheetDialog.getWindow().getDecorView();
                    @SuppressWarnings("deprecation")
                    int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
                    decorView.setSystemUiVisibility(uiOptions);
                }
            }
            ScreenUtils.applyTaskDescription(this, baseContext, this.themeIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every key written here is read back in onCreate when a bundle is present. "rPosition" stores
     * the layout manager's current state, and clearSearchAndFilters later applies it.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        try {
            savedInstanceState.putBoolean("isResultProcessStarted", isResultProcessStarted);
            savedInstanceState.putBoolean("searchEditTextIsEmpty", searchEmpty);
            savedInstanceState.putInt("currentMaxUniqueNumber", maxUniqueNumber);
            savedInstanceState.putInt("selectedPos", selectedPos);
            savedInstanceState.putInt("base_request_code", baseRequestCode);
            if (notesRecycler.getLayoutManager() != null) {
                savedInstanceState.putParcelable("rPosition", notesRecycler.getLayoutManager().onSaveInstanceState());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when resultTime lies less than diff_in_hours before now. With 24 hours the limit is
     * 86,400,000 ms, so a time 1 hour old gives true and one 25 hours old gives false; a future
     * time gives a negative difference and also true.
     */
    private boolean isWithinHours(double diff_in_hours, long resultTime) {
        return (((new Date().getTime()) - resultTime) < (3600000.0 * diff_in_hours));
    }

    /**
     * Removes one chip and updates the view. When no chip is left, the full list returns, or the
     * no-notes view if the list is empty. When chips remain, the filter runs again.
     */
    private void removeFilterChip(Chip chip, View v) {
        try {
            chipGroup.removeView(chip);
            // Only the search field is left, so filtering ends here without rerunning the loader.
            if (chipGroup.getChildCount() == 1) {
                searchEmpty = true;
                clearFilterLayout.setVisibility(View.GONE);
                if (notesList != null && notesList.size() > 0) {
                    if (emptyLayout.getVisibility() == View.VISIBLE) {
                        emptyLayout.setVisibility(View.GONE);
                    }
                    notesRecycler.setVisibility(View.VISIBLE);
                    notesAdapter.replaceItems(notesList);
                    addButton.show();
                    if (notesList.size() > 1) {
                        sortContainer.setVisibility(View.VISIBLE);
                    } else {
                        sortContainer.setVisibility(View.GONE);
                    }
                } else {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    params.setMargins(0, 200, 0, 0);
                    centerLayout.setLayoutParams(params);
                    centerLayout.setGravity(Gravity.CENTER);
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyTitle.setText(baseContext.getString(StringResources.no_notes));
                    emptySubtitle.setVisibility(View.INVISIBLE);
                    emptyLayout.setClickable(false);
                }
            } else if (chipGroup.getChildCount() > 1) {
                // After the removal one chip is left, so the all/any toggle no longer applies and
                // is hidden. The filter is then rerun off the UI thread through FilterNotesTask.
                if (chipGroup.getChildCount() == 2) {
                    filterHintLayout.setVisibility(View.GONE);
                }
                progressBar.setVisibility(View.VISIBLE);
                loadTask = new FilterNotesTask(NotesActivity.this);
                LoaderUtils.execute(loadTask);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the serialized list at notesPath into notesList and returns it. If the read throws,
     * notesList keeps its previous value and that value is returned.
     */
    private ArrayList loadNotes() {
        try {
            notesList = (ArrayList) ObjectStorage.read(notesPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notesList;
    }

    /**
     * Writes the whole notesList to notesPath. If a delete that emptied the list cleared the path,
     * initNotesPath rebuilds it first. Every add, edit, move and delete ends here, and write
     * errors are only printed.
     */
    private void saveNotes() {
        try {
            if (notesPath == null) {
                initNotesPath();
            }
            ObjectStorage.write(notesPath, notesList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counterpart of showBackupProgress for the upload phase; uploadBackup posts it through
     * runOnUiThread.
     */
    private void showUploadProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage(baseContext.getString(StringResources.uploading_backup));
        } else if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setMessage(baseContext.getString(StringResources.uploading_backup));
            progressDialog.show();
        }
    }

    /**
     * Chooses the upload title, backup_title_existing when Drive already lists backup files and
     * backup_title otherwise, then starts the upload. The dialog update goes through
     * runOnUiThread, so this can be called off the main thread.
     */
    private void uploadBackup() {
        try {
            statusMessage = baseContext.getString(StringResources.backup_title);
            runOnUiThread(() -> showUploadProgress());
            FileList result = driveService.listBackupFiles();
            if (result != null && result.getFiles().size() > 0) {
                statusMessage = baseContext.getString(StringResources.backup_title_existing);
            }
            uploadBackupFile(statusMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the upload failure's message as a long Toast; this is the only feedback for a failed
     * upload.
     */
    private void showError(Exception e) {
        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
    }

    /**
     * Deletes a note and its media. Without a filter it uses the same index in notesList. With a
     * filter it takes the row's item from the adapter and finds the notesList entry by
     * uniqueItemId. It then sets sort, empty and status views and saves.
     */
    private void deleteItem(int position) {
        try {
            if (chipGroup.getChildCount() == 1) {
                notesAdapter.removeItem(position);
                // The note is read from notesList after its adapter row is removed, using the same
                // index.
                Item item = (Item) notesList.get(position);
                if (item != null) {
                    ArrayList<String> _selectedPhotoPaths_list = item.getPaths_list();
                    if (_selectedPhotoPaths_list != null && _selectedPhotoPaths_list.size() > 0) {
                        for (String photoPath : _selectedPhotoPaths_list) {
                            if (photoPath != null) {
                                // Photos are removed through FileUtils and recordings through
                                // deleteMediaFile, so the files go with the note rather than
                                // staying on storage.
                                FileUtils.deleteFile(getApplicationContext(), photoPath);
                            }
                        }
                    }
                    ArrayList<String> _selectedVoicePaths_list = item.getVoicePaths_list();
                    if (_selectedVoicePaths_list != null && _selectedVoicePaths_list.size() > 0) {
                        for (int j = 0; j < _selectedVoicePaths_list.size(); j++) {
                            String voicePath = _selectedVoicePaths_list.get(j);
                            deleteMediaFile(voicePath);
                        }
                    }
                    notesList.remove(position);
                }
                // Two or more left: sort controls visible, save. One left: sort hidden, save. None
                // left: empty view, notes file deleted, list dropped and path cleared.
                if (notesList.size() > 1) {
                    try {
                        sortContainer.setVisibility(View.VISIBLE);
                        saveNotes();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    sortContainer.setVisibility(View.GONE);
                    if (notesList.size() == 0) {
                        try {
                            appBarLayout.setVisibility(View.INVISIBLE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            emptyLayout.setClickable(true);
                            emptySubtitle.setVisibility(View.VISIBLE);
                            emptyTitle.setText(baseContext.getString(StringResources.no_notes));
                            emptyTitle.setVisibility(View.VISIBLE);
                            if (new File(notesPath).exists()) {
                                new File(notesPath).delete();
                            }
                            if (notesList != null) {
                                notesList.clear();
                                notesList = null;
                            }
                            if (notesAdapter != null) {
                                notesAdapter.clearItems();
                            }
                            // A null notesPath makes the next saveNotes call initNotesPath, and a
                            // null notesList makes applyPendingItem build a new list for the next
                            // note.
                            notesPath = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            saveNotes();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (chipGroup.getChildCount() > 1) {
                // The item is taken before its row is removed; filteredItems shares the adapter's
                // indexes and is trimmed at the same position.
                Item item = notesAdapter.getItem(position);
                notesAdapter.removeItem(position);
                filteredItems.remove(position);
                if (item != null) {
                    ArrayList<String> _selectedPhotoPaths_list = item.getPaths_list();
                    if (_selectedPhotoPaths_list != null && _selectedPhotoPaths_list.size() > 0) {
                        for (String photoPath : _selectedPhotoPaths_list) {
                            if (photoPath != null) {
                                FileUtils.deleteFile(getApplicationContext(), photoPath);
                            }
                        }
                    }
                    ArrayList<String> _selectedVoicePaths_list = item.getVoicePaths_list();
                    if (_selectedVoicePaths_list != null && _selectedVoicePaths_list.size() > 0) {
                        for (int j = 0; j < _selectedVoicePaths_list.size(); j++) {
                            String voicePath = _selectedVoicePaths_list.get(j);
                            deleteMediaFile(voicePath);
                        }
                    }
                    // Filtered entries are clones, so the stored note is found by uniqueItemId; if
                    // no entry has that id, notesList is left as it is.
                    int removeAt = -1;
                    for (int m = 0; m < notesList.size(); m++) {
                        if (item.getUniqueItemId() == ((Item) notesList.get(m)).getUniqueItemId()) {
                            removeAt = m;
                            break;
                        }
                    }
                    if (removeAt != -1) {
                        notesList.remove(removeAt);
                    }
                }
                // The visibility rules use the filtered count. The notes file is deleted only if
                // the full list is also empty.
                if (notesAdapter.getItems().size() > 1) {
                    try {
                        sortContainer.setVisibility(View.VISIBLE);
                        saveNotes();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        sortContainer.setVisibility(View.GONE);
                        if (notesAdapter.getItems().size() == 0) {
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                            params.setMargins(0, 200, 0, 0);
                            centerLayout.setLayoutParams(params);
                            centerLayout.setGravity(Gravity.CENTER);
                            emptyLayout.setVisibility(View.VISIBLE);
                            emptyTitle.setText(baseContext.getString(StringResources.no_results));
                            emptySubtitle.setVisibility(View.INVISIBLE);
                            emptyLayout.setClickable(false);
                            if (notesList.size() == 0) {
                                if (new File(notesPath).exists()) {
                                    new File(notesPath).delete();
                                }
                                if (notesList != null) {
                                    notesList.clear();
                                    notesList = null;
                                }
                                if (notesAdapter != null) {
                                    notesAdapter.clearItems();
                                }
                                notesPath = null;
                            } else {
                                try {
                                    saveNotes();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            try {
                                saveNotes();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The deleted status shows and the add button hides for 2000 ms, until resetViews
            // restores both.
            addButton.hide();
            statusText.setText(baseContext.getString(StringResources.deleted));
            snackbar.show();
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = () -> resetViews();
            mainHandler.postDelayed(myRunnable, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the notes file path as DiaryNotes inside VoiceDiary/DiaryAppData/DiaryContent under
     * the app's external files folder, creating the folders when missing. If storage is
     * unavailable, notesPath stays null.
     */
    private void initNotesPath() {
        try {
            File appSpecificExternalDir = getExternalFilesDir(null);
            Objects.requireNonNull(appSpecificExternalDir);
            String appDir_absolutePath = appSpecificExternalDir.getAbsolutePath();
            File appDir = new File(appDir_absolutePath, "/VoiceDiary/DiaryAppData/DiaryContent/");
            if (!appDir.exists()) {
                appDir.mkdirs();
            }
            notesPath = (new File(appDir, "DiaryNotes")).getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for a Google account with its email and the Drive file scope; the result arrives under
     * request 9899.
     */
    private void requestSignIn() {
        try {
            Intent signInIntent = GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestScopes(new Scope("https://www.googleapis.com/auth/drive.file"))
                    .build()).getSignInIntent();
            launchActivityForResult(9899, signInIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the delete dialog only if it exists and is showing, so a late cancel after the dialog
     * has gone changes nothing.
     */
    private void dismissDeleteDialog() {
        try {
            if (deleteDialog != null && deleteDialog.isShowing()) {
                deleteDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissDeleteDialogDelayed(View v) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = () -> dismissDeleteDialog();
        mainHandler.postDelayed(myRunnable, 250);
    }

    /**
     * Closes the confirm dialog first so it is gone before the row is removed and the status
     * appears.
     */
    private void deleteItemNow(int selectedPos) {
        try {
            if (deleteDialog != null && deleteDialog.isShowing()) {
                deleteDialog.dismiss();
            }
            deleteItem(selectedPos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the uploaded file's id, which getUploadedFileId exposes, and removes the local zip
     * from appDir.
     */
    private void onBackupUploaded(String fileId) {
        uploadedFileId = fileId;
        if (new File(appDir, "/DiaryAppData/DiaryAppData.zip").exists()) {
            new File(appDir, "/DiaryAppData/DiaryAppData.zip").delete();
        }
    }

    /**
     * Shown when NetworkUtils reports no connection during backup sign-in, from
     * confirmBackupSignIn or request 9899. The dialog is sized to 90% of the screen width by half
     * its height and closes 250 ms after OK.
     */
    private void showPermissionDialog() {
        try {
            Dialog dialog = new Dialog(NotesActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(ColorResources.dialog_window_background);
            }
            dialog.setContentView(LayoutIds.dialog_permission);
            ConstraintLayout main_layout = (ConstraintLayout) dialog.findViewById(ViewIds.main_layout);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            final int dialog_width = (screenWidth - screenWidth / 10);
            main_layout.post(() -> sizeDialogLayout(dialog_width, screenWidth, main_layout));
            Button done = (Button) dialog.findViewById(ViewIds.done_button);
            View back = (RelativeLayout) dialog.findViewById(ViewIds.back_layout);
            FrameLayout border = (FrameLayout) dialog.findViewById(ViewIds.dialog_background);
            TextView title = (TextView) dialog.findViewById(ViewIds.permission_title);
            TextView hint = (TextView) dialog.findViewById(ViewIds.permission_hint);
            title.setTextSize(fontSize);
            title.setTypeface(typeface);
            title.setText(baseContext.getString(StringResources.permission_title));
            hint.setTextSize(fontSize);
            hint.setTypeface(typeface);
            hint.setText(baseContext.getString(StringResources.permission_message));
            done.setTextSize(fontSize);
            done.setTypeface(typeface);
            done.setText(baseContext.getString(StringResources.ok));
            title.setTextColor(getResources().getColor(ThemeHelper.lightThemeIds[themeIndex]));
            DrawableTint.tint(back.getBackground(), ContextCompat.getColor(NotesActivity.this, ThemeHelper.lightThemeIds[themeIndex]));
            border.setBackgroundColor(getResources().getColor(ThemeHelper.lightThemeIds[themeIndex]));
            done.setOnClickListener(v -> dismissDialogDelayed(dialog, v));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a themed, non-checkable chip for tag before the search field and clears the search
     * text. With the first chip it stores the list's scroll state; with the second it shows the
     * all/any toggle. Its close icon removes it through removeFilterChip.
     */
    private void addFilterChip(String tag) {
        try {
            Chip chip = (Chip) (getLayoutInflater().inflate(LayoutIds.item_filter_chip, chipGroup, false));
            chip.setText(tag);
            setChipColor(chip, themeIndex);
            chip.setTypeface(typeface);
            chip.setTextSize(fontSize);
            chip.setCheckable(false);

            // The last child of the chip group is the search field, so chips go before it
            chipGroup.addView(chip, chipGroup.getChildCount() - 1);
            searchEdit.getText().clear();
            if (clearFilterLayout.getVisibility() != View.VISIBLE) {
                clearFilterLayout.setVisibility(View.VISIBLE);
            }

            // Two children means this is the first chip. The unfiltered scroll state is captured
            // once here, before the filter replaces the rows, and later chips do not overwrite it.
            if (chipGroup.getChildCount() == 2) {
                if (notesRecycler.getLayoutManager() != null) {
                    rPosition = notesRecycler.getLayoutManager().onSaveInstanceState();
                }
            }

            // From the second chip on, the all/any toggle appears. It is styled only when it first
            // becomes visible, and setSortButtonStyle highlights the current matchAllChips choice.
            if (chipGroup.getChildCount() > 2) {
                if (filterHintLayout.getVisibility() != View.VISIBLE) {
                    filterHintLayout.setVisibility(View.VISIBLE);
                    setSortButtonStyle(themeIndex);
                    labelTitle.setTypeface(typeface);
                    labelTitle.setText(baseContext.getString(StringResources.match_label));
                    labelLeft.setTypeface(typeface);
                    labelLeft.setText(baseContext.getString(StringResources.match_all));
                    labelRight.setTypeface(typeface);
                    labelRight.setText(baseContext.getString(StringResources.match_any));
                    // The toggle labels are smaller than the body text: 16→12, 14→10, 12→9, 10→8.
                    // Other sizes keep the layout's size.
                    if (fontSize == 16) {
                        labelTitle.setTextSize(12);
                        labelLeft.setTextSize(12);
                        labelRight.setTextSize(12);
                    } else if (fontSize == 14) {
                        labelTitle.setTextSize(10);
                        labelLeft.setTextSize(10);
                        labelRight.setTextSize(10);
                    } else if (fontSize == 12) {
                        labelTitle.setTextSize(9);
                        labelLeft.setTextSize(9);
                        labelRight.setTextSize(9);
                    } else if (fontSize == 10) {
                        labelTitle.setTextSize(8);
                        labelLeft.setTextSize(8);
                        labelRight.setTextSize(8);
                    }
                }
            }
            searchEmpty = false;

            // The chip is captured, so the listener removes exactly this chip whatever its current
            // index.
            chip.setOnCloseIconClickListener(v -> removeFilterChip(chip, v));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zips backupRootDir's DiaryAppData folder and starts the upload. echoLength -1 skips the
     * space check. Otherwise the size of the DiaryAppData.zip file in appDir is compared with
     * echoLength. Progress and failure messages are posted to the UI thread.
     */
    private boolean backupToDrive(long echoLength) {
        try {
            runOnUiThread(() -> showBackupProgress());
            File backupDir = new File(appDir + "/DiaryAppData");
            if (!backupDir.exists()) {
                backupDir.mkdirs();
            }
            File originDir = new File(backupRootDir, "/DiaryAppData");
            File originZip = new File(backupRootDir, "/DiaryAppData/DiaryAppData.zip");
            String originZipPath = originZip.getAbsolutePath();
            // The zip is written inside the folder being zipped, under DiaryAppData.zip in
            // backupRootDir.
            ZipUtils.zipFolder(originDir.getAbsolutePath(), originZipPath, "");
            File newFile = new File(appDir, "/DiaryAppData/DiaryAppData.zip");
            if (echoLength == -1) {
                try {
                    uploadBackup();
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                // Example: with echoLength 1,000,000 and a 2,500,000-byte zip, the check fails,
                // not_enough_space is shown and false is returned.
                long remainingFreeSpace = echoLength;
                long currentNoteSize = newFile.length();
                if (remainingFreeSpace < currentNoteSize) {
                    runOnUiThread(() -> showBackupFailed());
                    return false;
                }
                try {
                    // True means only that uploadBackup returned. The upload's result comes later
                    // through the listeners in uploadBackupFile.
                    uploadBackup();
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Picks the chip background for theme indexes 0 to 27, one colour resource each. Any other
     * index leaves the chip's default background.
     */
    private void setChipColor(Chip chip, int themeIndex) {
        try {
            switch (themeIndex) {
                case 0:
                    chip.setChipBackgroundColorResource(ColorResources.theme_chip_0);
                    break;
                case 1:
                    chip.setChipBackgroundColorResource(ColorResources.theme_chip_1);
                    break;
                case 2:
                    chip.setChipBackgroundColorResource(ColorResources.theme_chip_2);
                    break;
                case 3:
                    chip.setChipBackgroundColorResource(ColorResources.theme_chip_3);
                    break;
                case 4:
                    chip.setChipBackgroundColorResource(ColorResources.theme_chip_4);
                    break;
                case 5:
                    chip.setChipBackgroundColorResource(ColorResources.theme_chip_5);
                    break;
                case 6:
                    chip.setChipBackgroundColorResource(ColorResources.theme_chip_6);
                    break;
                case 7:
                    chip.setChipBackgroundColorResource(ColorResources.theme_chip_7);
                    break;
                case 8:
                    chip.setChipBackgroundColorResource(ColorResources.theme_chip_8);
                    break;
                case 9:
                    chip.setChipBackgroundColorResource(ColorResources.theme_chip_9);
                    break;
                case 10:
                    chip.setChipBackgroundColorResource(ColorResources.theme_chip_10);
                    break;
                case 11:
                    chip.setChipBackgroundColorResource(ColorResources.theme_chip_11);
                    break;
                case 12:
                    chip.setChipBackgroundColorResource(ColorResources.theme_chip_12);
                    break;
                case 13:
                    chip.setChipBackgroundColorResource(ColorResources.theme_chip_13);
                    break;
                case 14:
                    chip.setChipBackgroundColorResource(ColorResources.theme_chip_14);
                    break;
                case 15:
                    chip.setChipBackgroundColorResource(ColorResources.theme_chip_15);
                    break;
                case 16:
                    chip.setChipBackgroundColorResource(ColorResources.theme_chip_16);
                    break;
                case 17:
                    chip.setChipBackgroundColorResource(ColorResources.theme_chip_17);
                    break;
                case 18:
                    chip.setChipBackgroundColorResource(ColorResources.theme_chip_18);
                    break;
                case 19:
                    chip.setChipBackgroundColorResource(ColorResources.theme_chip_19);
                    break;
                case 20:
                    chip.setChipBackgroundColorResource(ColorResources.theme_chip_20);
                    break;
                case 21:
                    chip.setChipBackgroundColorResource(ColorResources.theme_chip_21);
                    break;
                case 22:
                    chip.setChipBackgroundColorResource(ColorResources.theme_chip_22);
                    break;
                case 23:
                    chip.setChipBackgroundColorResource(ColorResources.theme_chip_23);
                    break;
                case 24:
                    chip.setChipBackgroundColorResource(ColorResources.theme_chip_24);
                    break;
                case 25:
                    chip.setChipBackgroundColorResource(ColorResources.theme_chip_25);
                    break;
                case 26:
                    chip.setChipBackgroundColorResource(ColorResources.theme_chip_26);
                    break;
                case 27:
                    chip.setChipBackgroundColorResource(ColorResources.theme_chip_27);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each theme index from 0 to 27, the selected label gets that theme's sort drawable and
     * the selected text colour, and the other label gets the unselected drawable and colour.
     * matchAllChips true selects labelLeft, which shows match_all; false selects labelRight, which
     * shows match_any. Other indexes leave both labels unchanged.
     */
    private void setSortButtonStyle(int themeIndex) {
        try {
            switch (themeIndex) {
                case 0:
                    if (matchAllChips) {
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_theme_0);
                        labelLeft.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_unselected);
                        labelRight.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    } else {
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_theme_0);
                        labelRight.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_unselected);
                        labelLeft.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    }
                    break;
                case 1:
                    if (matchAllChips) {
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_theme_1);
                        labelLeft.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_unselected);
                        labelRight.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    } else {
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_theme_1);
                        labelRight.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_unselected);
                        labelLeft.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    }
                    break;
                case 2:
                    if (matchAllChips) {
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_theme_2);
                        labelLeft.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_unselected);
                        labelRight.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    } else {
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_theme_2);
                        labelRight.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_unselected);
                        labelLeft.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    }
                    break;
                case 3:
                    if (matchAllChips) {
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_theme_3);
                        labelLeft.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_unselected);
                        labelRight.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    } else {
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_theme_3);
                        labelRight.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_unselected);
                        labelLeft.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    }
                    break;
                case 4:
                    if (matchAllChips) {
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_theme_4);
                        labelLeft.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_unselected);
                        labelRight.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    } else {
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_theme_4);
                        labelRight.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_unselected);
                        labelLeft.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    }
                    break;
                case 5:
                    if (matchAllChips) {
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_theme_5);
                        labelLeft.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_unselected);
                        labelRight.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    } else {
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_theme_5);
                        labelRight.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_unselected);
                        labelLeft.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    }
                    break;
                case 6:
                    if (matchAllChips) {
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_theme_6);
                        labelLeft.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_unselected);
                        labelRight.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    } else {
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_theme_6);
                        labelRight.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_unselected);
                        labelLeft.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    }
                    break;
                case 7:
                    if (matchAllChips) {
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_theme_7);
                        labelLeft.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_unselected);
                        labelRight.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    } else {
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_theme_7);
                        labelRight.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_unselected);
                        labelLeft.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    }
                    break;
                case 8:
                    if (matchAllChips) {
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_theme_8);
                        labelLeft.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_unselected);
                        labelRight.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    } else {
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_theme_8);
                        labelRight.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_unselected);
                        labelLeft.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    }
                    break;
                case 9:
                    if (matchAllChips) {
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_theme_9);
                        labelLeft.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_unselected);
                        labelRight.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    } else {
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_theme_9);
                        labelRight.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_unselected);
                        labelLeft.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    }
                    break;
                case 10:
                    if (matchAllChips) {
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_theme_10);
                        labelLeft.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_unselected);
                        labelRight.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    } else {
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_theme_10);
                        labelRight.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_unselected);
                        labelLeft.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    }
                    break;
                case 11:
                    if (matchAllChips) {
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_theme_11);
                        labelLeft.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_unselected);
                        labelRight.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    } else {
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_theme_11);
                        labelRight.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_unselected);
                        labelLeft.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    }
                    break;
                case 12:
                    if (matchAllChips) {
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_theme_12);
                        labelLeft.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_unselected);
                        labelRight.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    } else {
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_theme_12);
                        labelRight.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_unselected);
                        labelLeft.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    }
                    break;
                case 13:
                    if (matchAllChips) {
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_theme_13);
                        labelLeft.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_unselected);
                        labelRight.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    } else {
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_theme_13);
                        labelRight.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_unselected);
                        labelLeft.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    }
                    break;
                case 14:
                    if (matchAllChips) {
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_theme_14);
                        labelLeft.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_unselected);
                        labelRight.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    } else {
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_theme_14);
                        labelRight.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_unselected);
                        labelLeft.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    }
                    break;
                case 15:
                    if (matchAllChips) {
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_theme_15);
                        labelLeft.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_unselected);
                        labelRight.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    } else {
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_theme_15);
                        labelRight.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_unselected);
                        labelLeft.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    }
                    break;
                case 16:
                    if (matchAllChips) {
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_theme_16);
                        labelLeft.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_unselected);
                        labelRight.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    } else {
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_theme_16);
                        labelRight.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_unselected);
                        labelLeft.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    }
                    break;
                case 17:
                    if (matchAllChips) {
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_theme_17);
                        labelLeft.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_unselected);
                        labelRight.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    } else {
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_theme_17);
                        labelRight.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_unselected);
                        labelLeft.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    }
                    break;
                case 18:
                    if (matchAllChips) {
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_theme_18);
                        labelLeft.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_unselected);
                        labelRight.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    } else {
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_theme_18);
                        labelRight.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_unselected);
                        labelLeft.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    }
                    break;
                case 19:
                    if (matchAllChips) {
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_theme_19);
                        labelLeft.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_unselected);
                        labelRight.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    } else {
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_theme_19);
                        labelRight.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_unselected);
                        labelLeft.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    }
                    break;
                case 20:
                    if (matchAllChips) {
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_theme_20);
                        labelLeft.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_unselected);
                        labelRight.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    } else {
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_theme_20);
                        labelRight.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_unselected);
                        labelLeft.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    }
                    break;
                case 21:
                    if (matchAllChips) {
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_theme_21);
                        labelLeft.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_unselected);
                        labelRight.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    } else {
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_theme_21);
                        labelRight.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_unselected);
                        labelLeft.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    }
                    break;
                case 22:
                    if (matchAllChips) {
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_theme_22);
                        labelLeft.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_unselected);
                        labelRight.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    } else {
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_theme_22);
                        labelRight.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_unselected);
                        labelLeft.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    }
                    break;
                case 23:
                    if (matchAllChips) {
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_theme_23);
                        labelLeft.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_unselected);
                        labelRight.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    } else {
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_theme_23);
                        labelRight.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_unselected);
                        labelLeft.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    }
                    break;
                case 24:
                    if (matchAllChips) {
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_theme_24);
                        labelLeft.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_unselected);
                        labelRight.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    } else {
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_theme_24);
                        labelRight.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_unselected);
                        labelLeft.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    }
                    break;
                case 25:
                    if (matchAllChips) {
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_theme_25);
                        labelLeft.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_unselected);
                        labelRight.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    } else {
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_theme_25);
                        labelRight.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_unselected);
                        labelLeft.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    }
                    break;
                case 26:
                    if (matchAllChips) {
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_theme_26);
                        labelLeft.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_unselected);
                        labelRight.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    } else {
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_theme_26);
                        labelRight.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_unselected);
                        labelLeft.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    }
                    break;
                case 27:
                    if (matchAllChips) {
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_theme_27);
                        labelLeft.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_unselected);
                        labelRight.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    } else {
                        labelRight.setBackground(null);
                        labelRight.setBackgroundResource(DrawableIds.sort_theme_27);
                        labelRight.setTextColor(labelLeft.getContext().getResources().getColor(ColorResources.sort_text_selected));
                        labelLeft.setBackground(null);
                        labelLeft.setBackgroundResource(DrawableIds.sort_unselected);
                        labelLeft.setTextColor(labelRight.getContext().getResources().getColor(ColorResources.sort_text_unselected));
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the file if it exists, then creates a MediaScanner for the same path even when the
     * file was already gone. A null path does nothing.
     */
    private void deleteMediaFile(String path) {
        if (path != null) {
            try {
                File delFile = new File(path);
                if (delFile.exists()) {
                    delFile.delete();
                }
                new MediaScanner(getApplicationContext(), path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the backup sheet with the theme's tints, font and strings, and shows it 250 ms later.
     * Its three controls are the do-not-show-again toggle, sign-in and cancel.
     */
    private void showBackupSheet() {
        try {
            if (bottomSheetDialog.getWindow() != null) {
                bottomSheetDialog.getWindow().setBackgroundDrawableResource(ColorResources.dialog_window_background);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    bottomSheetDialog.getWindow().setDecorFitsSystemWindows(false);
                } else {
                    @SuppressWarnings("deprecation")
                    View decorView = bottomSheetDialog.getWindow().getDecorView();
                    @SuppressWarnings("deprecation")
                    int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
                    decorView.setSystemUiVisibility(uiOptions);
                }
            }
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View share_view = inflater.inflate(LayoutIds.sheet_backup, null);
            RadioButton show_again = (RadioButton) share_view.findViewById(ViewIds.show_again);
            LinearLayout warningLayout = (LinearLayout) share_view.findViewById(ViewIds.warning_layout);
            FrameLayout warningCard = (FrameLayout) share_view.findViewById(ViewIds.warning_card);
            FrameLayout cancelCard = (FrameLayout) share_view.findViewById(ViewIds.cancel_card);
            TextView warning = (TextView) share_view.findViewById(ViewIds.sheet_title);
            TextView confirm = (TextView) share_view.findViewById(ViewIds.sheet_message);
            Button signIn = (Button) share_view.findViewById(ViewIds.sign_in_button);
            Button cancel = (Button) share_view.findViewById(ViewIds.cancel_button);
            Drawable bg1 = warningLayout.getBackground();
            DrawableTint.tint(bg1, ContextCompat.getColor(this, ThemeHelper.lightThemeIds[themeIndex]));
            Drawable bg2 = warningCard.getBackground();
            DrawableTint.tint(bg2, ContextCompat.getColor(this, ThemeHelper.lightThemeIds[themeIndex]));
            Drawable bg3 = cancelCard.getBackground();
            DrawableTint.tint(bg3, ContextCompat.getColor(this, ThemeHelper.lightThemeIds[themeIndex]));
            confirm.setTextSize(fontSize);
            confirm.setTypeface(typeface);
            confirm.setText(baseContext.getString(StringResources.backup_message));
            signIn.setTextSize(fontSize);
            signIn.setTypeface(typeface);
            signIn.setText(baseContext.getString(StringResources.backup_button));
            cancel.setTextSize(fontSize);
            cancel.setTypeface(typeface);
            cancel.setText(baseContext.getString(StringResources.cancel));
            show_again.setTypeface(typeface);
            show_again.setText(baseContext.getString(StringResources.do_not_show_again));
            warning.setTypeface(typeface);
            // The title is 5 sp larger than the body; for example, a font size of 14 gives 19.
            warning.setTextSize(fontSize + 5);
            warning.setText(baseContext.getString(StringResources.backup_sheet_title));

            Drawable first_corner = ContextCompat.getDrawable(this, DrawableIds.radio_unchecked);
            if (first_corner != null) {
                DrawableTint.tint(first_corner, ContextCompat.getColor(this, ThemeHelper.lightThemeIds[themeIndex]));
            }
            // The toggle starts with the unchecked icon. The checked icon is tinted now so the
            // toggle can switch to it later without tinting again.
            show_again.setButtonDrawable(first_corner);
            Drawable second_corner = ContextCompat.getDrawable(this, DrawableIds.radio_checked);
            if (second_corner != null) {
                DrawableTint.tint(second_corner, ContextCompat.getColor(this, ThemeHelper.lightThemeIds[themeIndex]));
            }
            bottomSheetDialog.setContentView(share_view);
            // Shown 250 ms later, and only if the activity is still alive then. The listeners
            // below are attached right after posting, before the sheet appears.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    try {
                        if (bottomSheetDialog != null) {
                            bottomSheetDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            mainHandler.postDelayed(myRunnable, 250);
            // Checked and unchecked icons are passed in that order, matching
            // toggleBackupDialogOption's parameters.
            show_again.setOnClickListener(v -> toggleBackupDialogOption(show_again, second_corner, first_corner, v));
            signIn.setOnClickListener(v -> confirmBackupSignIn(v));
            cancel.setOnClickListener(v -> dismissBackupDialog(v));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads through driveService with the chosen title. Success hands the file id to
     * onBackupUploaded; failure shows a Toast. Without a Drive client nothing is uploaded.
     */
    private void uploadBackupFile(String statusMessage) {
        try {
            if (driveService != null) {
                driveService.saveFile(statusMessage, coordinatorLayout.getContext())
                        .addOnSuccessListener(fileId -> onBackupUploaded(fileId))
                        .addOnFailureListener(e -> showError(e));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Horizontal photo strip of the detail sheet. Each row loads one path from the note's photo
     * list through Glide, and a tap opens PhotoZoomActivity at that index with a shared-element
     * transition.
     */
    private class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
        private final Context context;
        private final ArrayList photos;
        private final RequestOptions options;

        private class PhotoViewHolder extends RecyclerView.ViewHolder {
            private final ImageView imageView;
            private final CardView cardView;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(ViewIds.photo_image);
                cardView = (CardView) itemView.findViewById(ViewIds.photo_card);
            }
        }

        PhotoAdapter(Context context, ArrayList myPhotos) {
            this.context = context;
            this.photos = myPhotos;
            // Every image is decoded at 100 by 100 pixels, which keeps the thumbnails small
            // however large the photo file is.
            options = new RequestOptions().override(100, 100);
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(LayoutIds.item_photo, parent, false);
            return new PhotoViewHolder(view);
        }

        private void bindPhoto(PhotoViewHolder holder, int position) {
            try {
                try {
                    String path = (String) photos.get(position);
                    // If the position does not match a String path, the ClassCastException is
                    // caught by the outer catch and the row stays empty.
                    Glide.with(context)
                            .load(path)
                            .apply(options)
                            .listener(new RequestListener<Drawable>() {
                                // Returning false from both listener methods lets Glide go on with
                                // its default handling of the failure or of the loaded image.
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable drawable, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }
                            })
                            .into(holder.imageView);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                // Every thumbnail gets the same transition name, and openPhoto reads it back to
                // pass both as an extra and as the shared element name.
                ViewCompat.setTransitionName(holder.imageView, "transition");

                // The position is captured at bind time and the zoom screen opens 250 ms after the
                // tap.
                holder.cardView.setOnClickListener(v -> scheduleOpenPhoto(position, holder, v));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void scheduleOpenPhoto(int position, PhotoViewHolder holder, View v) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = () -> openPhoto(position, holder);
            mainHandler.postDelayed(myRunnable, 250);

        }

        /**
         * Passes the whole photo list and the tapped index, so the zoom screen can page through
         * all of the note's photos starting from this one.
         */
        private void openPhoto(int position, PhotoViewHolder holder) {
            try {
                Intent intent = new Intent(context, PhotoZoomActivity.class);
                intent.putStringArrayListExtra("array_list", photos);
                intent.putExtra("position", position);
                intent.putExtra("zooming_image", ViewCompat.getTransitionName(holder.imageView));
                String transitionName = ViewCompat.getTransitionName(holder.imageView);
                // requireNonNull fails only if bindPhoto never set the name; the catch then prints
                // the error and no screen opens.
                Objects.requireNonNull(transitionName);
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(NotesActivity.this, holder.imageView, transitionName);
                context.startActivity(intent, options.toBundle());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }

        @Override
        public void onBindViewHolder(PhotoViewHolder holder, int position) {
            bindPhoto(holder, position);
        }
    }
}
