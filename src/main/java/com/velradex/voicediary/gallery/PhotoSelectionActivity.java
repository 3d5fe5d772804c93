/*
 * Lets the user pick photos from a GalleryPanel and returns the picks as PhotoItem objects to the
 * caller. The panel reports each pick and removal through onPhotoSelected and onPhotoDeselected,
 * which update the count label and the selectedPhotos list; the done button returns that list as
 * the result. Album index, three scroll states and the selected URI strings go into the saved
 * instance state and are handed to a new panel on recreation. A granted media permission, from the
 * dialog or the settings screen, rebuilds the panel through reloadGallery. Text size and a
 * typeface chosen from preferences style the count label and a custom snackbar.
 */
package com.velradex.voicediary.gallery;

import android.Manifest;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.fonts.FontCategoryConstants;
import app.fonts.FontCategoryHelper;
import app.preferences.PreferencesHelper;
import app.resources.MaterialIdRes;
import app.resources2.ColorResources;
import app.resources2.StringResources;
import app.resources2.LayoutIds;
import app.resources2.ViewIds;
import app.screens.ScreenSetup;
import app.screens.config.SetupConfig;
import app.screens.config.SetupDefaults;
import app.support.FontFiles;
import app.support.SdkVersion;
import app.support.ThemeHelper;

import com.google.android.material.snackbar.Snackbar;
import com.velradex.voicediary.activities.BaseActivity;
import com.velradex.voicediary.activities.ImageCropActivity;
import com.velradex.voicediary.activities.LauncherActivity;
import com.velradex.voicediary.image.PhotoItem;
import com.velradex.voicediary.utils.ScreenUtils;

import java.util.ArrayList;

public class PhotoSelectionActivity extends BaseActivity {

    private ConstraintLayout permissionLayout;
    private TextView countTextView;
    private ImageView doneButton;
    private ConstraintLayout contentLayout;
    /**
     * Scroll states restored from the saved bundle, or null on a fresh start; they are only passed
     * on to GalleryPanel.
     */
    private Parcelable recyclerPosition;
    private Parcelable gridPosition;
    private Parcelable selectedRecyclerPosition;
    private int fontSize;
    private int fontStylePosition;
    private Typeface typeface;
    private GalleryPanel gallery;
    /**
     * Album index restored from the saved bundle; 0 opens the first album.
     */
    private int albumPosition = 0;
    /**
     * Holds PhotoItem objects added and removed by the selection callbacks; this is the list
     * returned to the caller and passed to the crop screen.
     */
    private ArrayList selectedPhotos = new ArrayList();
    private TextView snackbarText;
    /**
     * URI strings of selected photos restored from the saved bundle; onCreate replaces null with
     * an empty list before building the panel.
     */
    private ArrayList selectedList = null;
    private ImageView cancelButton;
    /**
     * Null until reloadGallery stores the panel's current bucket id, so a rebuilt panel opens the
     * same album.
     */
    private String albumName = null;
    private Snackbar snackbar;
    private int themeColourPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPreferences = PreferencesHelper.getPreferences(getApplicationContext());
        // Index into both ThemeHelper.lightThemeIds and darkThemeIds; 0 is used when no theme was
        // stored.
        themeColourPosition = sharedPreferences.getInt("themeColour_position", 0);
        ScreenUtils.setStatusBarColor(this, getResources().getColor(ThemeHelper.lightThemeIds[themeColourPosition]));
        ThemeHelper.applyTheme(this, themeColourPosition);
        setContentView(LayoutIds.activity_photo_selection);
        try {
            contentLayout = findViewById(ViewIds.content_layout);
            LinearLayout containerLayout = findViewById(ViewIds.container_layout);
            if (savedInstanceState != null) {
                albumPosition = savedInstanceState.getInt("albumPosition", 0);
                recyclerPosition = savedInstanceState.getParcelable("rPosition");
                gridPosition = savedInstanceState.getParcelable("gridPosition");
                selectedRecyclerPosition = savedInstanceState.getParcelable("selectedRecyclerPosition");
                selectedList = savedInstanceState.getStringArrayList("selectedList");

            }
            fontSize = sharedPreferences.getInt("font_size", 14);
            fontStylePosition = sharedPreferences.getInt("font_style_clicked_position", 0);
            // The font category decides which FontFiles array the stored style position indexes,
            // for example ALL with position 0 loads allFontFiles[0]. An index outside that array
            // throws, and the outer catch then skips the rest of the setup (buttons, panel and
            // snackbar).
            final String languageName = FontCategoryHelper.getCategory(this);
            if (languageName.equals(FontCategoryConstants.ALL)) {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/" + FontFiles.allFontFiles[this.fontStylePosition]);
            } else if (languageName.equals(FontCategoryConstants.DEFAULT)) {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/" + FontFiles.defaultFontFiles[this.fontStylePosition]);
            } else {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/" + FontFiles.featuredFontFiles[this.fontStylePosition]);
            }
            CardView allowCardView = findViewById(ViewIds.allow_card);
            CardView manageCardView = findViewById(ViewIds.manage_card);
            permissionLayout = findViewById(ViewIds.permission_layout);
            // On Android 14 and later the permission prompt stays visible unless full image access
            // is already granted; on older versions it is always hidden.
            if (SdkVersion.isAndroid14OrLater()) {
                if (ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.READ_MEDIA_IMAGES)
                        == PackageManager.PERMISSION_GRANTED)
                    this.permissionLayout.setVisibility(View.GONE);
            } else {
                this.permissionLayout.setVisibility(View.GONE);
            }
            allowCardView.setOnClickListener(v -> {
                requestMediaPermission(v);
            });
            manageCardView.setOnClickListener(v -> {
                openAppSettings(v);
            });
            doneButton = findViewById(ViewIds.done_button);
            cancelButton = findViewById(ViewIds.cancel_button);
            countTextView = findViewById(ViewIds.count_text);
            if (selectedList == null) {
                selectedList = new ArrayList<String>();
            }
            ScreenSetup.apply(this, SetupConfig.load(), SetupDefaults.load());
            // Built after the saved state is read so the panel starts at the restored album,
            // scroll positions and selection.
            gallery = new GalleryPanel(PhotoSelectionActivity.this, contentLayout, albumPosition, recyclerPosition, gridPosition, selectedRecyclerPosition, fontSize, typeface, selectedList, albumName);

            countTextView.setTextSize(fontSize);
            countTextView.setTypeface(typeface);
            containerLayout.setBackgroundColor(ContextCompat.getColor(baseContext, ThemeHelper.darkThemeIds[themeColourPosition]));
            doneButton.setOnClickListener(v -> {
                returnSelectedPhotos(v);
            });
            cancelButton.setOnClickListener(v -> {
                closeGallery(v);
            });
            // The snackbar's own text view is hidden and a themed custom layout is inserted at
            // index 0, so the "message" string is never shown; showSnackbarMessage sets the real
            // text.
            snackbar = Snackbar.make(this.findViewById(android.R.id.content), "message", Snackbar.LENGTH_LONG);
            final Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundColor(ContextCompat.getColor(this, ColorResources.snackbar_background));
            TextView textView = (TextView) snackbarView.findViewById(MaterialIdRes.snackbar_text);
            textView.setVisibility(View.INVISIBLE);
            View customView = LayoutInflater.from(this).inflate(LayoutIds.custom_snackbar, null);
            snackbarText = customView.findViewById(ViewIds.snackbar_message);
            CardView cardView = customView.findViewById(ViewIds.snackbar_card);
            cardView.setCardBackgroundColor(getResources().getColor(ThemeHelper.lightThemeIds[themeColourPosition]));
            snackbarText.setTypeface(typeface);
            snackbarLayout.setPadding(10, 10, 10, 10);
            snackbarLayout.addView(customView, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The count comes from the panel rather than from selectedPhotos, e.g. 3 gives "3 " followed
     * by the localized selected label.
     */
    public void onPhotoSelected(int selectedPhotosCount, String uri) {
        try {
            countTextView.setText(String.format(FontCategoryConstants.getLocale(this),
                    "%d%s%s", selectedPhotosCount,
                    " ", baseContext.getString(StringResources.selected_label))
            );
            PhotoItem photoItem = new PhotoItem();
            photoItem.setPath(uri);
            selectedPhotos.add(photoItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the label the same way, then removes the first PhotoItem whose path equals uri;
     * nothing is removed if none matches.
     */
    public void onPhotoDeselected(int selectedPhotosCount, String uri) {
        try {
            countTextView.setText(String.format(FontCategoryConstants.getLocale(this),
                    "%d%s%s", selectedPhotosCount,
                    " ", baseContext.getString(StringResources.selected_label))
            );
            for (Object element : this.selectedPhotos) {
                PhotoItem item = (PhotoItem) element;
                if (item.getPath().equals(uri)) {
                    // Breaking right after the removal stops the for-each loop from advancing over
                    // a modified list, which would throw ConcurrentModificationException.
                    selectedPhotos.remove(item);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the crop screen on the whole current selection, starting its pager at currentPosition.
     */
    public void openImageCrop(int currentPosition) {
        try {
            Intent intent = new Intent(this, ImageCropActivity.class);
            intent.putExtra("view_pager_current_position", currentPosition);
            intent.putParcelableArrayListExtra("photo_item_array_list", selectedPhotos);
            startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates clearing to the panel; the null check covers an onCreate that failed before the
     * panel was built.
     */
    private void closeGallery(View v) {
        try {
            if (null != gallery) {
                gallery.clearSelection();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same extra key as openImageCrop, so the caller receives the list in the same form.
     */
    private void returnSelectedPhotos(View v) {
        try {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("photo_item_array_list", selectedPhotos);
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * INVISIBLE keeps the count label's space in the layout while the buttons are removed entirely
     * with GONE.
     */
    public void setLoadingState(boolean isLoading) {
        try {
            if (isLoading) {
                countTextView.setVisibility(View.INVISIBLE);
                doneButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
            } else {
                countTextView.setVisibility(View.VISIBLE);
                doneButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to a Toast when onCreate failed before the custom snackbar was built.
     */
    public void showSnackbarMessage() {
        if (null != snackbarText && null != snackbar) {
            snackbarText.setText(baseContext.getString(StringResources.snackbar_message));
            snackbar.show();
        } else {
            Toast.makeText(this, baseContext.getResources().getString(StringResources.snackbar_message), Toast.LENGTH_SHORT).show();
        }
    }
    private void requestMediaPermission(View v){
        // Request code 33 is matched in onRequestPermissionsResult; the result array follows this
        // order, index 0 for user-selected visual media and index 1 for READ_MEDIA_IMAGES.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,Manifest.permission.READ_MEDIA_IMAGES},33);
    }

    private void openAppSettings(View v) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", this.getPackageName(), null));
            // Request code 34 is matched in onActivityResult, which re-checks the permission
            // itself because the settings screen returns no useful result.
            startActivityForResult(intent, 34);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the settings screen closes, full image access hides the prompt and rebuilds the
        // panel; anything less leaves the screen unchanged.
        if (requestCode == 34) {
            if (ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                try {
                    permissionLayout.setVisibility(View.GONE);
                    reloadGallery();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 33){
            // Partial access reloads the gallery; full image access also hides the permission prompt
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                reloadGallery();
            } else if (grantResults.length == 2) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    reloadGallery();
                    if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        permissionLayout.setVisibility(View.GONE);
                    }
                } else if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    permissionLayout.setVisibility(View.GONE);
                    reloadGallery();
                }
            }
        }
    }

    /**
     * The bucket id must be read from the old panel before it is replaced; the other positions
     * passed on are the ones restored in onCreate, not the current ones.
     */
    private void reloadGallery() {
        albumName = gallery.getCurrentBucketId();
        gallery = new GalleryPanel(PhotoSelectionActivity.this, contentLayout, albumPosition, recyclerPosition, gridPosition, selectedRecyclerPosition, fontSize, typeface, selectedList, albumName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // A panel left null by a failed onCreate throws here, and the catch absorbs it.
            gallery.release();
            System.gc();
            Runtime.getRuntime().gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected Boolean shouldHandleResult() {
        return true;
    }

    @Override
    protected void onResultReceived(Intent result, int requestCode, int resultCode) {
        // A cancelled result for request 4999 sends the user back to LauncherActivity, clearing
        // the activities above it, and closes this screen.
        if (requestCode == 4999 && resultCode == RESULT_CANCELED) {
            try {
                Context context = this.getApplicationContext();
                Intent intent = new Intent(context, LauncherActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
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
    protected void onResume() {
        super.onResume();
        try {
            ScreenUtils.applyTaskDescription(this, baseContext, themeColourPosition);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // These keys mirror the ones read in onCreate; only non-null scroll states and a
            // non-empty selection are stored, so an empty selection restores as null and onCreate
            // then creates an empty list.
            outState.putInt("albumPosition", gallery.getCurrentBucketIndex());
            outState.putInt("Color", themeColourPosition);
            if (gallery.saveBucketScrollState() != null)
                outState.putParcelable("rPosition", gallery.saveBucketScrollState());
            if (gallery.saveGridScrollState() != null)
                outState.putParcelable("gridPosition", gallery.saveGridScrollState());
            if (gallery.saveSelectedScrollState() != null)
                outState.putParcelable("selectedRecyclerPosition", gallery.saveSelectedScrollState());
            if (gallery.getSelectedUriStrings().size() > 0)
                outState.putStringArrayList("selectedList", gallery.getSelectedUriStrings());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
