/*
 * Loads the diary notes from app storage and then sets up the notes screen and all its controls.
 * doInBackground creates the VoiceDiary folders, loads and sorts the notes, and records the
 * largest note id and the last backup reminder time. onPostExecute hands off to onNotesLoaded,
 * which applies the font, theme and text size, shows either the list or the empty layout, and
 * attaches the listeners. The listeners start later work the same way: they store a new task with
 * NotesActivity.setLoadTask and run it with LoaderUtils.execute. Some post work to the main
 * Handler after a delay. All state lives on the activity and is read and written through
 * NotesActivity's static accessors.
 */
package com.velradex.voicediary.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.diary.ui.ItemAdapter;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.velradex.voicediary.custom_classes.Item;
import com.velradex.voicediary.layoutmanager.CustomLinearLayoutManager;

import tasks.LoaderUtils;

import app.graphics.DrawableTint;

import app.support.FontFiles;
import app.support.KeyboardWatcher;
import app.support.ThemeHelper;

import app.dialog.ThemedProgressDialog;

import app.fonts.FontCategoryConstants;
import app.fonts.FontCategoryHelper;

import app.resources.MaterialIdRes;
import app.resources2.ArrayRes;
import app.resources2.ColorResources;
import app.resources2.StringResources;
import app.resources2.LayoutIds;
import app.resources2.ViewIds;

import app.sort.ItemDateComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * onPostExecute only casts the result it receives and passes it to onNotesLoaded, where every view
 * is touched. onNotesLoaded reads the list back from the activity, not from its argument.
 */
class NotesLoadTask extends LoaderUtils.AsyncLoader {
    /**
     * This is the activity whose fields the accessors read and write. Every handler and runnable
     * here goes through it.
     */
    final NotesActivity owner;

    /**
     * The same activity, under the name the task classes read it by.
     */
    final NotesActivity activity;

    /**
     * This index selects the typeface in onNotesLoaded from one of three FontFiles arrays, chosen
     * by font category. The same index is used whichever array is picked, so it must be in range
     * for that array.
     */
    final int fontIndex;

    /**
     * onNotesLoaded gives this view the loaded typeface. Nothing else is done with it here.
     */
    final TextView labelView;

    /**
     * onNotesLoaded gives this frame two listeners: a tap opens the date picker and a long press
     * shows a hint toast.
     */
    final FrameLayout buttonFrame;

    /**
     * Returning true consumes each touch event, so the search layout keeps its touches instead of
     * passing them on.
     */
    private static boolean consumeTouch(View view, MotionEvent event) {
        return true;
    }

    /**
     * Wired to scrollToTopButton. If the voice adapter's player is ready, the click at its current
     * position is replayed, the same step hideBottomSheetAndDelete takes before deleting. The
     * sheet is hidden by HideSheetRunnable 250 ms later.
     */
    private void onCloseSheetClick(View view) {
        try {
            if (NotesActivity.getVoiceAdapter(owner) != null && NotesActivity.getVoiceAdapter(owner).playerReady) {
                NotesActivity.getVoiceAdapter(owner).clickPlayAt(NotesActivity.getVoiceAdapter(owner).position);
            }
            new Handler(Looper.getMainLooper()).postDelayed(new HideSheetRunnable(this), 250L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only while the match-all mode is on and switches it off. onMatchAllClick is the mirror
     * case. Each one is a no-op when its mode is already active, so repeated taps never start a
     * second load.
     */
    private void onMatchAnyClick(View view) {
        if (NotesActivity.getMatchAllChips(owner)) {
            try {
                NotesActivity.setMatchAllChips(owner, false);
                // The style is refreshed after the flag flips, so the labels show the new mode
                // before the filter runs.
                NotesActivity.setSortButtonStyle(owner, NotesActivity.getThemeIndex(owner));
                NotesActivity.getProgressBar(owner).setVisibility(View.VISIBLE);
                // A fresh FilterNotesTask is built on each switch and stored as the activity's
                // current load task before it runs.
                NotesActivity.setLoadTask(owner, new FilterNotesTask(owner));
                LoaderUtils.execute(NotesActivity.getLoadTask(owner));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used by the empty layout's click. It does at once what openNewNoteEditor does after the add
     * button's 250 ms delay.
     */
    private void onNewNoteClick(View view) {
        try {
            // The sort direction is read again from preferences, so the editor receives the
            // current saved value and not a stale field.
            NotesActivity.setAscending(owner, NotesActivity.getPrefs(owner).getBoolean("ascending_order", false));
            Intent intent = new Intent(owner.getApplicationContext(), com.velradex.voicediary.activities.EditNotesActivity.class);
            intent.putExtra("isFrom", "Main");
            intent.putExtra("sort", NotesActivity.getAscending(owner));
            // This is the largest unique id found among the loaded notes by the scan in
            // doInBackground.
            intent.putExtra("item_unique_number", NotesActivity.getMaxUniqueNumber(owner));
            intent.putExtra("isFromActivity", true);
            // Request code 258 marks this as a new-note launch, apart from the edit launch, which
            // uses 55555.
            owner.launchActivityForResultWithOptions(258, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(owner));
            // onNotesLoaded reads this flag, together with the first-resume and search-empty
            // flags, to decide whether to show the search hint.
            NotesActivity.setResultProcessStarted(owner, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The add button reaches this through scheduleOpenNewNoteEditor. The extras and request code
     * match onNewNoteClick.
     */
    private void openNewNoteEditor() {
        try {
            NotesActivity.setAscending(owner, NotesActivity.getPrefs(owner).getBoolean("ascending_order", false));
            Intent intent = new Intent(owner.getApplicationContext(), com.velradex.voicediary.activities.EditNotesActivity.class);
            intent.putExtra("isFrom", "Main");
            intent.putExtra("sort", NotesActivity.getAscending(owner));
            intent.putExtra("item_unique_number", NotesActivity.getMaxUniqueNumber(owner));
            intent.putExtra("isFromActivity", true);
            owner.launchActivityForResultWithOptions(258, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(owner));
            NotesActivity.setResultProcessStarted(owner, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scheduleOpenNewNoteEditor(View view) {
        // The 250 ms delay runs the launch after the tap, off the click call itself.
        new Handler(Looper.getMainLooper()).postDelayed(() -> openNewNoteEditor(), 250L);
    }

    /**
     * This reverses the stored order. When ascending_order is false the ascending tasks run, and
     * when it is true the descending tasks run. One chip means the whole notes list is sorted;
     * more chips mean the filtered items are too. With no chips or an empty list it returns
     * before the spinner is shown.
     */
    private void onSortClick(View view) {
        NotesActivity.setAscending(owner, NotesActivity.getPrefs(owner).getBoolean("ascending_order", false));
        // Worked case: ascending_order is false, there is one chip, and the list holds 5 notes.
        // The first branch runs SortAscendingTask over the whole list.
        if (!NotesActivity.getAscending(owner)) {
            if (NotesActivity.getChipGroup(owner).getChildCount() == 1) {
                if (NotesActivity.getNotesList(owner) == null || NotesActivity.getNotesList(owner).size() <= 0)
                    return;
                NotesActivity.getProgressBar(owner).setVisibility(View.VISIBLE);
                NotesActivity.setLoadTask(owner, new SortAscendingTask(this));
                LoaderUtils.execute(NotesActivity.getLoadTask(owner));
            } else {
                // The case of exactly one chip was handled above, so this check returns only when
                // the chip group has no children.
                if (NotesActivity.getChipGroup(owner).getChildCount() <= 1) return;
                try {
                    // A null filtered list throws here. The catch below ends the method with no
                    // spinner and no task.
                    if (NotesActivity.getFilteredItems(owner).size() == 0) return;
                    NotesActivity.getProgressBar(owner).setVisibility(View.VISIBLE);
                    NotesActivity.setLoadTask(owner, new SortFilteredAscendingTask(this));
                    LoaderUtils.execute(NotesActivity.getLoadTask(owner));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (NotesActivity.getChipGroup(owner).getChildCount() == 1) {
            if (NotesActivity.getNotesList(owner) == null || NotesActivity.getNotesList(owner).size() <= 0)
                return;
            NotesActivity.getProgressBar(owner).setVisibility(View.VISIBLE);
            NotesActivity.setLoadTask(owner, new SortDescendingTask(this));
            LoaderUtils.execute(NotesActivity.getLoadTask(owner));
        } else {
            // The descending branch applies the same guards as the ascending one.
            if (NotesActivity.getChipGroup(owner).getChildCount() <= 1) return;
            try {
                if (NotesActivity.getFilteredItems(owner).size() == 0) return;
                NotesActivity.getProgressBar(owner).setVisibility(View.VISIBLE);
                NotesActivity.setLoadTask(owner, new SortFilteredDescendingTask(this));
                LoaderUtils.execute(NotesActivity.getLoadTask(owner));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    private void showEmptySearchToast() {
        // The toast takes its context from the chip group's view. The message comes from the
        // activity's baseContext resources.
        Toast.makeText(NotesActivity.getChipGroup(owner).getContext(), owner.baseContext.getString(StringResources.searchTextEmpty), Toast.LENGTH_SHORT).show();
    }

    /**
     * Only the keyboard's search action is handled. It returns true so that action is consumed
     * even when the query is empty or a step throws. Any other action returns false and gets
     * default handling.
     */
    private boolean onSearchEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            try {
                // The query is lowercased with Locale.US and then trimmed. For example, "  Trip "
                // becomes "trip", and a query of only spaces ends up empty.
                NotesActivity.setSearchQuery(owner, NotesActivity.getSearchEdit(owner).getText().toString().toLowerCase(Locale.US));
                NotesActivity.setSearchQuery(owner, NotesActivity.getSearchQuery(owner).trim());
                if (NotesActivity.getSearchQuery(owner).length() > 0) {
                    NotesActivity.getProgressBar(owner).setVisibility(View.VISIBLE);
                    // A chip is added for the query before filtering, so FilterNotesTask sees it
                    // among the chips.
                    NotesActivity.addFilterChip(owner, NotesActivity.getSearchQuery(owner));
                    // The add button stays hidden while a search filter is active.
                    // hideBottomSheetAndDelete shows it again.
                    NotesActivity.getAddButton(owner).hide();
                    NotesActivity.setLoadTask(owner, new FilterNotesTask(owner));
                    LoaderUtils.execute(NotesActivity.getLoadTask(owner));
                } else {
                    // This listener already runs on the UI thread, where runOnUiThread runs the
                    // toast at once.
                    owner.runOnUiThread(() -> showEmptySearchToast());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * The KeyboardWatcher callback; the search field's focusability follows the flag it reports.
     */
    private void setSearchFocusable(boolean focused) {
        NotesActivity.getSearchEdit(owner).setFocusable(focused);
    }

    /**
     * Returns false so the touch still reaches the EditText's own handling after focus in touch
     * mode is enabled. This pairs with setFocusable(false) in onNotesLoaded.
     */
    private boolean onSearchTouch(View view, MotionEvent event) {
        NotesActivity.getSearchEdit(owner).setFocusableInTouchMode(true);
        return false;
    }

    private void showDatePicker() {
        // The activity is registered as the date-set listener, so a picked date is handled there.
        // The fragment is shown under a fixed tag.
        new com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment()
                .setDoneText(owner.baseContext.getString(StringResources.datePickerDone))
                .setCancelText(owner.baseContext.getString(StringResources.datePickerCancel))
                .setOnDateSetListener(owner)
                .show(owner.getSupportFragmentManager(), "fragment_date_picker_name");
    }

    /**
     * Wired to editButton. The note is looked up by the activity's selected position. If the
     * lookup finds no note, a toast is shown and no editor opens.
     */
    private void onEditNoteClick(View view) {
        try {
            Item item = owner.getVisibleItem(NotesActivity.getSelectedPosition(owner));
            if (item != null) {
                Intent intent = new Intent(owner, com.velradex.voicediary.activities.EditNotesActivity.class);
                intent.putExtra("isFrom", "Edit");
                // FLAG_ACTIVITY_CLEAR_TOP is set on the edit intent only. The new-note intents do
                // not set it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("item", item);
                intent.putExtra("isFromActivity", true);
                owner.launchActivityForResultWithOptions(55555, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(owner));
            } else {
                Toast.makeText(owner.getApplicationContext(), owner.baseContext.getString(StringResources.noteNotFound), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scheduleDatePicker(View view) {
        // The picker opens 100 ms after the tap, a shorter delay than the 250 ms used by the other
        // buttons.
        new Handler(Looper.getMainLooper()).postDelayed(() -> showDatePicker(), 100L);
    }

    /**
     * Returning true consumes the long press, so the frame's click listener does not also open the
     * picker.
     */
    private boolean onLongClickShowHint(View view) {
        Toast.makeText(owner.getApplicationContext(), owner.baseContext.getString(StringResources.dateButtonHint), Toast.LENGTH_LONG).show();
        return true;
    }

    private void onClearFilterClick(View view) {
        try {
            // All clearing of the search text and the chips is delegated to the activity.
            NotesActivity.clearSearchAndFilters(owner);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters. The dialog is dismissed, the bottom-sheet call is made, and playback is
     * stopped before the delete is posted 400 ms later, so the delete never runs under an open
     * dialog or active audio.
     */
    private void hideBottomSheetAndDelete() {
        try {
            if (NotesActivity.getDeleteDialog(owner) != null && NotesActivity.getDeleteDialog(owner).isShowing()) {
                NotesActivity.getDeleteDialog(owner).dismiss();
            }
            // The sheet is collapsed here. HideSheetRunnable in onCloseSheetClick does the closing
            // on that path.
            NotesActivity.getBottomSheet(owner).setState(BottomSheetBehavior.STATE_COLLAPSED);
            if (NotesActivity.getVoiceAdapter(owner) != null && NotesActivity.getVoiceAdapter(owner).playerReady) {
                NotesActivity.getVoiceAdapter(owner).clickPlayAt(NotesActivity.getVoiceAdapter(owner).position);
            }
            // This is the counterpart of the hide done when a search starts.
            NotesActivity.getAddButton(owner).show();
            new Handler(Looper.getMainLooper()).postDelayed(new DeleteSelectedNoteRunnable(this), 400L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scheduleHideBottomSheetAndDelete(View view) {
        // Wired to the dialog's content layout. The 250 ms delay comes before the 400 ms one
        // inside, so the delete runs about 650 ms after the tap.
        new Handler(Looper.getMainLooper()).postDelayed(() -> hideBottomSheetAndDelete(), 250L);
    }

    /**
     * The null and isShowing checks make a second delayed dismiss, or one after the dialog is
     * gone, do nothing.
     */
    private void dismissDeleteDialog() {
        try {
            if (NotesActivity.getDeleteDialog(owner) != null && NotesActivity.getDeleteDialog(owner).isShowing()) {
                NotesActivity.getDeleteDialog(owner).dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scheduleDismissDeleteDialog(View view) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> dismissDeleteDialog(), 250L);
    }

    /**
     * A new Dialog without a title replaces the stored one on every call.
     * Both click listeners are attached after show(). One dismisses the
     * dialog, and the other also hides the sheet and deletes the note.
     */
    private void showDeleteDialog(View view) {
        try {
            NotesActivity.setDeleteDialog(owner, new Dialog(owner));
            // requestWindowFeature must come before setContentView below, or the window rejects
            // it.
            NotesActivity.getDeleteDialog(owner).requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (NotesActivity.getDeleteDialog(owner).getWindow() != null) {
                NotesActivity.getDeleteDialog(owner).getWindow().setBackgroundDrawableResource(ColorResources.dialog_background);
            }
            // The layout is inflated with no parent, so its root's layout parameters are dropped.
            // The width is set on the inner container instead, whose parameters are cast to
            // FrameLayout.LayoutParams.
            View dialogView = ((LayoutInflater) owner.getSystemService(owner.LAYOUT_INFLATER_SERVICE)).inflate(LayoutIds.infoDialog, null);
            NotesActivity.getDeleteDialog(owner).setContentView(dialogView);
            NotesActivity.setDetailLayout(owner, dialogView.findViewById(ViewIds.detailContainer));
            TextView titleText = dialogView.findViewById(ViewIds.title_text);
            TextView messageText = dialogView.findViewById(ViewIds.message_text);
            TextView actionText = dialogView.findViewById(ViewIds.actionText);
            NotesActivity.setExpandLayout(owner, dialogView.findViewById(ViewIds.expandLayout));
            NotesActivity.setContentLayout(owner, dialogView.findViewById(ViewIds.content_layout));
            View dialogContainer = dialogView.findViewById(ViewIds.dialogContainer);
            // On a 1080 px screen, 1080 / 10 = 108, so the width is 972 px. Integer division drops
            // the remainder: 1085 gives 108 and a width of 977.
            int screenWidth = owner.getResources().getDisplayMetrics().widthPixels;
            // Dialog takes 90% of the screen width
            ((FrameLayout.LayoutParams) dialogContainer.getLayoutParams()).width = screenWidth - (screenWidth / 10);
            titleText.setTextSize(NotesActivity.getFontSize(owner));
            actionText.setTextSize(NotesActivity.getFontSize(owner));
            messageText.setTextSize(NotesActivity.getFontSize(owner));
            titleText.setTypeface(NotesActivity.getTypeface(owner));
            titleText.setText(owner.baseContext.getString(StringResources.infoDialogTitle));
            actionText.setTypeface(NotesActivity.getTypeface(owner));
            actionText.setText(owner.baseContext.getString(StringResources.infoDialogAction));
            messageText.setTypeface(NotesActivity.getTypeface(owner));
            messageText.setText(owner.baseContext.getString(StringResources.infoDialogMessage));
            // Both colours are looked up in lightThemeIds by the activity's theme index. The
            // expand layout's background is tinted with the same colour.
            actionText.setTextColor(owner.getResources().getColor(ThemeHelper.lightThemeIds[NotesActivity.getThemeIndex(owner)]));
            messageText.setTextColor(owner.getResources().getColor(ThemeHelper.lightThemeIds[NotesActivity.getThemeIndex(owner)]));
            DrawableTint.tint(NotesActivity.getExpandLayout(owner).getBackground(), ContextCompat.getColor(owner, ThemeHelper.lightThemeIds[NotesActivity.getThemeIndex(owner)]));
            NotesActivity.getDeleteDialog(owner).show();
            NotesActivity.getContentLayout(owner).setOnClickListener(v -> scheduleHideBottomSheetAndDelete(v));
            NotesActivity.getDetailLayout(owner).setOnClickListener(v -> scheduleDismissDeleteDialog(v));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted 2 s after a non-empty load. It returns early if the activity is finishing or
     * destroyed, if preferences are missing, or if the reminder is turned off.
     */
    private void showBackupReminder() {
        // 72 hours is kept for backup_chip 1 and for any value outside 0 to 5.
        int intervalHours = 72;
        if (owner.isFinishing() || owner.isDestroyed()) return;
        boolean reminderEnabled = NotesActivity.getPrefs(owner) != null && NotesActivity.getPrefs(owner).getBoolean("show_back_up_dialog", true);
        if (!reminderEnabled) return;
        // Map the chosen backup frequency chip to a reminder interval in hours
        int backupChip = NotesActivity.getPrefs(owner).getInt("backup_chip", 1);
        if (backupChip == 0) {
            intervalHours = 24;
        } else if (backupChip != 1) {
            if (backupChip == 2) {
                intervalHours = 96;
            } else if (backupChip == 3) {
                intervalHours = 120;
            } else if (backupChip == 4) {
                intervalHours = 144;
            } else if (backupChip == 5) {
                intervalHours = 168;
            }
        }
        // The dialog is shown only when isWithinHours returns false. The shown time is then saved,
        // so the next interval counts from this showing.
        if (!NotesActivity.isWithinHours(owner, intervalHours, NotesActivity.getBackupTime(owner))) {
            try {
                // The activity state is checked again right before showing, since the sheet must
                // not be shown on a closing activity.
                if (!owner.isFinishing() && !owner.isDestroyed()) {
                    NotesActivity.showBackupSheet(owner);
                    NotesActivity.getPrefsEditor(owner).putLong("backupDialogShownTime", new Date().getTime()).apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Acts only while match-all is off, then switches it on and reloads through a new
     * FilterNotesTask.
     */
    private void onMatchAllClick(View view) {
        if (NotesActivity.getMatchAllChips(owner)) return;
        try {
            NotesActivity.setMatchAllChips(owner, true);
            NotesActivity.setSortButtonStyle(owner, NotesActivity.getThemeIndex(owner));
            NotesActivity.getProgressBar(owner).setVisibility(View.VISIBLE);
            NotesActivity.setLoadTask(owner, new FilterNotesTask(owner));
            LoaderUtils.execute(NotesActivity.getLoadTask(owner));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ArrayList doInBackground() {
        try {
            // If getExternalFilesDir returns null, the NullPointerException is caught below and
            // the method returns whatever list the activity already holds.
            NotesActivity.setBackupRootDir(owner, new File(owner.getExternalFilesDir(null).getAbsolutePath() + "/VoiceDiary"));
            if (!NotesActivity.getBackupRootDir(owner).exists()) {
                NotesActivity.getBackupRootDir(owner).mkdirs();
            }
            // The child's leading slash is joined under the root, giving
            // VoiceDiary/DiaryAppData/DiaryContent.
            File backupContentDir = new File(NotesActivity.getBackupRootDir(owner), "/DiaryAppData/DiaryContent/");
            if (!backupContentDir.exists()) {
                backupContentDir.mkdirs();
            }
            File notesFile = new File(backupContentDir, "DiaryNotes");
            // The notes path is set only when the DiaryNotes file already exists. Otherwise it
            // keeps its previous value, and loadNotes below is skipped if that value is null.
            if (notesFile.exists()) {
                NotesActivity.setNotesPath(owner, notesFile.getPath());
            }
            // The images and voice_record folders are built from the same base path string, as
            // siblings of DiaryContent.
            File imagesDir = new File(owner.getExternalFilesDir(null).getAbsolutePath() + "/VoiceDiary/DiaryAppData/images");
            if (!imagesDir.exists()) {
                imagesDir.mkdirs();
            }
            File voiceDir = new File(owner.getExternalFilesDir(null).getAbsolutePath() + "/VoiceDiary/DiaryAppData/voice_record");
            if (!voiceDir.exists()) {
                voiceDir.mkdirs();
            }
            if (NotesActivity.getNotesPath(owner) != null) {
                NotesActivity.setNotesList(owner, NotesActivity.loadNotes(owner));
            }
            // The file keeps the order of the last save; the list is shown in the chosen order,
            // as every other path orders it: by ItemDateComparator, reversed unless ascending.
            // The comparator is reversed rather than the list, so notes of one day keep their order.
            if (NotesActivity.getNotesList(owner) != null) {
                Collections.sort(NotesActivity.getNotesList(owner), NotesActivity.getPrefs(owner).getBoolean("ascending_order", false)
                        ? new ItemDateComparator() : Collections.reverseOrder(new ItemDateComparator()));
            }
            // The maximum only rises here, so a larger value left by an earlier load is kept. For
            // example, starting from 0 with ids 3, 9 and 5, the result is 9.
            if (NotesActivity.getNotesList(owner) != null && NotesActivity.getNotesList(owner).size() > 0) {
                for (Item item : (ArrayList<Item>) NotesActivity.getNotesList(owner)) {
                    if (item.getUniqueItemId() > NotesActivity.getMaxUniqueNumber(owner)) {
                        NotesActivity.setMaxUniqueNumber(owner, item.getUniqueItemId());
                    }
                }
            }
            // A value of -1 means no reminder time was stored yet. The first launch stores the
            // current time, so showBackupReminder's interval counts from this load.
            NotesActivity.setBackupTime(owner, NotesActivity.getPrefs(owner).getLong("backupDialogShownTime", -1L));
            if (NotesActivity.getBackupTime(owner) == -1L) {
                NotesActivity.setBackupTime(owner, new Date().getTime());
                NotesActivity.getPrefsEditor(owner).putLong("backupDialogShownTime", NotesActivity.getBackupTime(owner)).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This can be null when no notes file was found before and none was loaded.
        return NotesActivity.getNotesList(owner);
    }

    /**
     * Every step runs inside one try. An exception stops the rest of the wiring, and the stack
     * trace is printed.
     */
    public void onNotesLoaded(ArrayList<Item> arrayList) {
        try {
            NotesActivity.getProgressBar(owner).setVisibility(View.GONE);
            NotesActivity.setStickerLabels(owner, owner.baseContext.getResources().getStringArray(ArrayRes.sticker_labels));
            NotesActivity.setFontCategory(owner, FontCategoryHelper.getCategory(owner));
            // The font category selects which FontFiles array fontIndex points into. Any category
            // other than ALL or DEFAULT uses the featured list.
            if (NotesActivity.getFontCategory(owner).equals(FontCategoryConstants.ALL)) {
                NotesActivity.setTypeface(owner, Typeface.createFromAsset(owner.getAssets(), "fonts/" + FontFiles.allFontFiles[fontIndex]));
            } else if (NotesActivity.getFontCategory(owner).equals(FontCategoryConstants.DEFAULT)) {
                NotesActivity.setTypeface(owner, Typeface.createFromAsset(owner.getAssets(), "fonts/" + FontFiles.defaultFontFiles[fontIndex]));
            } else {
                NotesActivity.setTypeface(owner, Typeface.createFromAsset(owner.getAssets(), "fonts/" + FontFiles.featuredFontFiles[fontIndex]));
            }
            NotesActivity.getSearchEdit(owner).setTypeface(NotesActivity.getTypeface(owner));
            NotesActivity.getEmptyTitle(owner).setTypeface(NotesActivity.getTypeface(owner));
            NotesActivity.getEmptySubtitle(owner).setTypeface(NotesActivity.getTypeface(owner));
            NotesActivity.setVoiceLayout(owner, owner.findViewById(ViewIds.voice_layout));
            // BottomSheetBehavior.from requires the sheet layout to be a direct child of a
            // CoordinatorLayout. If it is not, it throws, and the outer catch skips the rest.
            NotesActivity.setBottomSheet(owner, BottomSheetBehavior.from(NotesActivity.getSheetLayout(owner)));
            View editButton = owner.findViewById(ViewIds.editButton);
            View searchLayout = owner.findViewById(ViewIds.searchLayout);
            View infoButton = owner.findViewById(ViewIds.infoButton);
            View scrollToTopButton = owner.findViewById(ViewIds.scrollToTopButton);
            NotesActivity.getSheetLayout(owner).setBackgroundResource(ThemeHelper.lightThemeIds[NotesActivity.getThemeIndex(owner)]);
            NotesActivity.getStickerText(owner).setTypeface(NotesActivity.getTypeface(owner));
            NotesActivity.getDetailDate(owner).setTypeface(NotesActivity.getTypeface(owner));
            NotesActivity.getDetailTime(owner).setTypeface(NotesActivity.getTypeface(owner));
            NotesActivity.getDetailTime(owner).setText(owner.baseContext.getString(StringResources.detailTimeLabel));
            NotesActivity.getDetailTitle(owner).setTypeface(NotesActivity.getTypeface(owner));
            NotesActivity.getDetailLabel(owner).setTypeface(NotesActivity.getTypeface(owner));
            NotesActivity.getDetailLabel(owner).setText(owner.baseContext.getString(StringResources.detailLabel));
            NotesActivity.getDetailMessage(owner).setTypeface(NotesActivity.getTypeface(owner));
            labelView.setTypeface(NotesActivity.getTypeface(owner));
            NotesActivity.getDetailTime(owner).setTextColor(owner.getResources().getColor(ThemeHelper.lightThemeIds[NotesActivity.getThemeIndex(owner)]));
            NotesActivity.getDetailLabel(owner).setTextColor(owner.getResources().getColor(ThemeHelper.lightThemeIds[NotesActivity.getThemeIndex(owner)]));
            NotesActivity.getDetailDate(owner).setTextSize(NotesActivity.getFontSize(owner));
            NotesActivity.getDetailTime(owner).setTextSize(NotesActivity.getFontSize(owner));
            NotesActivity.getStickerText(owner).setTextSize(NotesActivity.getFontSize(owner));
            NotesActivity.getDetailTitle(owner).setTextSize(NotesActivity.getFontSize(owner));
            NotesActivity.getDetailLabel(owner).setTextSize(NotesActivity.getFontSize(owner));
            NotesActivity.getDetailMessage(owner).setTextSize(NotesActivity.getFontSize(owner));
            // searchLayout consumes every touch through consumeTouch. The search EditText keeps
            // its own touch listener, set further down.
            searchLayout.setOnTouchListener((v, event) -> consumeTouch(v, event));
            scrollToTopButton.setOnClickListener(v -> onCloseSheetClick(v));
            editButton.setOnClickListener(v -> onEditNoteClick(v));
            infoButton.setOnClickListener(v -> showDeleteDialog(v));
            // With no notes, the app bar is hidden but keeps its space. The
            // clickable empty layout is shown instead, and its click opens the new-note editor.
            if (NotesActivity.getNotesList(owner) == null || NotesActivity.getNotesList(owner).size() <= 0) {
                try {
                    NotesActivity.getAppBarLayout(owner).setVisibility(View.INVISIBLE);
                    NotesActivity.getEmptyLayout(owner).setVisibility(View.VISIBLE);
                    NotesActivity.getEmptyLayout(owner).setClickable(true);
                    NotesActivity.getEmptySubtitle(owner).setVisibility(View.VISIBLE);
                    NotesActivity.getEmptyTitle(owner).setText(owner.baseContext.getString(StringResources.emptyNotesTitle));
                    NotesActivity.getEmptyTitle(owner).setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // Sorting only makes sense with at least two notes, so the sort control is
                    // removed for a single note.
                    if (NotesActivity.getNotesList(owner).size() > 1) {
                        NotesActivity.getSortContainer(owner).setVisibility(View.VISIBLE);
                    } else {
                        NotesActivity.getSortContainer(owner).setVisibility(View.GONE);
                    }
                    NotesActivity.getEmptyLayout(owner).setClickable(false);
                    NotesActivity.getEmptyLayout(owner).setVisibility(View.GONE);
                    NotesActivity.getAppBarLayout(owner).setVisibility(View.VISIBLE);
                    NotesActivity.getNotesRecycler(owner).setVisibility(View.VISIBLE);
                    // The adapter receives the activity's notes list itself, and the activity is
                    // set as its listener.
                    NotesActivity.setNotesAdapter(owner, new ItemAdapter(owner, owner.baseContext, NotesActivity.getNotesList(owner), 1));
                    NotesActivity.getNotesAdapter(owner).setListener(owner);
                    // The RecyclerView keeps up to 10 off-screen item views before recycling them.
                    NotesActivity.getNotesRecycler(owner).setItemViewCacheSize(10);
                    LinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(owner, LinearLayoutManager.VERTICAL, false);
                    NotesActivity.getNotesRecycler(owner).setLayoutManager(linearLayoutManager);
                    NotesActivity.getNotesRecycler(owner).setAdapter(NotesActivity.getNotesAdapter(owner));
                    // A saved scroll state is restored only after the layout manager and adapter
                    // are in place, so it can be applied to the new list.
                    if (NotesActivity.getScrollState(owner) != null) {
                        linearLayoutManager.onRestoreInstanceState(NotesActivity.getScrollState(owner));
                    }
                    // The progress dialog, the bottom-sheet dialog and the backup reminder are set
                    // up only in the branch where notes exist.
                    NotesActivity.setProgressDialog(owner, new ThemedProgressDialog(owner));
                    NotesActivity.getProgressDialog(owner).setTypeface(NotesActivity.getTypeface(owner));
                    NotesActivity.getProgressDialog(owner).setThemeColour(NotesActivity.getThemeIndex(owner));
                    NotesActivity.getProgressDialog(owner).setProgressColour(NotesActivity.getThemeIndex(owner));
                    NotesActivity.getProgressDialog(owner).setMessage(owner.baseContext.getString(StringResources.progressMessage));
                    NotesActivity.setBottomSheetDialog(owner, new com.google.android.material.bottomsheet.BottomSheetDialog(owner));
                    new Handler(Looper.getMainLooper()).postDelayed(() -> showBackupReminder(), 2000L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // firstResume is set to true right after this check, so each call sees the value the
            // earlier calls left.
            if (NotesActivity.getResultProcessStarted(owner) && NotesActivity.getFirstResume(owner) && NotesActivity.getSearchEmpty(owner)) {
                NotesActivity.showSearchHint(owner);
            }
            NotesActivity.setFirstResume(owner, true);
            // The left label switches to match-all and the right label to match-any. Each handler
            // ignores taps while its mode is already active.
            NotesActivity.getLabelLeft(owner).setOnClickListener(v -> onMatchAllClick(v));
            NotesActivity.getLabelRight(owner).setOnClickListener(v -> onMatchAnyClick(v));
            NotesActivity.getEmptyLayout(owner).setOnClickListener(v -> onNewNoteClick(v));
            NotesActivity.getAddButton(owner).setOnClickListener(v -> scheduleOpenNewNoteEditor(v));
            NotesActivity.getSortContainer(owner).setOnClickListener(v -> onSortClick(v));
            // The stock text is hidden and the inflated content view is inserted at index 0 in
            // its place.
            NotesActivity.setSnackbar(owner, Snackbar.make(owner.findViewById(android.R.id.content), owner.baseContext.getString(StringResources.snackbarMessage), Snackbar.LENGTH_LONG));
            Snackbar.SnackbarLayout snackbarLayoutView = (Snackbar.SnackbarLayout) NotesActivity.getSnackbar(owner).getView();
            View view = NotesActivity.getSnackbar(owner).getView();
            view.setBackgroundColor(ContextCompat.getColor(owner, ColorResources.dialog_background));
            view.findViewById(MaterialIdRes.snackbar_text).setVisibility(View.INVISIBLE);
            // The inflated view is stored on the activity, and its status text and card are kept
            // for later updates.
            owner.snackbarView = LayoutInflater.from(owner).inflate(LayoutIds.snackbarContent, null);
            NotesActivity.setStatusText(owner, owner.snackbarView.findViewById(ViewIds.statusText));
            NotesActivity.setCardView(owner, owner.snackbarView.findViewById(ViewIds.cardView));
            NotesActivity.getCardView(owner).setCardBackgroundColor(owner.getResources().getColor(ThemeHelper.lightThemeIds[NotesActivity.getThemeIndex(owner)]));
            NotesActivity.getStatusText(owner).setTypeface(NotesActivity.getTypeface(owner));
            // Padding of 10 px on each side is in raw pixels, not density-scaled units.
            snackbarLayoutView.setPadding(10, 10, 10, 10);
            snackbarLayoutView.addView(owner.snackbarView, 0);
            NotesActivity.setSortButtonStyle(owner, NotesActivity.getThemeIndex(owner));
            NotesActivity.getSearchEdit(owner).setOnEditorActionListener((v, actionId, event) -> onSearchEditorAction(v, actionId, event));
            KeyboardWatcher.attach(owner, visible -> setSearchFocusable(visible));
            // The search field starts unfocusable. It becomes focusable only when touched, or as
            // the keyboard watcher reports.
            NotesActivity.getSearchEdit(owner).setFocusable(false);
            NotesActivity.getSearchEdit(owner).setOnTouchListener((v, event) -> onSearchTouch(v, event));
            // Taps reach showDatePicker after a 100 ms delay, and long presses show the hint.
            buttonFrame.setOnClickListener(v -> scheduleDatePicker(v));
            buttonFrame.setOnLongClickListener(v -> onLongClickShowHint(v));
            // The scroll listener receives this object, so it can reach the same activity state.
            NotesActivity.getNotesRecycler(owner).addOnScrollListener(new FabScrollListener(this));
            // The clear-filter layout clears the search and all chips through the activity.
            NotesActivity.getClearFilterLayout(owner).setOnClickListener(v -> onClearFilterClick(v));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPostExecute(Object data) {
        // The cast is unchecked. The result is expected to be the list that doInBackground
        // returned.
        onNotesLoaded((ArrayList<Item>) data);
    }

    /**
     * The same activity is stored in both owner and activity.
     */
    NotesLoadTask(NotesActivity notesActivity, int i, TextView textView, FrameLayout frameLayout) {
        super();
        this.owner = notesActivity;
        this.activity = notesActivity;
        this.fontIndex = i;
        this.labelView = textView;
        this.buttonFrame = frameLayout;
    }
}
