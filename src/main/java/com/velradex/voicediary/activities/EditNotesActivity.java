/*
 * Lets the user write a new diary entry or edit an existing one: a title, a message, a date,
 * photos, one sticker and voice recordings, with spoken words typed into the message. onCreate
 * reads the mode from the intent or from the saved state. "Edit" brings in a serialized Item to
 * prefill the screen; any other mode takes a new id. It then binds the views, the photo and
 * recording adapters and the click handlers. Most clicks post a short delayed Runnable to the main
 * looper, and recordPending tells the microphone grant whether to record or to listen. Saving, or
 * going back with content, packs the fields into a new Item and returns it as the activity result;
 * queued recording files are deleted only at that point.
 */
package com.velradex.voicediary.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.diary.ui.PhotoGridAdapter;
import app.diary.ui.RecordingAdapter;

import app.permission.PermissionHelper;

import app.resources.MaterialIdRes;

import app.resources2.ArrayRes;
import app.resources2.ColorResources;
import app.resources2.StyleIds;
import app.resources2.DrawableIds;
import app.resources2.StringResources;
import app.resources2.LayoutIds;
import app.resources2.ViewIds;

import app.support.FileUtils;
import app.support.FontFiles;
import app.support.ThemeHelper;

import app.preferences.PreferencesHelper;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.velradex.voicediary.audiorecorder.Recording;
import com.velradex.voicediary.audiorecorder.VisualizerView;
import com.velradex.voicediary.custom_classes.Item;
import com.velradex.voicediary.gallery.PhotoSelectionActivity;
import com.velradex.voicediary.image.PhotoItem;
import com.velradex.voicediary.utils.ScreenUtils;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import media.MediaScanner;
import app.graphics.DrawableTint;
import app.dialog.ThemedProgressDialog;
import app.task.BackgroundTask;
import images.BitmapLoader;
import speech.SpeechCallback;
import speech.SpeechToTextHelper;
import tutorial.TutorialPrompt;
import app.fonts.FontCategoryConstants;
import app.fonts.FontCategoryHelper;

public class EditNotesActivity extends BaseActivity implements PhotoGridAdapter.OnPhotoDeleteListener,
        CalendarDatePickerDialogFragment.OnDateSetListener, RecordingAdapter.OnRecordingActionListener {

    /**
     * Mode read from the "isFrom" extra or saved state. Only the exact value "Edit" loads
     * editingItem and reuses its id; any other non-null value is handled as a new entry. It is
     * compared with equals, so a null mode throws at those checks, and surrounding try blocks
     * catch it.
     */
    private String openMode;
    /**
     * Id for a new entry: the caller's "item_unique_number" plus one, or the already incremented
     * value restored from saved state. It goes into the Item and into the "item_id_assigned"
     * extra.
     */
    private int newItemId;
    /**
     * When true, a save stores requestCode with setPendingRequestCode and returns RESULT_OK. When
     * false, the result code is 258 instead.
     */
    private boolean isFromActivity;
    private TextView dateText;
    private EditText titleField;
    private EditText messageField;
    /**
     * Raw list of saved image file paths, given to PhotoGridAdapter and then to the Item as its
     * paths list. onCreate replaces it with the edited item's list or the saved-state list, so
     * later code rechecks it for null.
     */
    private ArrayList photoPaths = new ArrayList<>();
    private RelativeLayout photoLayout;
    /**
     * -1 means no code has been read yet. onCreate, openPhotoPicker and the storage and photo
     * grant handlers then fill it from getPendingRequestCode.
     */
    private int requestCode = -1;
    private RecyclerView galleryRecyclerView;
    private PhotoGridAdapter photoAdapter;
    /**
     * True only between a successful MediaRecorder.start and stopRecording. amplitudeUpdater
     * checks it to decide whether to poll and post itself again, and onBackPressed checks it to
     * stop a recording in progress.
     */
    private boolean isRecording;
    private ImageView stickerImage;
    private ImageView clearStickerButton;
    private TextView titleHint;
    /**
     * Twenty sticker drawables. An index into this array is what stickerPosition, the sticker
     * sheet rows and the expression cases 0 to 19 in applyExpressionMessage all share.
     */
    private final Integer[] stickerIcons = {
            DrawableIds.sticker_00,
            DrawableIds.sticker_01,
            DrawableIds.sticker_02,
            DrawableIds.sticker_03,
            DrawableIds.sticker_04,
            DrawableIds.sticker_05,
            DrawableIds.sticker_06,
            DrawableIds.sticker_07,
            DrawableIds.sticker_08,
            DrawableIds.sticker_09,
            DrawableIds.sticker_10,
            DrawableIds.sticker_11,
            DrawableIds.sticker_12,
            DrawableIds.sticker_13,
            DrawableIds.sticker_14,
            DrawableIds.sticker_15,
            DrawableIds.sticker_16,
            DrawableIds.sticker_17,
            DrawableIds.sticker_18,
            DrawableIds.sticker_19
    };
    /**
     * Index into stickerIcons, or -1 for no sticker. It is saved into the Item and into the
     * "emoji_position" state. With -1, applyExpressionMessage matches no case and sets no message.
     */
    private int stickerPosition = -1;
    private RelativeLayout contentContainer;
    /**
     * Editor on the app preferences. Only setViewsEnabled uses it, to write "isFirst" as false.
     */
    private SharedPreferences.Editor prefsEditor;
    /**
     * Folder for photos copied into the app, under the external files dir. If that dir is
     * unavailable, onCreate returns before any views are bound.
     */
    private String imagesDirPath;
    /**
     * One BottomSheetDialog made in onCreate and reused. Each showStickerSheet call gives it
     * freshly inflated content.
     */
    private BottomSheetDialog stickerSheet;
    private TextView recordLabel;
    private RelativeLayout stickerButton;
    private TextView statusText;
    /**
     * A colour the message field's hint takes back on its next touch; 0 means there is nothing to
     * restore.
     */
    private int hintColour = 0;
    /**
     * Shared status snackbar. Callers set statusText first and then call show, because the
     * snackbar's own text view is hidden and replaced by a custom layout.
     */
    private Snackbar snackbar;
    private RecordingAdapter recordAdapter;
    /**
     * In Edit mode, the paths of photos added in this session. onPhotoDelete drops a path here
     * when its photo is deleted, and a save or a back with content empties the list.
     */
    private final ArrayList removedPaths = new ArrayList<>();
    /**
     * Recordings removed from the list. Their files are deleted only when saveItem runs or
     * onBackPressed builds a result, so leaving any other way keeps the files on disk.
     */
    private final ArrayList deletedRecordings = new ArrayList<>();
    /**
     * Cleared and rebuilt from recordings on each save. Index i here pairs with index i in
     * voiceNames, and the Item keeps both lists in that order.
     */
    private final ArrayList voicePaths = new ArrayList<>();
    private final ArrayList voiceNames = new ArrayList<>();
    /**
     * Targets of the first-run tutorial. They are shown in order by tutorialIndex, in step with
     * tutorialTexts and tutorialSizes.
     */
    private View[] tutorialViews;
    private int tutorialIndex = 0;
    private RecyclerView recordRecyclerView;
    private FloatingActionButton startRecordButton;
    private FloatingActionButton stopRecordButton;
    private RelativeLayout speechButton;
    private TextView speechText;
    /**
     * Recordings shown in the list. The same list goes into RecordingAdapter, and it is put into
     * saved state as a parcelable list.
     */
    private ArrayList recordings;
    private File recordFile;
    /**
     * Non-null from startRecording until stopRecording releases it. onDestroy uses this to tell
     * whether a recording is still running.
     */
    private MediaRecorder mediaRecorder;
    private Handler amplitudeHandler;
    private VisualizerView visualizer;
    private Chronometer recordChronometer;
    private int themeColourPosition;
    private Typeface typeface;
    private int fontSize;
    private ThemedProgressDialog loadingDialog;
    private TextView emptyNoteWarning;
    private TextView emptyNoteWarningDetail;
    /**
     * Tutorial captions, one for each entry in tutorialViews, in the same order.
     */
    private final String[] tutorialTexts = new String[]{
            "Save",
            "Gallery",
            "Express your emotions",
            "Record your voice",
            "Text to speech"
    };
    /**
     * Text size for each tutorial step, indexed by tutorialIndex like tutorialTexts.
     */
    private final int[] tutorialSizes = new int[]{80, 80, 80, 80, 80};
    /**
     * Time in milliseconds when startRecording began. It is the audio file's name and, as a
     * string, the recording's name.
     */
    private long recordingTimestamp;
    /**
     * Feeds the visualizer for as long as isRecording holds. Each run reads the recorder's peak
     * amplitude and posts itself again 40 ms later, about 25 updates a second. Once isRecording is
     * false the chain ends, because nothing is posted again.
     */
    Runnable amplitudeUpdater = new Runnable() {
        @Override
        public void run() {
            try {
                if (EditNotesActivity.this.isRecording) {
                    EditNotesActivity.this.visualizer.setVisibility(View.VISIBLE);
                    // getMaxAmplitude gives the peak since the last call, so each run reads only
                    // the last 40 ms window.
                    int amplitude = EditNotesActivity.this.mediaRecorder.getMaxAmplitude();
                    EditNotesActivity.this.visualizer.addAmplitude(amplitude);
                    EditNotesActivity.this.visualizer.invalidate();
                    EditNotesActivity.this.amplitudeHandler.postDelayed(this, 40L);
                }
            } catch (Exception e) {
                // A failure here also skips the postDelayed above, so the polling stops until the
                // next startRecording posts the Runnable again.
                e.printStackTrace();
            }
        }
    };
    /**
     * Entry being edited, from the "item" extra or saved state. Its unique id is reused when
     * saving in Edit mode.
     */
    private Item editingItem;
    /**
     * Set before asking for the microphone: true for recording, false for speech input.
     * onMicrophoneGranted reads it to decide which action to resume.
     */
    private boolean recordPending;

    /**
     * Closes the dialog only if it is still showing. Any exception from dismiss is printed, not
     * thrown.
     */
    private static void dismissDialogSafely(Dialog dialog) {
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the dialog 250 ms after the click, through the main looper, and ignores the clicked
     * view.
     */
    private static void dismissDialogDelayed(Dialog dialog, View view) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> dismissDialogSafely(dialog), 250L);
    }

    /**
     * Gives the layout a FrameLayout size of width by height / 2 + 50. With 1000 passed as height,
     * the layout is 550 pixels tall.
     */
    private static void resizeLayout(int width, int height, ConstraintLayout layout) {
        try {
            FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(width, height / 2 + 50);
            layout.setLayoutParams(parms);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the parent from intercepting touches, so a drag inside the sticker list scrolls the
     * list rather than the bottom sheet. Returning true marks the event as used.
     */
    private static boolean onSheetTouch(View view, MotionEvent event) {
        view.getParent().requestDisallowInterceptTouchEvent(true);
        view.onTouchEvent(event);
        return true;
    }

    /**
     * Copies the picked photos into imagesDirPath and adds the new paths to the photo list. While
     * processPhotos decodes, rotates and saves each photo, the loading dialog is shown;
     * finishProcessing then hides it and updates the adapter.
     */
    private void loadSelectedPhotos(ArrayList photos) {
        try {
            new BackgroundTask() {
                // Holds the current photo as it moves through decode, rotate and save. It is set
                // to null after each save.
                private Bitmap bitmap = null;
                // Paths of the copies saved in this run, in pick order. A photo that fails at any
                // step adds nothing here.
                final ArrayList paths = new ArrayList<>();

                @Override
                protected Object doInBackground(Object params) {
                    return this.processPhotos((Void) params);
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                    try {
                        EditNotesActivity.this.photoLayout.setVisibility(View.VISIBLE);
                        if (EditNotesActivity.this.loadingDialog != null && !EditNotesActivity.this.loadingDialog.isShowing()) {
                            EditNotesActivity.this.loadingDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                protected void onPostExecute(Object result) {
                    this.finishProcessing((ArrayList) result);
                }

                @Override
                protected void onError(Exception error) {
                }

                // For each picked item, parses its path as a Uri, loads a Bitmap, rotates it
                // upright, and saves it under a free millisecond name. An error on one photo is
                // caught and the loop goes on to the next.
                protected ArrayList processPhotos(Void dummy) {
                    for (PhotoItem item : (ArrayList<PhotoItem>) photos) {
                        try {
                            Uri u = Uri.parse(item.getPath());

                            try {
                                this.bitmap = BitmapLoader.loadBitmap(EditNotesActivity.this, u);
                            } catch (OutOfMemoryError outOfMemory) {
                                outOfMemory.printStackTrace();
                                // After an OutOfMemoryError, sets the shared
                                // BitmapLoader.sampleSize to 256 for the scaled retry. The next
                                // lines put it back to 512 whether the retry worked or not.
                                BitmapLoader.sampleSize = 256;

                                try {
                                    this.bitmap = BitmapLoader.loadScaledBitmap(EditNotesActivity.this, u);
                                } catch (OutOfMemoryError retryError) {
                                    BitmapLoader.sampleSize = 512;
                                    retryError.printStackTrace();
                                }
                            }
                            // Resets the static setting for the next photo, including when the
                            // first load worked.
                            BitmapLoader.sampleSize = 512;

                            // Null here means no load succeeded, so the photo is skipped and does
                            // not count toward paths.
                            if (this.bitmap != null) {
                                int rotation = BitmapLoader.getRotation(EditNotesActivity.this, u);
                                // Only quarter turns are applied; any other value keeps the bitmap
                                // as decoded.
                                if (rotation == 270 || rotation == 180 || rotation == 90) {
                                    Matrix mat = new Matrix();
                                    mat.setRotate(rotation);

                                    try {
                                        this.bitmap = Bitmap.createBitmap(this.bitmap, 0, 0, this.bitmap.getWidth(), this.bitmap.getHeight(), mat, true);
                                    } catch (OutOfMemoryError outOfMemory) {
                                        outOfMemory.printStackTrace();

                                        try {
                                            // Half size: the retry scales the whole photo down.
                                            mat.postScale(0.5f, 0.5f);
                                            this.bitmap = Bitmap.createBitmap(this.bitmap, 0, 0, this.bitmap.getWidth(), this.bitmap.getHeight(), mat, true);
                                        } catch (OutOfMemoryError retryError) {
                                            retryError.printStackTrace();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                if (this.bitmap != null) {
                                    try {
                                        // Each saved file is named by the current time in
                                        // milliseconds, read once per photo. A name already taken,
                                        // e.g. by the previous photo in the same millisecond, moves
                                        // on to the next free one.
                                        long name = System.currentTimeMillis();
                                        while (new File(EditNotesActivity.this.imagesDirPath, String.valueOf(name)).exists()) {
                                            ++name;
                                        }
                                        String img = FileUtils.saveBitmap(EditNotesActivity.this, this.bitmap, name, EditNotesActivity.this.imagesDirPath);
                                        // Drops the reference before the next photo, so two full
                                        // bitmaps are not held at once.
                                        this.bitmap = null;
                                        if (img != null) {
                                            this.paths.add(img);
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
                    // Its size can be lower than photos.size(); finishProcessing uses that
                    // difference to report photos that did not load.
                    return this.paths;
                }

                // Runs with the saved paths. It closes the loading dialog, then adds the paths
                // through an adapter, building one first if none exists yet.
                protected void finishProcessing(ArrayList paths) {
                    super.onPostExecute(paths);

                    try {
                        if (EditNotesActivity.this.loadingDialog != null && EditNotesActivity.this.loadingDialog.isShowing()) {
                            EditNotesActivity.this.loadingDialog.dismiss();
                        }

                        if (EditNotesActivity.this.photoAdapter != null) {
                            // photoPaths can be null when the edited item had no paths list, so an
                            // empty one is made before use.
                            if (EditNotesActivity.this.photoPaths == null) {
                                EditNotesActivity.this.photoPaths = new ArrayList();
                            }

                            // A single path goes through addPhoto and several through addPhotos.
                            // An empty result changes nothing.
                            if (paths.size() == 1) {
                                EditNotesActivity.this.photoAdapter.addPhoto((String) paths.get(0));
                                // In Edit mode the new copies are also tracked in removedPaths.
                                if (EditNotesActivity.this.openMode.equals("Edit")) {
                                    EditNotesActivity.this.removedPaths.add(paths.get(0));
                                }
                            } else if (paths.size() > 1) {
                                EditNotesActivity.this.photoAdapter.addPhotos(paths);
                                if (EditNotesActivity.this.openMode.equals("Edit")) {
                                    EditNotesActivity.this.removedPaths.addAll(paths);
                                }
                            }

                            // After more than three photos, scrolls to the last one so the new
                            // additions come into view.
                            if (EditNotesActivity.this.photoPaths != null && EditNotesActivity.this.photoPaths.size() > 3) {
                                EditNotesActivity.this.galleryRecyclerView.smoothScrollToPosition(EditNotesActivity.this.photoPaths.size() - 1);
                            }
                        } else {
                            if (EditNotesActivity.this.photoPaths == null) {
                                EditNotesActivity.this.photoPaths = new ArrayList();
                            }

                            // Without an existing adapter, one is made here around photoPaths and
                            // set on the horizontal list before the paths are added.
                            EditNotesActivity.this.photoAdapter = new PhotoGridAdapter(EditNotesActivity.this.getApplicationContext(), EditNotesActivity.this.photoPaths, "GalleryImagesInEditActivity", EditNotesActivity.this.themeColourPosition);
                            EditNotesActivity.this.photoAdapter.setOnDeleteListener(EditNotesActivity.this);
                            EditNotesActivity.this.galleryRecyclerView.setAdapter(EditNotesActivity.this.photoAdapter);
                            if (paths.size() == 1) {
                                EditNotesActivity.this.photoAdapter.addPhoto((String) paths.get(0));
                                if (EditNotesActivity.this.openMode.equals("Edit")) {
                                    EditNotesActivity.this.removedPaths.add(paths.get(0));
                                }
                            } else if (paths.size() > 1) {
                                EditNotesActivity.this.photoAdapter.addPhotos(paths);
                                if (EditNotesActivity.this.openMode.equals("Edit")) {
                                    EditNotesActivity.this.removedPaths.addAll(paths);
                                }
                            }

                            if (EditNotesActivity.this.photoPaths != null && EditNotesActivity.this.photoPaths.size() > 3) {
                                EditNotesActivity.this.galleryRecyclerView.smoothScrollToPosition(EditNotesActivity.this.photoPaths.size() - 1);
                            }
                        }

                        // Shows the not-loaded message when fewer copies were saved than photos
                        // picked. For example, 4 picked and 3 saved shows it once.
                        if (photos.size() != paths.size()) {
                            EditNotesActivity.this.statusText.setText(EditNotesActivity.this.baseContext.getString(StringResources.photos_not_loaded));
                            EditNotesActivity.this.snackbar.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Switches to the recording state. The label text set here is what onRecordToggleClick
     * compares against later, so both must use the same string resource.
     */
    private void showRecordingUi() {
        try {
            EditNotesActivity.this.startRecordButton.setVisibility(View.INVISIBLE);
            EditNotesActivity.this.stopRecordButton.setVisibility(View.VISIBLE);
            EditNotesActivity.this.recordLabel.setText(EditNotesActivity.this.getString(StringResources.stop_recording));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Returns to the idle state. Its label text is the start_recording string, which
     * onRecordToggleClick reads as meaning "not recording".
     */
    private void showIdleUi() {
        try {
            EditNotesActivity.this.startRecordButton.setVisibility(View.VISIBLE);
            EditNotesActivity.this.stopRecordButton.setVisibility(View.INVISIBLE);
            EditNotesActivity.this.recordLabel.setText(EditNotesActivity.this.getString(StringResources.start_recording));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Gives the item the expression text for the sticker index. Cases 0 to 19 line up with
     * stickerIcons; -1 or any other value leaves the message unset.
     */
    private void applyExpressionMessage(Item item, int position) {
        try {
            switch (position) {
                case 0:
                    item.setExpressionMessage(getString(StringResources.expression_00));
                    break;
                case 1:
                    item.setExpressionMessage(getString(StringResources.expression_01));
                    break;
                case 2:
                    item.setExpressionMessage(getString(StringResources.expression_02));
                    break;
                case 3:
                    item.setExpressionMessage(getString(StringResources.expression_03));
                    break;
                case 4:
                    item.setExpressionMessage(getString(StringResources.expression_04));
                    break;
                case 5:
                    item.setExpressionMessage(getString(StringResources.expression_05));
                    break;
                case 6:
                    item.setExpressionMessage(getString(StringResources.expression_06));
                    break;
                case 7:
                    item.setExpressionMessage(getString(StringResources.expression_07));
                    break;
                case 8:
                    item.setExpressionMessage(getString(StringResources.expression_08));
                    break;
                case 9:
                    item.setExpressionMessage(getString(StringResources.expression_09));
                    break;
                case 10:
                    item.setExpressionMessage(getString(StringResources.expression_10));
                    break;
                case 11:
                    item.setExpressionMessage(getString(StringResources.expression_11));
                    break;
                case 12:
                    item.setExpressionMessage(getString(StringResources.expression_12));
                    break;
                case 13:
                    item.setExpressionMessage(getString(StringResources.expression_13));
                    break;
                case 14:
                    item.setExpressionMessage(getString(StringResources.expression_14));
                    break;
                case 15:
                    item.setExpressionMessage(getString(StringResources.expression_15));
                    break;
                case 16:
                    item.setExpressionMessage(getString(StringResources.expression_16));
                    break;
                case 17:
                    item.setExpressionMessage(getString(StringResources.expression_17));
                    break;
                case 18:
                    item.setExpressionMessage(getString(StringResources.expression_18));
                    break;
                case 19:
                    item.setExpressionMessage(getString(StringResources.expression_19));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the listening state, then starts speech input with a callback. A final result is
     * inserted into the message field; recognised command phrases only show up as status text.
     */
    private void startSpeechToText() {
        try {
            statusText.setText(baseContext.getString(StringResources.listening));
            snackbar.show();

            speechText.setText(baseContext.getString(StringResources.listening));

            new SpeechToTextHelper().listen(SpeechToTextHelper.SpeechType.SPEECH_TO_TEXT, new SpeechCallback() {
                @Override
                public void onSpeechError() {
                    // On an error the listening text is cleared and the message is left as it was.
                    speechText.setText("");
                }

                @Override
                public void onSuccess(String text) {
                    try {
                        // Capitalises the first letter, adds a full stop and a leading space.
                        // "good morning" becomes " Good morning.". An empty result throws here,
                        // and the catch below leaves the field as it was.
                        String cap = text.substring(0, 1).toUpperCase() + text.substring(1);
                        String ntext = cap + ".";
                        ntext = " " + ntext;
                        // The text is appended if the cursor sits at the end, spliced in at the
                        // cursor otherwise, and becomes the whole text if the field is empty.
                        if (messageField.getText().toString().length() > 0) {
                            int cursorPos = messageField.getSelectionStart();
                            if (cursorPos == messageField.getText().toString().length()) {
                                messageField.append(ntext);
                                // Moves the cursor past the new text so the next result follows
                                // it.
                                messageField.setSelection(messageField.getText().toString().length());
                            } else {
                                // With "Hello world", the cursor at 5 and the insert " There.",
                                // the field becomes "Hello There. world" and the cursor moves to
                                // 5 + 7 = 12.
                                String before = messageField.getText().toString().substring(0, cursorPos);
                                String after = messageField.getText().toString().substring(cursorPos);

                                String mid = before + ntext + after;

                                messageField.setText(mid);
                                cursorPos = before.length() + ntext.length();
                                messageField.setSelection(cursorPos);
                            }
                        } else {
                            messageField.setText(ntext);
                            messageField.setSelection(messageField.getText().toString().length());
                        }

                        // Moves focus from the title to the message, so the cursor shows where the
                        // spoken text went.
                        if (titleField.isFocusable()) {
                            titleField.setFocusable(false);
                            titleField.setCursorVisible(false);
                        }

                        messageField.setFocusable(true);
                        messageField.setCursorVisible(true);
                        speechText.setText("");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSpeechResult(String result) {
                    try {
                        if (result.equalsIgnoreCase(baseContext.getString(StringResources.voice_command_1))) {
                            speechText.setText(baseContext.getString(StringResources.voice_command_1));
                            statusText.setText(baseContext.getString(StringResources.voice_command_1));
                            snackbar.show();
                        } else if (result.equalsIgnoreCase(baseContext.getString(StringResources.voice_command_2))) {
                            speechText.setText(baseContext.getString(StringResources.voice_command_2));
                            statusText.setText(baseContext.getString(StringResources.voice_command_2));
                            snackbar.show();

                        } else if (result.equalsIgnoreCase(baseContext.getString(StringResources.voice_command_3))) {

                            speechText.setText(baseContext.getString(StringResources.voice_command_3));
                            statusText.setText(baseContext.getString(StringResources.voice_command_3));
                            snackbar.show();

                        } else if (result.equalsIgnoreCase(baseContext.getString(StringResources.voice_command_4))) {

                            speechText.setText(baseContext.getString(StringResources.voice_command_4));
                            statusText.setText(baseContext.getString(StringResources.voice_command_4));
                            snackbar.show();

                        } else if (result.equalsIgnoreCase(baseContext.getString(StringResources.voice_command_5))) {

                            speechText.setText(baseContext.getString(StringResources.voice_command_5));
                            statusText.setText(baseContext.getString(StringResources.voice_command_5));
                            snackbar.show();

                        } else if (result.equalsIgnoreCase(baseContext.getString(StringResources.voice_command_6))) {

                            speechText.setText(baseContext.getString(StringResources.voice_command_6));
                            statusText.setText(baseContext.getString(StringResources.voice_command_6));
                            snackbar.show();

                        } else if (result.equalsIgnoreCase(baseContext.getString(StringResources.voice_command_7))) {

                            speechText.setText(baseContext.getString(StringResources.voice_command_7));
                            statusText.setText(baseContext.getString(StringResources.voice_command_7));
                            snackbar.show();

                        } else if (result.equalsIgnoreCase(baseContext.getString(StringResources.voice_command_8))) {

                            speechText.setText(baseContext.getString(StringResources.voice_command_8));
                            statusText.setText(baseContext.getString(StringResources.voice_command_8));
                            snackbar.show();

                        } else if (result.equalsIgnoreCase(baseContext.getString(StringResources.voice_command_9))) {
                            speechText.setText(baseContext.getString(StringResources.voice_command_9));
                            statusText.setText(baseContext.getString(StringResources.voice_command_9));
                            snackbar.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }).start("Speak Now !!", this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the date in the medium US format, whatever the device locale. month is zero-based, as
     * Calendar expects. Clearing the time to 0 first also clears the milliseconds, which set does
     * not touch.
     */
    private void showDate(int year, int month, int day) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(0L);
            calendar.set(year, month, day, 0, 0, 0);
            Date chosenDate = calendar.getTime();
            DateFormat df_medium_us = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            String result_medium_us = df_medium_us.format(chosenDate);
            dateText.setText(result_medium_us);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks before clearing the message. The layout is the shared confirm dialog, sized to nine
     * tenths of the screen width and coloured from the theme index.
     */
    private void showClearMessageDialog(int fontSize, Typeface font, int theme) {
        try {
            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(ColorResources.transparent);
            }
            LayoutInflater inflater = (LayoutInflater) EditNotesActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(LayoutIds.dialog_confirm, null);
            TextView title = view.findViewById(ViewIds.dialog_title);
            TextView cancelText = view.findViewById(ViewIds.dialog_cancel_text);
            TextView clearContent = view.findViewById(ViewIds.clear_button);
            FrameLayout confirm = view.findViewById(ViewIds.dialog_confirm);
            FrameLayout cancel = view.findViewById(ViewIds.dialog_cancel);
            ConstraintLayout header = view.findViewById(ViewIds.dialog_header);
            ConstraintLayout content = view.findViewById(ViewIds.dialog_content);
            int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
            // With a 1080-pixel-wide screen, the margin is 108 and the content is 972 pixels wide.
            int margin = screenWidth / 10;
            int finalWidth = screenWidth - margin;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getLayoutParams();
            // The layout params are changed in place before setContentView, so the width applies
            // when the dialog lays out.
            params.width = finalWidth;
            cancelText.setTextSize(fontSize);
            cancelText.setTypeface(font);
            cancelText.setText(baseContext.getString(StringResources.cancel));
            clearContent.setTextSize(fontSize);
            clearContent.setTypeface(font);
            clearContent.setText(baseContext.getString(StringResources.confirm_clear));
            title.setTextSize(fontSize);
            title.setTypeface(font);
            title.setText(baseContext.getString(StringResources.clear_message_question));
            // The header, cancel and confirm colours all come from lightThemeIds at the same theme
            // index, which must be a valid index into that array.
            DrawableTint.tint(header.getBackground(), ContextCompat.getColor(EditNotesActivity.this, ThemeHelper.lightThemeIds[theme]));
            cancelText.setTextColor(getResources().getColor(ThemeHelper.lightThemeIds[theme]));
            clearContent.setTextColor(getResources().getColor(ThemeHelper.lightThemeIds[theme]));
            dialog.setContentView(view);
            dialog.show();
            // Messages of more than 50 characters get a different question, set after show; 50
            // characters or fewer keep the first one.
            if (messageField.getText().toString().length() > 50) {
                title.setText(baseContext.getString(StringResources.clear_long_message_question));
            }

            // The view found by dialog_cancel only closes the dialog. The one found by
            // dialog_confirm clears the message through onClearConfirmed.
            cancel.setOnClickListener(
                    (v) -> dismissDialogDelayed(dialog, v)
            );
            confirm.setOnClickListener(
                    (v) -> onClearConfirmed(dialog, v)
            );
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Fills the reused bottom sheet with a two-column sticker grid, expands it to the full display
     * height, and shows it 250 ms later.
     */
    private void showStickerSheet() {
        try {
            if (stickerSheet.getWindow() != null) {
                stickerSheet.getWindow().setBackgroundDrawableResource(ColorResources.transparent);
            }
            // Runs even when the null check above fails, so a null window throws here and the
            // catch ends the whole method.
            stickerSheet.getWindow().getAttributes().windowAnimations = StyleIds.bottom_sheet_animation;

            LayoutInflater inflater = (LayoutInflater) EditNotesActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(LayoutIds.bottom_sheet_stickers, null);
            ConstraintLayout constraintLayout = (ConstraintLayout) view.findViewById(ViewIds.sticker_sheet_root);
            constraintLayout.setBackgroundColor(EditNotesActivity.this.getResources().getColor(ThemeHelper.lightThemeIds[themeColourPosition]));
            FrameLayout sheetClose = (FrameLayout) view.findViewById(ViewIds.sticker_sheet_close);
            // The close control dismisses the sheet 200 ms after the click.
            sheetClose.setOnClickListener((v) -> onSheetCloseClick(v));

            TextView sheetTitleTextView = (TextView) view.findViewById(ViewIds.sticker_sheet_title);
            sheetTitleTextView.setTextSize(fontSize);
            sheetTitleTextView.setTypeface(typeface);
            sheetTitleTextView.setText(baseContext.getString(StringResources.sticker_sheet_title));

            RecyclerView recyclerView = view.findViewById(ViewIds.sticker_list);

            GridLayoutManager mLayoutManager = new ScreenUtils.WrapContentGridLayoutManager(this, 2);
            recyclerView.setLayoutManager(mLayoutManager);

            // The grid opens with the current stickerPosition checked; -1 checks no row.
            EditNotesActivity.StickerAdapter stickerAdapter = new EditNotesActivity.StickerAdapter(this, stickerPosition, fontSize);
            recyclerView.setAdapter(stickerAdapter);
            recyclerView.setOnTouchListener((v, event) -> onSheetTouch(v, event));
            stickerSheet.setContentView(view);
            // view has a parent only after setContentView, so the sheet container and its layout
            // params must be read after that call.
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) view.getParent()).getLayoutParams();
            View containerLayout = (View) view.getParent();
            containerLayout.setFitsSystemWindows(true);
            BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(containerLayout);
            // Measures with unspecified constraints before the behavior is set up.
            view.measure(0, 0);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            EditNotesActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int maxHeight = displayMetrics.heightPixels;
            // Expanded state with a peek height equal to the display height, so the sheet opens
            // fully instead of half-way.
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            bottomSheetBehavior.setPeekHeight(maxHeight);
            layoutParams.height = maxHeight;
            containerLayout.setLayoutParams(layoutParams);
            // Shown after 250 ms, once the new content and layout params are in place.
            new Handler(Looper.getMainLooper()).postDelayed(() -> showSheet(), 250L);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Shows one tutorial prompt on the target view, coloured from the theme. Its listener calls
     * nextTutorialStep, which chains the steps in order.
     */
    private void showTutorialStep(View targetView, String description, int textSize) {
        try {
            new TutorialPrompt.Builder(EditNotesActivity.this).target(targetView).description(description).
                    listener((tutorialListener) -> {
                        this.nextTutorialStep(tutorialListener);
                    }).textSize(textSize).cancelable(true).tintTarget(
                            false).drawShadow(true).outerCircleColor(getResources().getColor(ThemeHelper.lightThemeIds[themeColourPosition])).
                    titleTextColor(getResources().getColor(ColorResources.tutorial_title_text)).
                    targetCircleColor(getResources().getColor(ThemeHelper.lightThemeIds[themeColourPosition])).descriptionTextColor(Color.BLACK).create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates the voice folder if needed, configures a MediaRecorder for an AAC file in an MPEG-4
     * container named by the start time, and starts the chronometer and amplitude polling. The
     * source, format, encoder and output file must all be set before prepare.
     */
    private void startRecording() throws IOException {
        this.amplitudeHandler = new Handler();
        this.recordingTimestamp = System.currentTimeMillis();
        // Builds the voice folder beside imagesDirPath. A null external files dir throws
        // NullPointerException to the caller.
        File folder = new File(Objects.requireNonNull(this.getExternalFilesDir((String) null)).getAbsolutePath() + "/VoiceDiary");
        folder = new File(folder, "/DiaryAppData/voice_record/");
        String audioDirPath = folder.getPath();
        File audioDir = new File(audioDirPath);
        // mkdirs creates the whole chain of missing folders; its result is not checked.
        if (!audioDir.exists()) {
            audioDir.mkdirs();
        }

        String fileName = String.valueOf(this.recordingTimestamp);
        this.recordFile = new File(audioDir, fileName);
        this.recordChronometer.setVisibility(View.VISIBLE);
        this.visualizer.setVisibility(View.VISIBLE);
        this.mediaRecorder = new MediaRecorder();
        this.mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        this.mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        this.mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        this.mediaRecorder.setOutputFile(this.recordFile.getAbsolutePath());

        // If prepare or start fails, isRecording stays false. The posted updater then does nothing
        // and mediaRecorder is still non-null for stopRecording.
        try {
            this.mediaRecorder.prepare();
            this.mediaRecorder.start();
            this.isRecording = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The first amplitude poll runs right away on amplitudeHandler, then every 40 ms while
        // isRecording is true.
        this.amplitudeHandler.post(this.amplitudeUpdater);
        this.recordChronometer.setBase(SystemClock.elapsedRealtime());
        this.recordChronometer.start();
    }

    /**
     * Stops polling and the recorder, resets the chronometer and visualizer, then adds the file as
     * a new recording. If stop throws, the outer catch skips addRecording, so that file is not
     * listed.
     */
    private void stopRecording() {
        try {
            // Cleared before removeCallbacks, so an updater run already queued does not post
            // itself again.
            this.isRecording = false;
            this.amplitudeHandler.removeCallbacks(this.amplitudeUpdater);
            this.visualizer.clear();
            this.visualizer.setVisibility(View.INVISIBLE);
            this.recordChronometer.setVisibility(View.INVISIBLE);
            try {
                this.mediaRecorder.stop();
            } finally {
                // Released even when stop throws, so the microphone is never left held.
                this.mediaRecorder.release();
                this.mediaRecorder = null;
            }
            this.recordChronometer.stop();
            this.recordChronometer.setBase(SystemClock.elapsedRealtime());
            // The name is the same timestamp used for the file name in startRecording.
            String fileName = String.valueOf(this.recordingTimestamp);
            this.addRecording(this.recordFile.getAbsolutePath(), fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the audio file if it exists, then passes the path to a MediaScanner. The delete
     * result is not checked.
     */
    private void deleteRecordingFile(String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }

            new MediaScanner(this.getApplicationContext(), path);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A null path does nothing; any other path goes to FileUtils.deleteFile.
     */
    private void deleteImageFile(String path) {
        if (path != null) {
            try {
                FileUtils.deleteFile(this, path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Sets enabled on the view and on every descendant, depth first. For each child of each
     * ViewGroup it also writes "isFirst" as false, so the call that disables the screen at
     * tutorial start already records the tutorial as seen.
     */
    private void setViewsEnabled(View view, boolean enabled) {
        try {
            view.setEnabled(enabled);
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;

                for (int i = 0; i < group.getChildCount(); ++i) {
                    this.setViewsEnabled(group.getChildAt(i), enabled);
                    this.prefsEditor.putBoolean("isFirst", false);
                    this.prefsEditor.apply();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds a Recording made from the path and timestamp name, hides the empty-note warnings and
     * shows the added status. Without an adapter yet, it first builds one around recordings and
     * sets it on the list.
     */
    private void addRecording(String path, String fileName) {
        try {
            if (this.recordAdapter != null) {
                if (this.recordings == null) {
                    this.recordings = new ArrayList();
                }

                // Shows the first two and last five characters of the name. "1234567890123" gives
                // "12..90123". A name under five characters throws here and nothing is added.
                String shortName = fileName.substring(0, 2) + ".." + fileName.substring(fileName.length() - 5);
                Recording recording = new Recording();
                // The path holds the absolute file path and the name holds the timestamp name.
                // saveItem, onBackPressed and onCreate all read them back in that same order, so
                // swapping one side means swapping all of them.
                recording.setPath(path);
                recording.setName(fileName);
                recording.setShortName(shortName);
                // The adapter gets the recording; recordings is the list this adapter was built
                // on.
                recordAdapter.addRecording(recording);
                emptyNoteWarning.setVisibility(View.GONE);
                emptyNoteWarningDetail.setVisibility(View.GONE);

                statusText.setText(baseContext.getString(StringResources.recording_added));
                snackbar.show();

                // More than three recordings scroll the list to the last one, so the new one is in
                // view.
                if (this.recordings != null && this.recordings.size() > 3) {
                    this.recordRecyclerView.smoothScrollToPosition(this.recordings.size() - 1);
                }
            } else {
                if (this.recordings == null) {
                    this.recordings = new ArrayList();
                }

                // The null and zero arguments and false match the other RecordingAdapter builds in
                // onCreate.
                this.recordAdapter = new RecordingAdapter(EditNotesActivity.this, this.recordings, "edit", this.themeColourPosition, this.typeface, null, 0, false);
                this.recordAdapter.setListener(this);
                this.recordRecyclerView.setAdapter(this.recordAdapter);
                String shortName = fileName.substring(0, 2) + ".." + fileName.substring(fileName.length() - 5);
                Recording recording = new Recording();
                recording.setPath(path);
                recording.setName(fileName);
                recording.setShortName(shortName);
                recordAdapter.addRecording(recording);
                statusText.setText(baseContext.getString(StringResources.recording_added));
                snackbar.show();

                if (this.recordings != null && this.recordings.size() > 3) {
                    this.recordRecyclerView.smoothScrollToPosition(this.recordings.size() - 1);
                }
                emptyNoteWarning.setVisibility(View.GONE);
                emptyNoteWarningDetail.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs after the last tutorial step and enables the whole content tree again.
     */
    private void enableContentAfterTutorial() {
        this.setViewsEnabled(this.contentContainer, true);
    }

    /**
     * Moves to the next tutorial step. When the index reaches tutorialViews.length (5), it
     * re-enables the content 200 ms later instead of showing another prompt.
     */
    private void nextTutorialStep(TutorialPrompt tutorial) {
        ++this.tutorialIndex;
        if (this.tutorialIndex != this.tutorialViews.length) {
            this.showTutorialStep(this.tutorialViews[this.tutorialIndex], this.tutorialTexts[this.tutorialIndex], this.tutorialSizes[this.tutorialIndex]);
        } else {
            new Handler().postDelayed(() -> enableContentAfterTutorial(), 200L);
        }

    }

    /**
     * Dismisses the reused sticker sheet; the dialog object stays for the next showStickerSheet.
     */
    private void dismissSheet() {
        stickerSheet.dismiss();
    }

    private void onSheetCloseClick(View view) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> dismissSheet(), 200L);
    }

    private void showSheet() {
        stickerSheet.show();
    }

    /**
     * Sets the idle UI first and then stops, so the buttons switch even if stopping fails.
     */
    private void onStopRecordClick(View view) {
        try {
            showIdleUi();
            stopRecording();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses by the label text: the start_recording string means start after the microphone
     * grant, any other text means stop. The label works both ways because showRecordingUi and
     * showIdleUi change it.
     */
    private void onRecordToggleClick(View view) {
        try {
            if (EditNotesActivity.this.recordLabel.getText().equals(getString(StringResources.start_recording))) {
                // Asks for the microphone as the record button does; a later grant starts recording.
                EditNotesActivity.this.recordPending = true;
                PermissionHelper.requestMicrophonePermission(EditNotesActivity.this, () -> {
                    showRecordingUi();
                    try {
                        startRecording();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                });
            } else {
                showIdleUi();
                stopRecording();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void onStickerClick(View view) {
        EditNotesActivity.this.showStickerSheet();
    }

    /**
     * Opens the photo picker with the theme index under request code 13, which onResultReceived
     * matches to load the chosen photos.
     */
    private void openPhotoPicker() {
        try {
            // When launched from an activity, fetches the pending request code once so a later
            // save can pass it on.
            if (EditNotesActivity.this.isFromActivity && EditNotesActivity.this.requestCode == -1) {
                EditNotesActivity.this.requestCode = EditNotesActivity.this.getPendingRequestCode();
            }

            Intent intent = new Intent(EditNotesActivity.this, PhotoSelectionActivity.class);
            intent.putExtra("Color", EditNotesActivity.this.themeColourPosition);
            EditNotesActivity.this.launchActivityForResultWithOptions(13, intent, androidx.core.app.ActivityOptionsCompat.makeSceneTransitionAnimation(EditNotesActivity.this));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The picker opens only after the storage permission callback; a grant given through the
     * system prompt comes back in onStorageGranted or onPhotosGranted.
     */
    private void checkPermissionThenPickPhotos() {
        PermissionHelper.requestStoragePermission(EditNotesActivity.this, () -> openPhotoPicker());
    }

    /**
     * Opens the permission check and picker 250 ms after the click.
     */
    private void onPhotoClick(View view) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> checkPermissionThenPickPhotos(), 250L);
    }

    /**
     * Puts back the empty sticker image and sets -1, so the save stores no sticker and no
     * expression message.
     */
    private void onClearStickerClick(View view) {
        try {
            EditNotesActivity.this.stickerImage.setImageResource(DrawableIds.sticker_none);
            EditNotesActivity.this.stickerPosition = -1;
            EditNotesActivity.this.clearStickerButton.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Attached to the scroll view. A touch there blurs both fields. Returning false lets the
     * scroll view still handle the touch.
     */
    private boolean onTitleTouch(View view, MotionEvent motionEvent) {
        try {
            EditNotesActivity.this.titleField.setFocusable(false);
            EditNotesActivity.this.messageField.clearFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Makes the title focusable again after onTitleTouch or startSpeechToText turned that off. It
     * returns false so the EditText still places the cursor.
     */
    private boolean onTitleFocusTouch(View view, MotionEvent motionEvent) {
        try {
            EditNotesActivity.this.titleField.requestFocus();
            EditNotesActivity.this.titleField.setFocusable(true);
            EditNotesActivity.this.titleField.setFocusableInTouchMode(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * On a touch, resets the hint, clears any error, hides the empty-note warnings and puts back a
     * saved hint colour once; hintColour is then set to 0 again.
     */
    private boolean onMessageTouch(View view, MotionEvent motionEvent) {
        try {
            // The message field fills its parent once touched.
            RelativeLayout.LayoutParams messageFieldParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            EditNotesActivity.this.messageField.setLayoutParams(messageFieldParams);
            EditNotesActivity.this.messageField.setHint(baseContext.getString(StringResources.message_hint));
            EditNotesActivity.this.messageField.setError(null);
            emptyNoteWarning.setVisibility(View.GONE);
            emptyNoteWarningDetail.setVisibility(View.GONE);
            if (hintColour != 0) {
                EditNotesActivity.this.messageField.setHintTextColor(hintColour);
                hintColour = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Passes the current font size, typeface and theme index into the confirm dialog.
     */
    private void onClearMessageClick(View view) {
        EditNotesActivity.this.showClearMessageDialog(fontSize, typeface, themeColourPosition);
    }

    /**
     * Opens the date picker; the chosen date comes back through onDateSet.
     */
    private void onDateClick(View view) {
        try {
            (new CalendarDatePickerDialogFragment()).setDoneText(baseContext.getString(StringResources.date_picker_confirm)).setCancelText(baseContext.getString(StringResources.cancel)).setOnDateSetListener(EditNotesActivity.this).show(getSupportFragmentManager(), "fragment_date_picker_name");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears the message and closes the dialog 250 ms after the confirm click.
     */
    private void onClearConfirmed(Dialog dialog, View view) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> clearMessageAndDismiss(dialog), 250L);
    }

    /**
     * Closes the dialog if it is showing and empties the message field. The title, photos and
     * recordings are left as they are.
     */
    private void clearMessageAndDismiss(Dialog dialog) {
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            EditNotesActivity.this.messageField.getText().clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * With no recordings and a blank message, the method only shows the empty-note warnings and
     * returns; a title or photos alone are not enough. Otherwise it builds the Item, deletes the
     * queued recording files, sets the result and finishes.
     */
    private void saveItem() {
        try {
            if (recordings == null || recordings.size() <= 0) {
                if (messageField.getText().toString().trim().length() == 0) {
                    titleField.setFocusable(false);
                    messageField.clearFocus();
                    emptyNoteWarning.setVisibility(View.VISIBLE);
                    emptyNoteWarningDetail.setVisibility(View.VISIBLE);
                    return;
                }
            }

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(titleField.getWindowToken(), 0);
            String title = titleField.getText().toString().trim();
            String message;
            // Trims the message; a blank message is stored as an empty string.
            message = messageField.getText().toString().toString().trim().length() != 0 ? messageField.getText().toString().trim() : "";
            String dateWithMonthWords = dateText.getText().toString().trim();
            // Removes commas and turns spaces into hyphens, so text of the form "Mon D, YYYY"
            // becomes "Mon-D-YYYY".
            String dateWithMonthNumeric = dateWithMonthWords.replaceAll(",", "").replace(" ", "-");
            voicePaths.clear();
            voiceNames.clear();
            String voiceName;
            // Rebuilds the parallel path and name lists from recordings in list order, so index i
            // of each describes the same recording.
            if (recordings != null && recordings.size() > 0) {
                for (int i = 0; i < recordings.size(); i++) {
                    String voicePath = ((Recording) recordings.get(i)).getPath();
                    voiceName = ((Recording) recordings.get(i)).getName();
                    voicePaths.add(voicePath);
                    voiceNames.add(voiceName);
                }
            }
            Item item = new Item();
            item.setTitle(title);
            item.setMessage(message);
            item.setDate(dateWithMonthWords);
            item.setDate_with_month_numeric(dateWithMonthNumeric);
            // photoPaths is passed as it stands, so the Item holds the same list the photo adapter
            // shows.
            item.setPaths_list(photoPaths);
            item.setVoicePaths_list(voicePaths);
            item.setVoiceName_list(voiceNames);
            item.setSticker_position(stickerPosition);
            // set the stored expression message based on chosen emoji
            applyExpressionMessage(item, stickerPosition);
            // Only now are the files of removed recordings deleted, and the queue is emptied so
            // they are not deleted twice.
            if (deletedRecordings.size() > 0) {
                for (int z = 0; z < deletedRecordings.size(); ++z) {
                    String voicePath = ((Recording) deletedRecordings.get(z)).getPath();
                    deleteRecordingFile(voicePath);
                }
            }
            deletedRecordings.clear();

            // An edit keeps the original item's id; a new entry uses newItemId. A null editingItem
            // in Edit mode throws here and the catch skips the result and finish.
            int myUniqueId;
            if (this.openMode.equals("Edit")) {
                myUniqueId = this.editingItem.getUniqueItemId();
            } else {
                myUniqueId = this.newItemId;
            }

            item.setUniqueItemId(myUniqueId);
            if (this.removedPaths != null) {
                this.removedPaths.clear();
            }
            Intent intent;
            // The item goes back under "latestItem" with "FROM_EDIT"; a new entry also gets
            // "item_id_assigned". The result code depends on isFromActivity.
            if (this.openMode.equals("Edit")) {
                intent = new Intent();
                intent.putExtra("latestItem", item);
                intent.putExtra("FROM_EDIT", true);
                if (this.isFromActivity) {
                    setPendingRequestCode(this.requestCode);
                    setResult(RESULT_OK, intent);
                } else {
                    this.setResult(258, intent);
                }
            } else {
                intent = new Intent();
                intent.putExtra("latestItem", item);
                intent.putExtra("FROM_EDIT", false);
                intent.putExtra("item_id_assigned", this.newItemId);
                if (this.isFromActivity) {
                    setPendingRequestCode(this.requestCode);
                    setResult(RESULT_OK, intent);
                } else {
                    this.setResult(258, intent);
                }
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Saves 250 ms after the click.
     */
    private void onSaveClick(View view) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> saveItem(), 250L);
    }

    /**
     * Removes the recording 250 ms after the confirm click.
     */
    private void scheduleDeleteRecording(Dialog dialog, int position, Recording recording, View view) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> onDeleteRecordingConfirmed(dialog, position, recording), 250L);
    }

    /**
     * Drops the row from the adapter and queues the Recording, so its file is deleted at the next
     * save or back with content, not now.
     */
    private void onDeleteRecordingConfirmed(Dialog dialog, int position, Recording recording) {
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            recordAdapter.removeRecording(position);
            deletedRecordings.add(recording);
            statusText.setText(baseContext.getString(StringResources.recording_deleted));
            snackbar.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Code 13 with RESULT_OK loads the picked photos from the "photo_item_array_list" extras; a
     * null intent shows the no-photo message. Code 4999 cancelled returns to LauncherActivity and
     * closes this screen.
     */
    @Override
    protected void onResultReceived(Intent data, int requestCode, int resultCode) {
        try {
            if (resultCode == RESULT_OK && requestCode == 13) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    // Without extras there is nothing to load, so the method returns quietly.
                    if (bundle == null) {
                        return;
                    }

                    ArrayList photoItems = bundle.getParcelableArrayList("photo_item_array_list");
                    this.loadSelectedPhotos(photoItems);
                } else {
                    statusText.setText(baseContext.getString(StringResources.no_photo_selected));
                    snackbar.show();
                }
            } else if (requestCode == 4999 && resultCode == RESULT_CANCELED) {
                Intent i = new Intent(this.getApplicationContext(), LauncherActivity.class);
                // An existing LauncherActivity is reused, and the screens above it are closed.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                this.startActivity(i);
                this.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the chosen date; month is zero-based, as the picker passes it.
     */
    @Override
    public void onDateSet(CalendarDatePickerDialogFragment view, int year, int monthOfYear, int dayOfMonth) {
        try {
            EditNotesActivity.this.showDate(year, monthOfYear, dayOfMonth);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected Boolean shouldHandleResult() {
        return true;
    }

    /**
     * Asks before removing a recording, in the same confirm layout as the clear dialog. Confirming
     * goes through scheduleDeleteRecording with the row's position and Recording.
     */
    public void showRecordingDialog(int fontSize, Typeface font, int theme, Recording recording, int position) {
        try {
            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(ColorResources.transparent);
            }
            LayoutInflater inflater = (LayoutInflater) EditNotesActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(LayoutIds.dialog_confirm, null);
            TextView title = view.findViewById(ViewIds.dialog_title);
            TextView cancelText = view.findViewById(ViewIds.dialog_cancel_text);
            TextView clearContent = view.findViewById(ViewIds.clear_button);
            FrameLayout confirm = view.findViewById(ViewIds.dialog_confirm);
            FrameLayout cancel = view.findViewById(ViewIds.dialog_cancel);
            ConstraintLayout header = view.findViewById(ViewIds.dialog_header);
            ConstraintLayout content = view.findViewById(ViewIds.dialog_content);

            int deviceWidth = this.getResources().getDisplayMetrics().widthPixels;
            int margin = deviceWidth / 10;
            int dialogWidth = deviceWidth - margin;

            // Sized after layout through post. The width is nine tenths of the screen, and the
            // screen width is also passed as the height, so a 1080-pixel screen gives 972 by 590.
            content.post(() -> resizeLayout(dialogWidth, deviceWidth, content));

            cancelText.setTextSize(fontSize);
            cancelText.setTypeface(font);
            clearContent.setTextSize(fontSize);
            clearContent.setTypeface(font);
            title.setTextSize(fontSize);
            title.setTypeface(font);
            DrawableTint.tint(header.getBackground(), ContextCompat.getColor(EditNotesActivity.this, ThemeHelper.lightThemeIds[theme]));
            cancelText.setTextColor(getResources().getColor(ThemeHelper.lightThemeIds[theme]));
            clearContent.setTextColor(getResources().getColor(ThemeHelper.lightThemeIds[theme]));

            dialog.setContentView(view);
            dialog.show();

            // Title text is set after show; the two buttons keep their text from the layout.
            title.setText(getString(StringResources.delete_recording_question));
            cancel.setOnClickListener((v) -> dismissDialogDelayed(dialog, v));

            confirm.setOnClickListener((v) -> scheduleDeleteRecording(dialog, position, recording, v));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called by the photo adapter when a photo is removed. The file is deleted at once, unlike
     * recordings, and in Edit mode the path is also dropped from removedPaths.
     */
    @Override
    public void onPhotoDelete(String photoPath) {
        try {
            deleteImageFile(photoPath);
            int removedIndex;
            if (this.openMode.equals("Edit")) {
                removedIndex = this.removedPaths.indexOf(photoPath);
                if (removedIndex > -1) {
                    this.removedPaths.remove(removedIndex);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Any recording click opens the delete confirmation for that row.
     */
    @Override
    public void onRecordingClick(Recording recording, int position, RecordingAdapter adapter, Item item) {
        try {
            this.showRecordingDialog(fontSize, typeface, this.themeColourPosition, recording, position);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRecordingSelected(int position, ArrayList recordings, int listType) {
    }

    @Override
    public void stopPlayback(int listType) {
    }

    /**
     * Stops a running recording, which adds its file, then passes the adapter's current position
     * to clickPlayAt. If there are recordings or a message, the Item is built and the result set
     * as in saveItem, and the base back handling runs at the end either way.
     */
    @Override
    public void onBackPressed() {
        try {
            if (this.isRecording) {
                showIdleUi();
                this.stopRecording();
                // The recording list is hidden after the final recording is added.
                this.recordRecyclerView.setVisibility(View.INVISIBLE);
            }

            if (this.recordAdapter != null) {
                this.recordAdapter.clickPlayAt(this.recordAdapter.position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // As in saveItem, only recordings or a non-blank message give a result; a title or photos
        // alone do not.
        if ((this.recordings != null && this.recordings.size() > 0) || this.messageField.getText().toString().trim().length() != 0) {
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(titleField.getWindowToken(), 0);
                String title = titleField.getText().toString().trim();
                String message;
                if (messageField.getText().toString().toString().trim().length() != 0) {
                    message = messageField.getText().toString().trim();
                } else {
                    message = "";
                }

                String dateWithMonthWords = dateText.getText().toString().trim();
                String dateWithMonthNumeric = dateWithMonthWords.replaceAll(",", "").replace(" ", "-");
                voicePaths.clear();
                voiceNames.clear();
                String voiceName;
                if (recordings != null && recordings.size() > 0) {
                    for (int i = 0; i < recordings.size(); i++) {
                        String voicePath = ((Recording) recordings.get(i)).getPath();
                        voiceName = ((Recording) recordings.get(i)).getName();
                        voicePaths.add(voicePath);
                        voiceNames.add(voiceName);
                    }
                }

                Item item = new Item();
                item.setTitle(title);
                item.setMessage(message);
                item.setDate(dateWithMonthWords);
                item.setDate_with_month_numeric(dateWithMonthNumeric);
                item.setPaths_list(photoPaths);
                item.setVoicePaths_list(voicePaths);
                item.setVoiceName_list(voiceNames);
                item.setSticker_position(stickerPosition);
                // set the stored expression message based on chosen emoji
                applyExpressionMessage(item, stickerPosition);
                // Queued recording files are deleted here too, since going back also keeps the
                // edit.
                if (deletedRecordings.size() > 0) {
                    for (int z = 0; z < deletedRecordings.size(); ++z) {
                        String voicePath = ((Recording) deletedRecordings.get(z)).getPath();
                        deleteRecordingFile(voicePath);
                    }
                }
                deletedRecordings.clear();

                int uniqueId;
                if (openMode.equals("Edit")) {
                    uniqueId = editingItem.getUniqueItemId();
                } else {
                    uniqueId = newItemId;
                }
                item.setUniqueItemId(uniqueId);
                if (removedPaths != null) {
                    removedPaths.clear();
                }
                Intent intent;
                if (openMode.equals("Edit")) {
                    intent = new Intent();
                    intent.putExtra("latestItem", item);
                    intent.putExtra("FROM_EDIT", true);
                    // With isFromActivity the screen is finished here, and super.onBackPressed
                    // still runs below; otherwise only result 258 is set before the base handling.
                    if (isFromActivity) {
                        setPendingRequestCode(requestCode);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        setResult(258, intent);
                    }
                } else {
                    intent = new Intent();
                    intent.putExtra("latestItem", item);
                    intent.putExtra("FROM_EDIT", false);
                    intent.putExtra("item_id_assigned", newItemId);
                    if (isFromActivity) {
                        setPendingRequestCode(requestCode);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        setResult(258, intent);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        super.onBackPressed();
    }

    /**
     * Applies the theme, reads the mode and ids, customises the snackbar, loads the font, binds
     * views and listeners, then fills the screen from the edited item, the saved state or today's
     * date. It ends by starting the tutorial on first run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = PreferencesHelper.getPreferences(getApplicationContext());
        // Theme index from the preferences, read before setContentView so the status bar and theme
        // apply to the inflated layout. Every later lightThemeIds and darkThemeIds lookup uses it.
        themeColourPosition = prefs.getInt("themeColour_position", 0);
        ScreenUtils.setStatusBarColor(this, getResources().getColor(ThemeHelper.lightThemeIds[themeColourPosition]));
        ThemeHelper.applyTheme(EditNotesActivity.this, themeColourPosition);
        setContentView(LayoutIds.activity_edit_notes);

        try {
            // Builds the images folder path. A null external files dir throws here and onCreate
            // returns with no views bound.
            String baseDir = Objects.requireNonNull(this.getExternalFilesDir((String) null)).getAbsolutePath();
            String appFolderName = "/VoiceDiary";
            File folderParent = new File(baseDir + appFolderName);
            File myFolder = new File(folderParent, "/DiaryAppData/images/");
            this.imagesDirPath = myFolder.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }


        try {
            // A fresh launch reads the intent extras; a re-creation reads the keys written by
            // onSaveInstanceState.
            if (savedInstanceState == null) {
                if (this.requestCode == -1) {
                    this.requestCode = this.getPendingRequestCode();
                }

                Bundle bundle = this.getIntent().getExtras();

                if (bundle != null) {
                    this.openMode = bundle.getString("isFrom");
                    this.isFromActivity = bundle.getBoolean("isFromActivity", false);
                    if (this.openMode != null) {
                        if (this.openMode.equals("Edit")) {
                            this.editingItem = (Item) bundle.getSerializable("item");
                        } else {
                            // The caller's number plus one, with 1 as the default, so a missing
                            // extra gives id 2.
                            this.newItemId = bundle.getInt("item_unique_number", 1) + 1;
                        }
                    }
                }
            } else {
                this.requestCode = savedInstanceState.getInt("base_request_code", -1);
                this.openMode = savedInstanceState.getString("isFrom");
                this.isFromActivity = savedInstanceState.getBoolean("isFromActivity");
                if (this.openMode != null) {
                    if (this.openMode.equals("Edit")) {
                        this.editingItem = (Item) savedInstanceState.getSerializable("item");
                    } else {
                        // Restored as it is, because the saved value was already incremented at
                        // first launch.
                        this.newItemId = savedInstanceState.getInt("uniqueItemIdToBeAssigned", 1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The snackbar's own text is hidden and its background made transparent. A custom card
            // is inserted at index 0, and its message view becomes statusText, the text every
            // status message goes through.
            this.snackbar = Snackbar.make(this.findViewById(android.R.id.content), "message", Snackbar.LENGTH_LONG);
            Snackbar.SnackbarLayout sbLayout = (Snackbar.SnackbarLayout) this.snackbar.getView();
            View sbView = this.snackbar.getView();
            sbView.setBackgroundColor(ContextCompat.getColor(this, ColorResources.transparent));
            TextView textView = sbView.findViewById(MaterialIdRes.snackbar_text);
            textView.setVisibility(View.INVISIBLE);
            View snackView = LayoutInflater.from(this).inflate(LayoutIds.custom_snackbar, null);
            this.statusText = (TextView) snackView.findViewById(ViewIds.snackbar_message);
            CardView statusCard = (CardView) snackView.findViewById(ViewIds.snackbar_card);
            statusCard.setCardBackgroundColor(getResources().getColor(ThemeHelper.lightThemeIds[themeColourPosition]));
            sbLayout.setPadding(10, 10, 10, 10);
            sbLayout.addView(snackView, 0);

            this.emptyNoteWarning = findViewById(ViewIds.empty_note_warning);
            this.emptyNoteWarningDetail = findViewById(ViewIds.empty_note_warning_detail);
            this.speechButton = findViewById(ViewIds.speech_button);
            this.speechText = findViewById(ViewIds.speech_text);
            this.contentContainer = findViewById(ViewIds.content_container);
            // Speech input asks for the microphone with recordPending false, so a grant through
            // the prompt resumes speech input, not recording.
            this.speechButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EditNotesActivity.this.recordPending = false;
                            PermissionHelper.requestMicrophonePermission(
                                    EditNotesActivity.this,
                                    new PermissionHelper.PermissionCallback() {
                                        @Override
                                        public void onGranted() {
                                            try {
                                                EditNotesActivity.this.startSpeechToText();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                            );
                        }
                    }
            );

            this.stickerSheet = new BottomSheetDialog(this);
            this.recordLabel = this.findViewById(ViewIds.record_label);
            // The editor is kept for setViewsEnabled; this apply writes nothing new.
            this.prefsEditor = prefs.edit();
            this.prefsEditor.apply();
            // Font size, default 14; StickerAdapter maps 12, 14 and 16 to smaller label sizes.
            this.fontSize = prefs.getInt("font_size", 14);
            int fontIndex = prefs.getInt("font_style_clicked_position", 0);
            String fontCategory = FontCategoryHelper.getCategory(this);
            // The saved font index selects a file from the array for the current category. An
            // index outside that array throws and the outer catch ends setup.
            if (fontCategory.equals(FontCategoryConstants.ALL)) {
                this.typeface = Typeface.createFromAsset(
                        this.getAssets(), "fonts/" + FontFiles.allFontFiles[fontIndex]);
            } else if (fontCategory.equals(FontCategoryConstants.DEFAULT)) {
                this.typeface = Typeface.createFromAsset(
                        this.getAssets(), "fonts/" + FontFiles.defaultFontFiles[fontIndex]);
            } else {
                this.typeface = Typeface.createFromAsset(
                        this.getAssets(), "fonts/" + FontFiles.featuredFontFiles[fontIndex]);
            }

            statusText.setTypeface(typeface);


            // Read before any setViewsEnabled call, which writes it as false.
            boolean isFirst = prefs.getBoolean("isFirst", true);
            this.loadingDialog = new ThemedProgressDialog(this);
            this.loadingDialog.setTypeface(this.typeface);
            this.loadingDialog.setThemeColour(this.themeColourPosition);
            this.loadingDialog.setProgressColour(this.themeColourPosition);
            this.loadingDialog.setMessage(baseContext.getString(StringResources.loading_message));
            RelativeLayout saveButton = findViewById(ViewIds.save_button);
            this.recordChronometer = (Chronometer) this.findViewById(ViewIds.record_chronometer);
            this.recordChronometer.setBase(SystemClock.elapsedRealtime());
            this.startRecordButton = (FloatingActionButton) this.findViewById(ViewIds.start_record_button);
            this.stopRecordButton = (FloatingActionButton) this.findViewById(ViewIds.stop_record_button);
            this.visualizer = this.findViewById(ViewIds.visualizer);
            this.recordLabel.setTypeface(this.typeface);
            this.visualizer.setColor(this.getResources().getColor(ThemeHelper.lightThemeIds[this.themeColourPosition]));
            this.startRecordButton.setBackgroundTintList(ColorStateList.valueOf(this.getResources().getColor(ThemeHelper.lightThemeIds[this.themeColourPosition])));
            this.stopRecordButton.setBackgroundTintList(ColorStateList.valueOf(this.getResources().getColor(ThemeHelper.lightThemeIds[this.themeColourPosition])));
            // Recording asks for the microphone with recordPending true. Once granted, it blurs
            // the fields, hides the keyboard, shows the recording UI and starts recording, the
            // same steps onMicrophoneGranted takes.
            this.startRecordButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EditNotesActivity.this.recordPending = true;
                            PermissionHelper.requestMicrophonePermission(
                                    EditNotesActivity.this,
                                    new PermissionHelper.PermissionCallback() {
                                        @Override
                                        public void onGranted() {
                                            try {
                                                EditNotesActivity.this.titleField.setFocusable(false);
                                                EditNotesActivity.this.messageField.clearFocus();
                                                InputMethodManager imm = (InputMethodManager) EditNotesActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                                imm.hideSoftInputFromWindow(EditNotesActivity.this.messageField.getWindowToken(), 0);
                                                EditNotesActivity.this.showRecordingUi();
                                                try {
                                                    EditNotesActivity.this.startRecording();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                            );


                        }
                    }
            );

            this.stopRecordButton.setOnClickListener((v) -> onStopRecordClick(v));
            this.recordLabel.setOnClickListener((v) -> onRecordToggleClick(v));

            this.dateText = this.findViewById(ViewIds.date_text);
            this.titleHint = this.findViewById(ViewIds.title_label);
            this.galleryRecyclerView = findViewById(ViewIds.gallery_list);
            this.recordRecyclerView = findViewById(ViewIds.recording_list);
            this.photoLayout = findViewById(ViewIds.photo_layout);
            this.stickerImage = findViewById(ViewIds.sticker_image);
            // One span, vertical: the recordings make a single column.
            this.recordRecyclerView.setLayoutManager(new GridLayoutManager(this.getApplicationContext(), 1, RecyclerView.VERTICAL, false));
            this.stickerButton = findViewById(ViewIds.sticker_button);
            RelativeLayout photoButton = findViewById(ViewIds.photo_button);
            View divider = this.findViewById(ViewIds.divider);
            this.clearStickerButton = this.findViewById(ViewIds.clear_sticker_button);
            this.clearStickerButton.setOnClickListener((v) -> onClearStickerClick(v));

            TextView message_title = this.findViewById(ViewIds.message_label);
            this.titleField = this.findViewById(ViewIds.title_field);
            this.messageField = this.findViewById(ViewIds.message_field);

            String voiceName;
            // Shows the title label while typing adds characters. count is the number inserted by
            // this change, so a change that only deletes hides the label even if text is left.
            this.titleField.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        if (count > 0) {
                            EditNotesActivity.this.titleHint.setVisibility(View.VISIBLE);
                        } else {
                            EditNotesActivity.this.titleHint.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            ScrollView scrollView = this.findViewById(ViewIds.scroll_view);
            // Touches on the scroll view blur the fields through onTitleTouch.
            scrollView.setOnTouchListener(
                    (motionView, motionEvent) -> this.onTitleTouch(motionView, motionEvent)
            );

            this.titleField.setOnTouchListener(
                    (motionView, motionEvent) -> this.onTitleFocusTouch(motionView, motionEvent)
            );

            this.messageField.setOnTouchListener(
                    (motionView, motionEvent) -> this.onMessageTouch(motionView, motionEvent)
            );


            this.dateText.setTextSize(this.fontSize);
            this.dateText.setTypeface(this.typeface);
            this.titleHint.setTextColor(this.getResources().getColor(ThemeHelper.lightThemeIds[this.themeColourPosition]));
            this.titleHint.setTextSize(this.fontSize);
            this.titleHint.setTypeface(this.typeface);
            this.titleHint.setText(baseContext.getString(StringResources.title_label));
            TextView galleryText = findViewById(ViewIds.gallery_text);
            galleryText.setTypeface(this.typeface);
            message_title.setTextColor(this.getResources().getColor(ThemeHelper.lightThemeIds[this.themeColourPosition]));
            message_title.setTextSize(this.fontSize);
            message_title.setTypeface(this.typeface);
            message_title.setText(baseContext.getString(StringResources.message_label));
            this.titleField.setTextSize(this.fontSize);
            this.titleField.setTypeface(this.typeface);
            this.titleField.setHint(baseContext.getString(StringResources.title_hint));
            this.messageField.setTextSize(this.fontSize);
            this.messageField.setTypeface(this.typeface);
            this.messageField.setHint(baseContext.getString(StringResources.message_hint));
            this.speechText.setTypeface(this.typeface);

            // The clear control shows only while the message has text; an empty field hides it.
            FrameLayout clearMessageButton = this.findViewById(ViewIds.clear_button);
            this.messageField.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        if (s.length() != 0) {
                            clearMessageButton.setVisibility(View.VISIBLE);
                        } else {
                            clearMessageButton.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            clearMessageButton.setOnClickListener((v) -> onClearMessageClick(v));
            divider.setBackgroundColor(this.getResources().getColor(ThemeHelper.darkThemeIds[this.themeColourPosition]));
            // Left margin of one fiftieth of the screen width, so 1080 pixels gives 21.
            int wScreen = this.getResources().getDisplayMetrics().widthPixels;
            View photoArea = this.findViewById(ViewIds.photo_area);
            RelativeLayout.LayoutParams photoAreaParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            photoAreaParams.setMargins((int) ((float) wScreen / 50.0F), 0, 0, 0);
            // Keeps the photo area above the bottom bar.
            photoAreaParams.addRule(RelativeLayout.ABOVE, ViewIds.bottom_bar);
            photoArea.setLayoutParams(photoAreaParams);
            // Photos sit in one horizontal row; the recordings list is set up as one vertical
            // column above.
            this.galleryRecyclerView.setLayoutManager(new GridLayoutManager(this.getApplicationContext(), 1, RecyclerView.HORIZONTAL, false));
            // A fresh start in Edit mode copies the item's fields into the views. Any other mode
            // shows today's date.
            if (savedInstanceState == null) {
                if (this.openMode.equals("Edit")) {
                    try {
                        this.titleField.setText(this.editingItem.getTitle());
                        this.titleField.setSelection(this.titleField.getText().length());
                        // The title starts unfocusable so the keyboard does not open on it;
                        // onTitleFocusTouch makes it focusable again.
                        this.titleField.setFocusable(false);
                        this.messageField.setText(this.editingItem.getMessage());
                        if (this.editingItem.getMessage().length() > 0) {
                            this.messageField.setSelection(this.editingItem.getMessage().length());
                        }

                        this.stickerPosition = this.editingItem.getSticker_position();
                        // -1 hides the clear control and keeps the layout's sticker image; any
                        // other index shows that sticker.
                        if (stickerPosition == -1) {
                            this.clearStickerButton.setVisibility(View.INVISIBLE);
                        } else {
                            this.clearStickerButton.setVisibility(View.VISIBLE);
                            this.stickerImage.setImageResource(this.stickerIcons[this.stickerPosition]);
                        }

                        this.dateText.setText(this.editingItem.getDate());
                        this.titleField.setTypeface(this.typeface);
                        this.messageField.setTypeface(this.typeface);
                        this.photoPaths = this.editingItem.getPaths_list();
                        // A null paths list leaves the photo area hidden, and the adapter is built
                        // on null.
                        if (this.photoPaths != null) {
                            this.photoLayout.setVisibility(View.VISIBLE);
                        }

                        this.photoAdapter = new PhotoGridAdapter(this, this.photoPaths, "GalleryImagesInEditActivity", this.themeColourPosition);
                        this.photoAdapter.setOnDeleteListener(this);
                        this.galleryRecyclerView.setAdapter(this.photoAdapter);
                        // The voice path and name lists are read by the same index, so the name
                        // list must be at least as long as the path list.
                        if (this.editingItem.getVoicePaths_list().size() > 0) {
                            this.recordings = new ArrayList();

                            for (int i = 0; i < this.editingItem.getVoicePaths_list().size(); ++i) {
                                String voicePath = (String) this.editingItem.getVoicePaths_list().get(i);
                                voiceName = (String) this.editingItem.getVoiceName_list().get(i);
                                // Same short form as addRecording: the first two and last five
                                // characters of the name.
                                String shortName = voiceName.substring(0, 2) + ".." + voiceName.substring(voiceName.length() - 5);
                                Recording recording = new Recording();
                                recording.setPath(voicePath);
                                recording.setName(voiceName);
                                recording.setShortName(shortName);
                                this.recordings.add(recording);
                            }

                            // Without saved recordings, no adapter is made here; addRecording
                            // builds one on the first new recording.
                            this.recordAdapter = new RecordingAdapter(this, this.recordings, "edit", this.themeColourPosition, this.typeface, null, 0, false);
                            this.recordAdapter.setListener(this);
                            this.recordRecyclerView.setAdapter(this.recordAdapter);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Calendar calendar = Calendar.getInstance();
                        // A new entry starts with today's date, with the month zero-based as
                        // Calendar gives it.
                        this.showDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Re-creation puts back the title, date, message, sticker, photos and recordings
                // from the keys onSaveInstanceState wrote.
                try {
                    this.titleField.setText(savedInstanceState.getString("item_title"));
                    this.titleField.setSelection(this.titleField.getText().length());
                    this.dateText.setText(savedInstanceState.getString("item_date"));
                    String messageText = savedInstanceState.getString("item_message");
                    this.messageField.setText(messageText);
                    if (messageText != null && messageText.length() > 0) {
                        this.messageField.setSelection(messageText.length());
                    }

                    this.stickerPosition = savedInstanceState.getInt("emoji_position", -1);
                    if (stickerPosition != -1) {
                        this.clearStickerButton.setVisibility(View.VISIBLE);
                        this.stickerImage.setImageResource(this.stickerIcons[this.stickerPosition]);
                    } else {
                        this.clearStickerButton.setVisibility(View.INVISIBLE);
                    }

                    // A missing list becomes an empty one and the photo area stays hidden until
                    // photos are added.
                    this.photoPaths = savedInstanceState.getStringArrayList("photo_list");
                    if (this.photoPaths != null) {
                        this.photoLayout.setVisibility(View.VISIBLE);
                    } else {
                        this.photoPaths = new ArrayList();
                    }

                    this.photoAdapter = new PhotoGridAdapter(this, this.photoPaths, "GalleryImagesInEditActivity", this.themeColourPosition);
                    this.photoAdapter.setOnDeleteListener(this);
                    this.galleryRecyclerView.setAdapter(this.photoAdapter);
                    this.recordings = savedInstanceState.getParcelableArrayList("record_list");
                    // An adapter is made only for a non-empty restored list.
                    if ((this.recordings != null) && this.recordings.size() > 0) {
                        this.recordAdapter = new RecordingAdapter(this, this.recordings, "edit", this.themeColourPosition, this.typeface, null, 0, false);
                        this.recordAdapter.setListener(this);
                        this.recordRecyclerView.setAdapter(this.recordAdapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            this.dateText.setOnClickListener((v) -> onDateClick(v));
            saveButton.setOnClickListener((v) -> onSaveClick(v));
            this.stickerButton.setOnClickListener((v) -> onStickerClick(v));
            photoButton.setOnClickListener((v) -> onPhotoClick(v));
            this.snackbar.addCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar transientBottomBar, int event) {
                }

                @Override
                public void onShown(Snackbar transientBottomBar) {
                }
            });
            // Order here is the tutorial order and matches tutorialTexts: save, gallery, sticker,
            // record, speech.
            this.tutorialViews = new View[]{
                    saveButton, photoButton, this.stickerImage, this.startRecordButton, this.speechButton
            };
            // On first run, the content is disabled and the first prompt shown; nextTutorialStep
            // re-enables it after the last step.
            if (isFirst) {
                try {
                    this.setViewsEnabled(this.contentContainer, false);
                    View v = this.tutorialViews[this.tutorialIndex];
                    String tutorialText = this.tutorialTexts[this.tutorialIndex];
                    int tutorialSize = this.tutorialSizes[this.tutorialIndex];
                    this.showTutorialStep(v, tutorialText, tutorialSize);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Passes the adapter's current position to clickPlayAt before the base pause.
     */
    @Override
    protected void onPause() {
        try {
            if (this.recordAdapter != null) {
                this.recordAdapter.clickPlayAt(this.recordAdapter.position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A recording still running stops with the screen, so the recorder and its polling go too.
        if (this.mediaRecorder != null) {
            this.stopRecording();
        }
        super.onDestroy();
    }

    /**
     * Routes the answer to the system permission prompt through PermissionHelper. A storage or
     * photos grant opens the picker, and a microphone grant resumes recording or speech by
     * recordPending.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.handlePermissionResult(this, requestCode, permissions, grantResults, new PermissionHelper.PermissionResultListener() {
            @Override
            public void onPermissionGranted(PermissionHelper.PermissionType permissionType) {
            }

            // Same steps as openPhotoPicker, under the same request code 13.
            @Override
            public void onStorageGranted() {
                try {
                    if (EditNotesActivity.this.isFromActivity && EditNotesActivity.this.requestCode == -1) {
                        EditNotesActivity.this.requestCode = EditNotesActivity.this.getPendingRequestCode();
                    }

                    Intent intent = new Intent(EditNotesActivity.this, PhotoSelectionActivity.class);
                    intent.putExtra("Color", EditNotesActivity.this.themeColourPosition);
                    EditNotesActivity.this.launchActivityForResultWithOptions(13, intent, androidx.core.app.ActivityOptionsCompat.makeSceneTransitionAnimation(EditNotesActivity.this));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onPhotosGranted() {
                try {
                    if (EditNotesActivity.this.isFromActivity && EditNotesActivity.this.requestCode == -1) {
                        EditNotesActivity.this.requestCode = EditNotesActivity.this.getPendingRequestCode();
                    }

                    Intent intent = new Intent(EditNotesActivity.this, PhotoSelectionActivity.class);
                    intent.putExtra("Color", EditNotesActivity.this.themeColourPosition);
                    EditNotesActivity.this.launchActivityForResultWithOptions(13, intent, androidx.core.app.ActivityOptionsCompat.makeSceneTransitionAnimation(EditNotesActivity.this));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onNotificationGranted() {
            }

            // recordPending true resumes recording with the steps from the record button; false
            // starts speech input.
            @Override
            public void onMicrophoneGranted() {
                if (EditNotesActivity.this.recordPending) {
                    try {
                        EditNotesActivity.this.titleField.setFocusable(false);
                        EditNotesActivity.this.messageField.clearFocus();
                        InputMethodManager imm = (InputMethodManager) EditNotesActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(EditNotesActivity.this.messageField.getWindowToken(), 0);
                        EditNotesActivity.this.showRecordingUi();
                        try {
                            EditNotesActivity.this.startRecording();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    EditNotesActivity.this.startSpeechToText();
                }

            }
        });
    }

    /**
     * Reapplies the task description with the theme colour on each resume.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try {
            ScreenUtils.applyTaskDescription(this, this.baseContext, this.themeColourPosition);
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Writes the keys onCreate reads back on re-creation. The text keys are "item_title",
     * "item_date" and "item_message", the sticker is "emoji_position", and the lists are
     * "photo_list" and "record_list".
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        try {

            outState.putString("isFrom", this.openMode);
            outState.putBoolean("isFromActivity", this.isFromActivity);
            // Stores the already incremented id, which is why onCreate does not add one on
            // restore.
            outState.putInt("uniqueItemIdToBeAssigned", this.newItemId);
            outState.putInt("emoji_position", this.stickerPosition);
            outState.putInt("base_request_code", this.requestCode);
            outState.putSerializable("item", this.editingItem);
            if (this.dateText.getText() != null) {
                outState.putString("item_date", this.dateText.getText().toString());
            }

            if (this.titleField.getText() != null) {
                outState.putString("item_title", this.titleField.getText().toString());
            }

            if (this.messageField.getText() != null) {
                outState.putString("item_message", this.messageField.getText().toString());
            }

            // Puts photoPaths in as a string list, so it must hold only path strings.
            outState.putStringArrayList("photo_list", this.photoPaths);
            outState.putParcelableArrayList("record_list", this.recordings);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the sticker sheet: one row per stickerIcons entry with its icon, label and a radio
     * button. A tap on the row or the radio records the choice and applies it to the activity.
     */
    private class StickerAdapter extends RecyclerView.Adapter {
        private final Context context;
        private int selectedIndex;
        private final int textSize;
        private final String[] labels;

        StickerAdapter(Context context, int initialIndex, int fontSize) {
            this.context = context;
            this.selectedIndex = initialIndex;
            byte fontSizeFinal;
            // Label size from the app font size: 12 gives 10, 14 gives 12, 16 gives 14, and any
            // other value gives 9.
            switch (fontSize) {
                case 12:
                    fontSizeFinal = 10;
                    break;
                case 14:
                    fontSizeFinal = 12;
                    break;
                case 16:
                    fontSizeFinal = 14;
                    break;
                default:
                    fontSizeFinal = 9;
            }

            this.textSize = fontSizeFinal;
            // Labels are indexed like stickerIcons, so the array must have at least 20 entries.
            this.labels = EditNotesActivity.this.baseContext.getResources().getStringArray(ArrayRes.sticker_labels);
        }


        /**
         * Binds one row. The radio is checked only for selectedIndex, so after
         * notifyDataSetChanged exactly the chosen row shows as selected.
         */
        public void bindSticker(EditNotesActivity.StickerAdapter.StickerViewHolder holder, int position) {
            try {
                holder.icon.setImageResource(EditNotesActivity.this.stickerIcons[position]);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

            holder.icon.setContentDescription(this.labels[position]);
            holder.label.setText(this.labels[position]);
            holder.label.setTextSize(this.textSize);
            holder.label.setTypeface(EditNotesActivity.this.typeface);
            holder.itemView.setOnClickListener((v) -> this.onStickerClick(position, v));

            holder.radioButton.setOnClickListener((v) -> this.onStickerRadioClick(position, v));
            holder.radioButton.setChecked(this.selectedIndex == position);
        }

        /**
         * Records the choice in the adapter and the activity, redraws the radios, then closes the
         * sheet and shows the sticker 250 ms later.
         */
        private void onStickerClick(int position, View view) {
            try {
                EditNotesActivity.this.clearStickerButton.setVisibility(View.VISIBLE);
                this.selectedIndex = position;
                EditNotesActivity.this.stickerPosition = position;
                this.notifyDataSetChanged();
                new Handler(Looper.getMainLooper()).postDelayed(() -> applyStickerFromTap(position), 250L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void applyStickerFromTap(int position) {
            EditNotesActivity.this.stickerSheet.dismiss();
            EditNotesActivity.this.stickerImage.setImageResource(EditNotesActivity.this.stickerIcons[position]);
        }

        /**
         * The radio button takes the same steps as a tap on the row.
         */
        private void onStickerRadioClick(int position, View view) {
            try {
                EditNotesActivity.this.clearStickerButton.setVisibility(View.VISIBLE);
                this.selectedIndex = position;
                EditNotesActivity.this.stickerPosition = position;
                this.notifyDataSetChanged();
                new Handler(Looper.getMainLooper()).postDelayed(() -> applyStickerFromRadio(position), 250L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        private void applyStickerFromRadio(int position) {
            EditNotesActivity.this.stickerSheet.dismiss();
            EditNotesActivity.this.stickerImage.setImageResource(EditNotesActivity.this.stickerIcons[position]);
        }


        @Override
        public EditNotesActivity.StickerAdapter.StickerViewHolder
        onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(this.context).inflate(LayoutIds.item_sticker, parent, false);
            return new EditNotesActivity.StickerAdapter.StickerViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // One row per sticker drawable: 20.
            return EditNotesActivity.this.stickerIcons.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
            this.bindSticker((EditNotesActivity.StickerAdapter.StickerViewHolder) h, position);
        }

        class StickerViewHolder extends RecyclerView.ViewHolder {
            private final ImageView icon;
            private final TextView label;
            private final RadioButton radioButton;

            StickerViewHolder(View view) {
                super(view);
                this.icon = (ImageView) view.findViewById(ViewIds.sticker_icon);
                this.label = (TextView) view.findViewById(ViewIds.sticker_label);
                this.radioButton = (RadioButton) view.findViewById(ViewIds.sticker_radio);
            }
        }
    }

}
