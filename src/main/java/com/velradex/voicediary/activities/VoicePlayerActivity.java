/*
 * Shows the recordings passed in the launching intent as pages of a ViewPager, with one
 * PlayerFragment per recording. The page the user lands on plays automatically, and the previous
 * and next arrows are dimmed at the ends of the list. On first creation the list, start position
 * and caller's request code come from the intent and BaseActivity's static field; after recreation
 * they come from the bundle that onSaveInstanceState writes. A single OnPageChangeListener resets
 * the player of the page being left, tracks position and previousPosition, and starts playback.
 * Deleting through confirmDelete removes both the file and the list entry, and once anything is
 * deleted the updated list is returned to the caller through setResult.
 */
package com.velradex.voicediary.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.preferences.PreferencesHelper;

import app.diary.ui.FragmentListAdapter;
import app.diary.ui.PlaylistAdapter;
import app.player.PlayerFragment;
import app.support.FontFiles;
import app.support.ThemeHelper;
import resources.Drawables;
import resources.Layouts;
import resources.Strings;
import app.resources2.ViewIds;

import com.velradex.voicediary.audiorecorder.CustomViewPager;
import com.velradex.voicediary.audiorecorder.Recording;
import com.velradex.voicediary.utils.ScreenUtils;

import media.MediaScanner;
import app.graphics.DrawableTint;

import app.fonts.FontCategoryConstants;
import app.fonts.FontCategoryHelper;

import java.io.File;
import java.util.ArrayList;

// Activity that shows the recordings in a paged player
public class VoicePlayerActivity extends BaseActivity implements PlaylistAdapter.RecordingSelectListener {

    /**
     * Assigned in onCreate only when there is at least one recording; scrollToItem invokes it
     * directly to get the same handling as a real page change.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Index passed to the last onPageSelected call, compared with the new index to decide which
     * fragment's player to reset.
     */
    private int previousPosition;

    /**
     * Stays true for the life of a recreated instance and suppresses the initial scrollToItem,
     * whereas restored is cleared by the first page selection after recreation.
     */
    private boolean isRestored;
    private int themeColorPosition;
    private int fontSize;
    private Typeface typeface;
    private boolean restored;
    /**
     * Taken from the caller and handed back unchanged in the result intent.
     */
    private int itemPosition;
    /**
     * Set once any recording is deleted; only then do back navigation and deleting the last
     * recording return the updated list with setResult.
     */
    private boolean deleted;


    /**
     * Caller's request code, read from BaseActivity's shared static field on first creation and
     * saved across recreation. goToHome writes it back into that field before setResult, so the
     * calling BaseActivity reads the code it launched with.
     */
    private int baseRequestCode = -1;

    // method to delete a specific recording
    private void deleteRecording(String filePath) {
        try {
            // first check if the file exists
            final File file = new File(filePath);
            if (file.exists()) {

                // The MediaScanner below is constructed with the path whether or not the file
                // existed.
                file.delete();

            }

            new MediaScanner(getApplicationContext(), filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Raw list of Recording parcelables. It is sent to each fragment and returned to the caller,
     * so a removal here changes what the caller receives.
     */
    private ArrayList recordings;
    private CustomViewPager viewPager;
    private FragmentListAdapter pagerAdapter;
    /**
     * Index of the page currently shown; updated by onPageSelected.
     */
    private int position;

    /**
     * Fragment being acted on; most methods reassign it from pagerAdapter.getItem before use,
     * because the index it belongs to changes with paging and deletion.
     */
    private PlayerFragment currentFragment;

    /**
     * Picks the arrow state from position and runs it delay ms later on a Handler; the posted
     * action reads currentFragment when it runs. Example with 5 recordings: position 0 dims prev,
     * 4 dims next, 2 shows both. A single recording sits at position 0, so the first branch runs
     * and dims both arrows.
     */
    private void resetArrows(int delay) {
        if (position == 0) {
            new Handler().postDelayed(this::dimArrowsForFirstPage, delay);
        } else if (position == recordings.size() - 1) {
            new Handler().postDelayed(this::dimArrowsForLastPage, delay);
        } else {
            new Handler().postDelayed(this::showArrows, delay);
        }
    }

    /**
     * Half opacity marks the next arrow as unavailable; with one recording the only page is both
     * first and last, so prev is dimmed too.
     */
    private void dimArrowsForLastPage() {
        try {
            if (currentFragment.nextButton != null) {
                currentFragment.nextButton.setAlpha(0.5f);
            }
            if (recordings.size() == 1) {
                if (currentFragment.prevButton != null) {
                    currentFragment.prevButton.setAlpha(0.5f);
                }
                if (currentFragment.nextButton != null) {
                    currentFragment.nextButton.setAlpha(0.5f);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Middle pages have both neighbours, so both arrows return to full opacity.
     */
    private void showArrows() {
        try {
            if (currentFragment.prevButton != null) {
                currentFragment.prevButton.setAlpha(1.0f);
            }
            if (currentFragment.nextButton != null) {
                currentFragment.nextButton.setAlpha(1.0f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of dimArrowsForLastPage for index 0.
     */
    private void dimArrowsForFirstPage() {
        try {
            if (currentFragment.prevButton != null) {
                currentFragment.prevButton.setAlpha(0.5f);
            }
            if (recordings.size() == 1) {
                if (currentFragment.prevButton != null) {
                    currentFragment.prevButton.setAlpha(0.5f);
                }
                if (currentFragment.nextButton != null) {
                    currentFragment.nextButton.setAlpha(0.5f);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scrollToItem() {
        // The initial setCurrentItem in onCreate runs before this listener is added, so this
        // manual call gives the starting page the same reset and auto-play as a swipe.
        pageChangeListener.onPageSelected(position);
    }


    // method to return the updated list to the previous screen and finish
    private void goToHome() {
        try {
            final Intent intent = new Intent();
            // Sends the list with any deletions applied, plus the untouched itemPosition, back
            // with RESULT_OK.
            intent.putParcelableArrayListExtra("list", recordings);
            intent.putExtra("itemPosition", itemPosition);
            // Restores the caller's code into the shared static field, which this activity's own
            // launches may have overwritten.
            setPendingRequestCode(baseRequestCode);
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Set to true in onBackPressed whenever the press is not consumed by pausing playback.
     */
    public boolean backPressed;


    // Recording select listener
    @Override
    public void onRecordingSelected(int pos) {
        try {
            // Tapping another playlist entry changes page and leaves playback to onPageSelected;
            // tapping the entry already shown fires no page change, so playback is started here
            // directly.
            if (previousPosition != pos) {
                // Marks that the user has navigated, so the next back press first pauses a playing
                // fragment instead of leaving.
                paged = true;
                viewPager.setCurrentItem(pos);
                resetArrows(200);
            } else {
                currentFragment = (PlayerFragment) pagerAdapter.getItem(pos);
                resetArrows(400);
                if (!currentFragment.playing) {
                    currentFragment.clickPlayButton();
                    currentFragment.playing = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Set by onRecordingSelected and cleared by the next onBackPressed.
     */
    private boolean paged;

    public void goToNextPage() {
        try {
            // At the last page num equals the size and nothing happens; for example, with 3
            // recordings at position 2, num is 3, which is not below 3.
            final int num = position + 1;
            if (num < recordings.size()) {
                // No animation; onPageSelected still fires and starts playback of the new page.
                viewPager.setCurrentItem(position + 1, false);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    public void goToPreviousPage() {
        try {
            final int num = position - 1;

            // At position 0 num is -1, so the call is skipped.
            if (num >= 0) {

                viewPager.setCurrentItem(position - 1, false);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Builds a titleless dialog from the delete layout, styled with the passed font size, typeface
     * and theme colour. Both buttons act after a 250 ms delay on the main looper; confirming
     * performs the deletion.
     */
    public void showDeleteDialog(int fontSize, Typeface typeface, int themeColorPosition) {
        try {
            Dialog customDialog = null;
            customDialog = new Dialog(this);
            customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (customDialog.getWindow() != null) {
                customDialog.getWindow().setBackgroundDrawableResource(Drawables.dialogBackground);
            }

            LayoutInflater li = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = li.inflate(Layouts.deleteDialog, null);

            TextView deleteHeader = v.findViewById(ViewIds.deleteHeader);
            TextView deleteText = v.findViewById(ViewIds.deleteText);
            TextView noDeleteText = v.findViewById(ViewIds.noDeleteText);
            FrameLayout buttonDelete = v.findViewById(ViewIds.buttonDelete);
            FrameLayout btnNoDelete = v.findViewById(ViewIds.btnNoDelete);
            ConstraintLayout constraintLayout = v.findViewById(ViewIds.deleteBackground);
            ConstraintLayout deleteDialog = v.findViewById(ViewIds.deleteDialog);
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels;

            // The dialog takes 90% of the screen width, and its height is half the width plus 50;
            // for a 1080 px screen that is 1080 - 108 = 972 px wide and 590 px high.
            int dialogWidth = width - (width / 10);

            // Posted, so the size is applied only after customDialog.show() below has attached the
            // view.
            deleteDialog.post(() -> {
                try {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dialogWidth, (width / 2) + 50);
                    deleteDialog.setLayoutParams(layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });


            deleteText.setTextSize(fontSize);
            deleteText.setTypeface(typeface);

            noDeleteText.setTextSize(fontSize);
            noDeleteText.setTypeface(typeface);

            deleteHeader.setTextSize(fontSize);
            deleteHeader.setTypeface(typeface);

            final Drawable newDrawable = constraintLayout.getBackground();

            // The background and both button texts use the light variant of the theme colour at
            // themeColorPosition.
            DrawableTint.tint(newDrawable, ContextCompat.getColor(this, ThemeHelper.lightThemeIds[themeColorPosition]));

            deleteText.setTextColor(getResources().getColor(ThemeHelper.lightThemeIds[themeColorPosition]));
            noDeleteText.setTextColor(getResources().getColor(ThemeHelper.lightThemeIds[themeColorPosition]));


            customDialog.setContentView(v);
            customDialog.show();
            // Header text is set after show, once the view is on screen.
            deleteHeader.setText(getString(Strings.deleteHeader));

            Dialog finalCustomDialog = customDialog;
            btnNoDelete.setOnClickListener(view -> {
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(() -> dismiss(finalCustomDialog), 250);
            });


            buttonDelete.setOnClickListener(view -> {
                final Handler handler = new Handler(Looper.getMainLooper());
                // The order matters: the fragment's player is reset before its file is deleted,
                // and the list entry is removed before the fragment, so position then indexes the
                // recording that followed. For example, deleting index 1 of 4 leaves the former
                // index 2 at index 1, and it starts playing.
                handler.postDelayed(() -> {
                    try {
                        if (finalCustomDialog.isShowing()) {
                            finalCustomDialog.dismiss();
                        }
                        deleted = true;
                        currentFragment = (PlayerFragment) pagerAdapter.getItem(position);
                        currentFragment.resetPlayer();
                        deleteRecording(((Recording) recordings.get(position)).getPath());
                        recordings.remove(position);
                        pagerAdapter.removeFragment(currentFragment);
                        pagerAdapter.notifyDataSetChanged();

                        // Same arrow rules as resetArrows. Example: after deleting index 1 of 4, 3
                        // remain and position 1 is a middle page, so both arrows go to full
                        // opacity.
                        if (recordings.size() > 0) {
                            currentFragment = (PlayerFragment) pagerAdapter.getItem(position);
                            if (!currentFragment.playing) {
                                currentFragment.clickPlayButton();
                                currentFragment.playing = true;
                            }
                            if (position == 0) {
                                new Handler().postDelayed(() -> {
                                    currentFragment.prevButton.setAlpha(0.5f);
                                    if (recordings.size() == 1) {
                                        currentFragment.nextButton.setAlpha(0.5f);
                                    }
                                }, 200);
                            } else if (position == recordings.size() - 1) {


                                new Handler().postDelayed(() -> currentFragment.nextButton.setAlpha(0.5f), 200);

                            } else {
                                new Handler().postDelayed(() -> {
                                    currentFragment.prevButton.setAlpha(1f);
                                    currentFragment.nextButton.setAlpha(1f);
                                }, 200);


                            }

                        }
                        // Deleting the last remaining recording returns the now-empty list to the
                        // caller and closes the player.
                        if (recordings.size() == 0) {
                            if (deleted) {
                                final Intent intent = new Intent();
                                intent.putParcelableArrayListExtra("list", recordings);
                                intent.putExtra("itemPosition", itemPosition);
                                setPendingRequestCode(baseRequestCode);
                                setResult(RESULT_OK, intent);
                            }

                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }, 250);

            });


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Static helper for the no-delete button; checking isShowing avoids dismissing a dialog that
     * is already closed.
     */
    private static void dismiss(Dialog finalCustomDialog) {
        try {
            if (finalCustomDialog.isShowing()) {
                finalCustomDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSwipeEnabled(boolean enabled) {
        // Delegates to CustomViewPager to turn swiping on or off.
        viewPager.setPagingEnabled(enabled);
    }

    @Override
    public void onBackPressed() {
        try {
            // After a page change, the first back press only pauses a playing fragment and returns
            // early; paged is cleared first, so the next press leaves.
            if (paged) {
                paged = false;

                currentFragment = (PlayerFragment) pagerAdapter.getItem(position);

                if (currentFragment.playing) {
                    currentFragment.pausePlayback();
                    return;
                }
                backPressed = true;
                // Without a deletion no result is set here; super.onBackPressed then finishes the
                // activity.
                if (deleted) {
                    goToHome();
                }
            } else {
                backPressed = true;
                if (deleted) {
                    goToHome();
                }
            }

            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // on Activity create fetch and set up all variables passed from the previous screen
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs outside the try, so the layout is set even if reading preferences or fonts fails.
        setContentView(Layouts.activityVoicePlayer);
        try {
            final SharedPreferences preferences = PreferencesHelper.getPreferences(getApplicationContext());
            // Unset preferences fall back to theme index 0, font index 0 and font size 14.
            themeColorPosition = preferences.getInt("themeColour_position", 0);

            // setting status bar colour
            final int colour = getResources().getColor(ThemeHelper.lightThemeIds[themeColorPosition]);
            ScreenUtils.setStatusBarColor(this, colour);

            final int fontIndex = preferences.getInt("font_style_clicked_position", 0);
            fontSize = preferences.getInt("font_size", 14);

            // The font category selects which FontFiles table fontIndex indexes; any value other
            // than ALL or DEFAULT uses the featured table.
            final String language = FontCategoryHelper.getCategory(this);

            String fontFolder = "fonts/";

            if (language.equals(FontCategoryConstants.ALL)) {
                typeface = Typeface.createFromAsset(
                        getAssets(),
                        fontFolder + FontFiles.allFontFiles[fontIndex]);
            } else if (language.equals(FontCategoryConstants.DEFAULT)) {
                typeface = Typeface.createFromAsset(
                        getAssets(),
                        fontFolder + FontFiles.defaultFontFiles[fontIndex]);
            } else {
                typeface = Typeface.createFromAsset(
                        getAssets(),
                        fontFolder + FontFiles.featuredFontFiles[fontIndex]);
            }
            viewPager = findViewById(ViewIds.viewPager);

            pagerAdapter = new FragmentListAdapter(
                    getSupportFragmentManager());

            Fragment playerFragment;

            // One eighth of the screen height; for example, 2400 px gives 300 px, which is passed
            // to each fragment.
            final int height = getResources().getDisplayMetrics().heightPixels / 8;

            if (savedInstanceState == null) {
                // Reads the caller's request code from the shared static field while it still
                // holds the value the caller set before launching.
                if (baseRequestCode == -1) {
                    baseRequestCode = getPendingRequestCode();
                }
                restored = false;
                final Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    // Without extras, recordings stays null and no pages or listener are created.
                    recordings = extras.getParcelableArrayList("list");
                    position = extras.getInt("selectedPosition");
                    itemPosition = extras.getInt("itemPosition");

                }

            } else {
                // Recreated instance: restores everything written by onSaveInstanceState,
                // including the request code, since the static field may have changed in the
                // meantime.
                isRestored = true;
                baseRequestCode = savedInstanceState.getInt("base_request_code", -1);

                restored = true;
                recordings = savedInstanceState.getParcelableArrayList("array_list");
                position = savedInstanceState.getInt("position");
                previousPosition = savedInstanceState.getInt("previous_position");
                itemPosition = savedInstanceState.getInt("selectedItemPosition");
                deleted = savedInstanceState.getBoolean("deleted");
            }


            // check if there are recordings here
            if (recordings != null && recordings.size() > 0) {
                for (int i = 0; i < recordings.size(); i++) {
                    // One fragment per recording, each given its own recording together with the
                    // display settings and the whole list.
                    playerFragment = PlayerFragment.newInstance();
                    final Bundle bundle = new Bundle();
                    bundle.putParcelable("record", (Parcelable) recordings.get(i));

                    // pass the display settings to the fragment
                    bundle.putInt("themeColorPosition", themeColorPosition);
                    bundle.putInt("fontSize", fontSize);
                    bundle.putInt("height", height);
                    bundle.putInt("fontSelectedPosition", fontIndex);
                    bundle.putParcelableArrayList("totalList", recordings);
                    bundle.putString("currentLanguage", language);

                    playerFragment.setArguments(bundle);
                    pagerAdapter.addFragment(playerFragment);
                }
                viewPager.setAdapter(pagerAdapter);

                // Runs before the listener is added, so no playback starts here; scrollToItem
                // provides that later.
                viewPager.setCurrentItem(position, false);

                pageChangeListener = new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }

                    // restart this activity on the current position
                    private void refresh() {
                        try {
                            // Relaunches with the same intent, now carrying the current list and
                            // position, so the new instance starts as a first creation and
                            // auto-plays that page. Zero transitions and
                            // FLAG_ACTIVITY_NO_ANIMATION keep the swap invisible.
                            final Intent intent = getIntent();

                            intent.putParcelableArrayListExtra("list", recordings);
                            intent.putExtra("selectedPosition", position);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            finish();
                            overridePendingTransition(0, 0);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageSelected(int selectedPosition) {
                        try {
                            // Handles both real page changes and the manual call from
                            // scrollToItem.
                            position = selectedPosition;

                            // Resets the player of the page being left. On the first call
                            // previousPosition is still 0 or the saved value, so with a start page
                            // of 2 the fragment at index 0 is reset.
                            if (previousPosition != position) {
                                try {
                                    currentFragment = (PlayerFragment) pagerAdapter.getItem(previousPosition);
                                    currentFragment.resetPlayer();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            currentFragment = (PlayerFragment) pagerAdapter.getItem(position);

                            // Forced to false so the check below starts playback of the new page,
                            // unless this is the first selection after recreation.
                            currentFragment.playing = false;

                            resetArrows(200);

                            // The first selection after recreation resets the fragment's motion
                            // and restarts the activity 300 ms later through refresh instead of
                            // playing.
                            if (restored) {
                                restored = false;
                                currentFragment.resetMotion();
                                final Handler handler = new Handler(Looper.getMainLooper());
                                handler.postDelayed(this::refresh, 300);
                            } else if (!currentFragment.playing) {
                                currentFragment.clickPlayButton();
                                currentFragment.playing = true;
                            }

                            // Recorded last, so the next selection knows which fragment to reset.
                            previousPosition = selectedPosition;


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                viewPager.addOnPageChangeListener(pageChangeListener);

                // A recreated instance skips this, so its restart through refresh waits for the
                // next page selection.
                if (!isRestored) {
                    viewPager.post(this::scrollToItem);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // setting task description
        try {
            // Uses the font-wrapped context kept by BaseActivity.
            ScreenUtils.applyTaskDescription(this, baseContext, themeColorPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResultReceived(Intent data, int requestCode, int resultCode) {
        // Only request code 4999 combined with RESULT_CANCELED is handled; every other result is
        // ignored.
        if (requestCode == 4999 && resultCode == RESULT_CANCELED) {
            try {

                // go back to the launcher screen

                final Intent recordingsIntent = new Intent(getApplicationContext(), LauncherActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings an existing LauncherActivity in the task to the
                // front and removes the activities above it, instead of stacking a new copy.
                recordingsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                recordingsIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(recordingsIntent);
                finish();
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }


    }

    @Override
    protected Boolean shouldHandleResult() {
        // Returning true makes BaseActivity register the result launcher in onCreate.
        return true;
    }

    public void confirmDelete() {
        try {
            // Stops playback on the current page before asking, and passes the display settings
            // loaded in onCreate to the dialog.
            currentFragment = (PlayerFragment) pagerAdapter.getItem(position);
            currentFragment.stopIfPlaying();
            showDeleteDialog(fontSize, typeface, themeColorPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onSaveInstanceState(Bundle toSave) {
        super.onSaveInstanceState(toSave);
        try {
            // Writes the same keys that the restore branch of onCreate reads back.
            toSave.putParcelableArrayList("array_list", recordings);
            toSave.putInt("position", position);
            toSave.putInt("previous_position", previousPosition);
            toSave.putInt("selectedItemPosition", itemPosition);
            toSave.putInt("base_request_code", baseRequestCode);
            toSave.putBoolean("deleted", deleted);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
