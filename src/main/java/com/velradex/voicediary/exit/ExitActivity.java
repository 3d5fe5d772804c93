/*
 * Shows the exit screen: a themed title and close button, six app promotion slots, and a banner
 * that switches between a rate prompt and a title by circular reveal. The slots are filled from a
 * JSON file, or from built-in defaults when that file is empty. Tapping the banner stops that loop
 * and opens a rating dialog, where an icon and a star sweep repeat as a hint until the user picks
 * stars. Submitting opens the store listing for no rating or four stars and up, and a feedback
 * email with device details otherwise. Separate main-thread handlers run the ad polling, the hint
 * and the reveal loop, so each can be cancelled on its own.
 */
package com.velradex.voicediary.exit;

import android.animation.Animator;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.preferences.PreferencesHelper;

import com.google.android.material.button.MaterialButton;
import com.velradex.voicediary.activities.BaseActivity;
import com.velradex.voicediary.activities.LauncherActivity;
import com.velradex.voicediary.rating_bar.SimpleRatingBar;
import com.velradex.voicediary.utils.ScreenUtils;

import app.resources2.AnimRes;
import app.resources2.AppStorage;
import app.resources2.StringResources;
import app.resources2.LayoutIds;
import app.resources2.ViewIds;
import app.support.FontFiles;
import app.support.SdkVersion;
import app.support.ThemeHelper;

import models.AppAdInfo;

import app.fonts.FontCategoryConstants;
import app.fonts.FontCategoryHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity extends BaseActivity implements SimpleRatingBar.OnRatingBarChangeListener {
    private Dialog ratingDialog;
    /**
     * Carries the ad-file polling started in onCreate; onDestroy clears it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adsJson;
    /**
     * Both weak references hold this activity, used as the dialog's context and as the rating bar
     * listener; onDestroy clears them.
     */
    private WeakReference activityRef;
    private WeakReference listenerRef;
    private String adsFilePath;
    private ArrayList ads;
    /**
     * Parallel to adTitleIds: index i of each names the icon and title of the same ad slot, so
     * both arrays must keep the same length.
     */
    private final int[] adIconIds = {ViewIds.adIcon1, ViewIds.adIcon2, ViewIds.adIcon3, ViewIds.adIcon4, ViewIds.adIcon5, ViewIds.adIcon6};
    private final int[] adTitleIds = {ViewIds.adTitle1, ViewIds.adTitle2, ViewIds.adTitle3, ViewIds.adTitle4, ViewIds.adTitle5, ViewIds.adTitle6};
    /**
     * One AdViewHolder per slot, in the order of adIconIds; bindAdViews pairs entry i with ads
     * entry i.
     */
    private final ArrayList adViews = new ArrayList();
    private ImageView dialogIcon;
    /**
     * Used only for the hint-reset callbacks, so stopAnimations can clear it with
     * removeCallbacksAndMessages(null) without touching ad polling or the reveal loop.
     */
    private final Handler animHandler = new Handler(Looper.getMainLooper());
    private Animation iconAnimation;
    /**
     * The user's chosen star value, with zero meaning not yet rated; only user-originated changes
     * write it, and both the hint loop and onRateSubmit branch on it.
     */
    private float rating;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private SimpleRatingBar ratingBar;
    private TextView ratingMessage;
    /**
     * Index into ThemeHelper.lightThemeIds, read from preferences in onCreate and reused in
     * onResume.
     */
    private int themePosition;
    private final Handler revealHandler = new Handler(Looper.getMainLooper());
    // Alternates a circular reveal between the rate layout and the title, repeating every 1.5 s
    private Runnable revealRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Whichever view is visible decides the direction: a visible title means the rate
                // layout is revealed over it, otherwise the title is revealed over the layout.
                if (TitleView.getVisibility() == View.VISIBLE) {
                    if (rootLayout == null) {
                        return;
                    }
                    rootLayout.bringToFront();
                    rootLayout.setVisibility(View.INVISIBLE);
                    try {
                        // The reveal grows from the left edge at mid-height. A radius of twice the
                        // width reaches the farthest corner for banner shapes; for example, a 300
                        // by 100 view has its corner about 304 px away, and the radius is 600.
                        int cy = rootLayout.getHeight() / 2;
                        int finalRadius = rootLayout.getWidth() * 2;
                        revealAnimator = ViewAnimationUtils.createCircularReveal(rootLayout, 0, cy, 0.0f, (float) finalRadius);
                        revealAnimator.setDuration(1000);
                        rootLayout.setVisibility(View.VISIBLE);
                        revealAnimator.start();
                        // Attaching the listener after start still works, because the end callback
                        // only fires once the one-second reveal finishes.
                        revealAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The covered view is hidden only after the reveal completes, so
                                // it stays visible underneath during the animation, and the next
                                // run takes the other branch.
                                if (TitleView.getVisibility() == View.VISIBLE) {
                                    TitleView.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    TitleView.bringToFront();
                    TitleView.setVisibility(View.INVISIBLE);
                    try {
                        int cy2 = TitleView.getHeight() / 2;
                        int finalRadius2 = TitleView.getWidth() * 2;
                        hideAnimator = ViewAnimationUtils.createCircularReveal(TitleView, 0, cy2, 0.0f, (float) finalRadius2);
                        hideAnimator.setDuration(1000);
                        TitleView.setVisibility(View.VISIBLE);
                        hideAnimator.start();
                        hideAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (rootLayout != null && rootLayout.getVisibility() == View.VISIBLE) {
                                    rootLayout.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        });
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            } finally {
                // Sits in finally so the loop keeps going even after the early return or a failed
                // reveal; the 1.5 s delay lets each 1 s reveal finish before the next starts.
                revealHandler.postDelayed(revealRunnable, 1500);
            }
        }
    };
    private RelativeLayout rootLayout;
    private Animator revealAnimator;
    private TextView TitleView;
    private Animator hideAnimator;

    /**
     * Pairs the icon and title views of one ad slot.
     */
    private static class AdViewHolder {
        ImageView icon;
        TextView title;

        private AdViewHolder() {
        }
    }

    /**
     * These static accessors give AnimationEndListener, in the same package, read access to
     * private fields.
     */
    static SimpleRatingBar getRatingBar(ExitActivity activity) {
        return activity.ratingBar;
    }

    static ImageView getDialogIcon(ExitActivity activity) {
        return activity.dialogIcon;
    }

    static Animation getIconAnimation(ExitActivity activity) {
        return activity.iconAnimation;
    }

    static Handler getAnimHandler(ExitActivity activity) {
        return activity.animHandler;
    }

    static float getRating(ExitActivity activity) {
        return activity.rating;
    }

    /**
     * Resets the rating to zero so the hint loop can run, then starts the icon animation. A new
     * AnimationEndListener replaces the previous one on each call, and it is attached before the
     * animation can end, so the end callback is not missed.
     */
    private void startIconAnimation() {
        try {
            rating = 0.0f;
            dialogIcon.startAnimation(iconAnimation);
            dialogIcon.setVisibility(View.VISIBLE);
            iconAnimation.setAnimationListener(new AnimationEndListener(ExitActivity.this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onRateSubmit(View v) {
        try {
            // The flag is stored before any branching, so it is recorded even when the store or
            // email intent that follows fails.
            prefsEditor = prefs.edit();
            prefsEditor.putBoolean("RateClick", true);
            prefsEditor.apply();
            // Zero (nothing picked) and four or more stars both go to the store listing and close
            // the dialog; lower ratings fall through to the feedback email and leave the dialog
            // open.
            if (rating == 0.0f) {
                openStoreListing();
                if (ratingDialog != null && ratingDialog.isShowing()) {
                    ratingDialog.dismiss();
                }
            } else if (rating >= 4.0f) {
                openStoreListing();
                if (ratingDialog != null && ratingDialog.isShowing()) {
                    ratingDialog.dismiss();
                }
            } else {
                try {
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    int height;
                    int width;
                    // From Android R on, the real metrics of the activity's display are read;
                    // older versions read the default display's metrics through the window
                    // manager.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        getDisplay().getRealMetrics(displayMetrics);
                        height = displayMetrics.heightPixels;
                        width = displayMetrics.widthPixels;
                    } else {
                        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                        height = displayMetrics.heightPixels;
                        width = displayMetrics.widthPixels;
                    }

                    //to send via mail
                    String myDeviceModel = Build.MODEL;
                    String myModelDetails = myDeviceModel + " (" + Build.MANUFACTURER + ")";
                    // Builds the body as lines that each start with a newline; for example, a 1080
                    // by 2400 screen ends the text with "Screen: 1080 X2400".
                    String str = "\n Model: " + myModelDetails;
                    String str2 = str + ("\n OS: " + Build.VERSION.RELEASE);
                    str = (str2 + "\n Device: " + Build.DEVICE);
                    str = (str + "\n Screen: " + width + " X" + height);
                    Intent emailIntent = new Intent("android.intent.action.SEND");
                    emailIntent.setType("message/rfc822");
                    emailIntent.putExtra("android.intent.extra.EMAIL", new String[]{"support@mail.example"});
                    emailIntent.putExtra("android.intent.extra.TEXT", str);
                    // A chooser lets the user pick the mail client; if no activity accepts the
                    // intent, the ActivityNotFoundException branch shows a toast instead.
                    startActivity(Intent.createChooser(emailIntent, baseContext.getString(StringResources.emailChooserTitle)));
                } catch (ActivityNotFoundException e2) {
                    Toast.makeText(getApplicationContext(), StringResources.noEmailApp, Toast.LENGTH_SHORT).show();
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
        } catch (Exception e4) {
            e4.printStackTrace();
        }
    }

    /**
     * Opening the dialog also stops the reveal loop. Nothing restarts it after the dialog is
     * dismissed, because onDialogDismissed only stops the icon hint.
     */
    private void onDialogOpenClick(View v) {
        try {
            showRatingDialog();
            stopRevealLoop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same behaviour as onDialogOpenClick, for taps on the rate layout rather than on the title.
     */
    private void onRootClick(View v) {
        try {
            showRatingDialog();
            stopRevealLoop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onCloseClick(View v) {
        finish();
    }

    private void onDialogCloseClick(View v) {
        ratingDialog.dismiss();
    }

    /**
     * Clearing the hint here keeps a pending reset from replaying the icon after the dialog is
     * gone.
     */
    private void onDialogDismissed(DialogInterface dialog) {
        stopAnimations();
    }

    @Override
    protected void onResultReceived(Intent data, int requestCode, int resultCode) {

    }

    @Override
    protected Boolean shouldHandleResult() {
        return Boolean.valueOf(false);
    }

    @Override
    public void onRatingChanged(SimpleRatingBar ratingBar, float rating,
                  boolean fromUser) {
        // Changes not marked as coming from the user are ignored, so they neither overwrite rating
        // nor stop the hint.
        if (fromUser) {
            try {
                this.rating = rating;
                // Stopping the hint first keeps a pending reset from clearing the stars the user
                // just chose.
                stopAnimations();
                // A value of 3.0 or less shows the low-rating action text; for example, 3.0 shows
                // it, while 3.5 shows the high-rating text.
                if (rating <= 3) {
                    ratingMessage.setText(baseContext.getString(StringResources.lowRatingAction));
                } else {
                    ratingMessage.setText(baseContext.getString(StringResources.highRatingAction));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the file's lines joined with no separator. It returns an empty string when the file
     * does not exist or reading fails partway, so callers never get a partial file.
     */
    public String readAdsFile() {
        StringBuilder content = new StringBuilder();
        File file = new File(adsFilePath);
        if (file.exists()) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(file));
                for (String line = br.readLine(); line != null; line = br.readLine()) {
                    content.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Dropping partial content makes a failed read look like a missing file, which
                // sends onCreate to the default ads.
                if (content.length() > 0) {
                    content.delete(0, content.length());
                }
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
        return content.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        prefs = PreferencesHelper.getPreferences(getApplicationContext());
        // The stored position indexes ThemeHelper.lightThemeIds and must be in range for it; zero
        // is used when nothing is stored.
        themePosition = prefs.getInt("themeColour_position", 0);
        ScreenUtils.setStatusBarColor(this, getResources().getColor(ThemeHelper.lightThemeIds[themePosition]));
        setContentView(LayoutIds.activityExit);
        try {
            TextView exitTitleView;
            TextView subtitleView;
            Typeface typeface;
            activityRef = new WeakReference(this);
            listenerRef = new WeakReference(this);

            // 初始化視圖組件
            exitTitleView = findViewById(ViewIds.exitTitle);
            subtitleView = findViewById(ViewIds.exitSubtitle);
            TitleView = findViewById(ViewIds.rateTitle);
            MaterialButton closeButton = findViewById(ViewIds.closeButton);
            Animation fadeLowToHighAnimation;

            // 設置字體
            String fontCategoryName = FontCategoryHelper.getCategory(this);
            // The font category selects which file-name array the saved font position indexes; the
            // same typeface is then applied to the title, subtitle and close button.
            if (fontCategoryName.equals(FontCategoryConstants.ALL)) {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/" + FontFiles.allFontFiles[prefs.getInt("font_style_clicked_position", 0)]);
            } else if (fontCategoryName.equals(FontCategoryConstants.DEFAULT)) {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/" + FontFiles.defaultFontFiles[prefs.getInt("font_style_clicked_position", 0)]);
            } else {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/" + FontFiles.featuredFontFiles[prefs.getInt("font_style_clicked_position", 0)]);
            }
            exitTitleView.setTypeface(typeface);
            exitTitleView.setText(baseContext.getString(StringResources.exitTitle));
            subtitleView.setTypeface(typeface);
            subtitleView.setText(baseContext.getString(StringResources.exitSubtitle));
            closeButton.setTypeface(typeface);
            closeButton.setText(baseContext.getString(StringResources.exitButton));

            // 設置廣告腳本文件路徑
            if (SdkVersion.isAfterAndroid10())
                adsFilePath = AppStorage.getRootPath(getApplicationContext()) + "/" + ".Visu/scripts/vs_exitAds.txt";
            else
                adsFilePath = Environment.getExternalStorageDirectory() + "/" + ".Visu/scripts/vs_exitAds.txt";

            // 加載動畫
            fadeLowToHighAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.adIconAnimation);
            // The same animation instance is started on all six ad icons below, so this 1700 ms
            // duration applies to every slot.
            fadeLowToHighAnimation.setDuration(1700);
            iconAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.rateIconAnimation);

            // 初始化根布局和標題視圖
            rootLayout = findViewById(ViewIds.rateLayout);
            TitleView.setText(baseContext.getString(StringResources.rateTitle));

            // 設置點擊監聽器
            TitleView.setOnClickListener(view -> onDialogOpenClick(view));
            rootLayout.setOnClickListener(view -> onRootClick(view));
            closeButton.setOnClickListener(view -> onCloseClick(view));

            // 初始化廣告視圖
            for (int i = 0; i < adIconIds.length; i++) {
                // Every slot id must exist in the layout; a missing view would make startAnimation
                // throw and skip the rest of onCreate through the outer catch.
                ExitActivity.AdViewHolder adViewHolder = new AdViewHolder();
                adViewHolder.icon = (ImageView) findViewById(adIconIds[i]);
                adViewHolder.title = (TextView) findViewById(adTitleIds[i]);
                adViewHolder.icon.startAnimation(fadeLowToHighAnimation);
                adViews.add(adViewHolder);
            }

            // 初始化廣告列表
            ads = new ArrayList();
            try {
                adsJson = readAdsFile();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            // An empty or unreadable file falls back to six built-in ads that carry only a store
            // link and a name, with no icon path, so DefaultExitAds must supply at least six
            // entries.
            if (adsJson == null || adsJson.length() <= 0) {
                for (int i = 0; i < 6; i++) {
                    AppAdInfo ad = new AppAdInfo();
                    ad.setPlayStoreLink(DefaultExitAds.PLAY_STORE_LINKS[i]);
                    ad.setAppName(DefaultExitAds.APP_NAMES[i]);
                    ads.add(ad);
                }
            } else {
                ads = parseAdsJson(adsJson);
            }
            bindAdViews(ads);
            // Polls every 2 s, starting at once, until LauncherActivity reports an exit request.
            // It then re-reads the ad file 500 ms later, rebinds the slots, and stops polling by
            // returning without reposting.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (LauncherActivity.isExitRequested()) {
                            runOnUiThread(() -> new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                String str = null;
                                try {
                                    str = readAdsFile();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                if (str != null && str.length() > 0) {
                                    ArrayList<AppAdInfo> temp = parseAdsJson(str);
                                    // The list is replaced only when the new parse yields ads; an
                                    // empty result leaves the current ads and slots unchanged.
                                    if (temp.size() > 0) {
                                        ads.clear();
                                    }
                                    ads.addAll(temp);
                                    bindAdViews(ads);
                                }
                            }, 500));
                            return;
                        }
                        mainHandler.postDelayed(this, 2000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 0);

            // The reveal loop begins 1.5 s after creation.
            new Handler(Looper.getMainLooper()).postDelayed(() -> startRevealLoop(), 1500);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * The first run goes through the rate layout's own queue; from then on revealRunnable reposts
     * itself on revealHandler.
     */
    private void startRevealLoop() {
        try {
            if (rootLayout != null && revealRunnable != null) {
                rootLayout.post(revealRunnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only callbacks queued on revealHandler, which is where every repost after the first
     * run goes.
     */
    private void stopRevealLoop() {
        try {
            revealHandler.removeCallbacks(revealRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears every pending hint reset on animHandler, so AnimationEndListener cannot replay the
     * icon, then stops and hides the icon. dialogIcon is set only when the dialog is built; a null
     * icon ends in the catch.
     */
    private void stopAnimations() {
        try {
            animHandler.removeCallbacksAndMessages(null);
            dialogIcon.clearAnimation();
            dialogIcon.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects an object with an "exit_ads" array whose entries carry app_name, app_icon_link,
     * app_play_store_link and version_number. A missing required key throws JSONException, which
     * ends parsing and returns only the ads read before it.
     */
    private ArrayList parseAdsJson(String json) {
        ArrayList result = new ArrayList();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("exit_ads");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject exitJsonObject = jsonArray.getJSONObject(i);
                    if (exitJsonObject != JSONObject.NULL) {
                        AppAdInfo ad = new AppAdInfo();
                        ad.setAppName(exitJsonObject.getString("app_name"));
                        ad.setIconLink(exitJsonObject.getString("app_icon_link"));
                        try {
                            // The local icon path is optional: its own catch keeps a missing key
                            // from dropping the whole ad.
                            String iconPath = exitJsonObject.getString("local_path_for_app_icon");
                            if (iconPath != null) {
                                ad.setLocalIconPath(iconPath);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ad.setPlayStoreLink(exitJsonObject.getString("app_play_store_link"));
                        ad.setVersionNumber(exitJsonObject.getInt("version_number"));
                        result.add(ad);
                    }
                }
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        return result;
    }

    /**
     * Binds ad i to slot i for as many ads as there are slots. Extra ads are ignored, and slots
     * without an ad keep their earlier text, icon and click listener.
     */
    private void bindAdViews(ArrayList ads) {
        try {
            for (int i = 0; i < adViews.size(); i++) {
                ExitActivity.AdViewHolder adViewHolder = (ExitActivity.AdViewHolder) adViews.get(i);
                if (i < ads.size()) {
                    adViewHolder.title.setText(((AppAdInfo) ads.get(i)).getAppName());
                    adViewHolder.icon.setContentDescription(((AppAdInfo) ads.get(i)).getAppName());
                    if (((AppAdInfo) ads.get(i)).getLocalIconPath() != null) {
                        try {
                            File file = new File(((AppAdInfo) ads.get(i)).getLocalIconPath());
                            // The icon is shown through a FileProvider content URI only when the
                            // file exists; otherwise the slot keeps its current image.
                            if (file.exists()) {
                                Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), getString(StringResources.fileProviderAuthority), file);
                                adViewHolder.icon.setImageURI(contentUri);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Copied into a local so the lambda captures this slot's index.
                    int packageIndex = i;
                    adViewHolder.icon.setOnClickListener(view -> openAdLink(ads, packageIndex, view));
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private void openAdLink(ArrayList ads, int packageIndex, View view) {
        try {
            try {
                String link = ((AppAdInfo) ads.get(packageIndex)).getPlayStoreLink();
                Uri uri = Uri.parse(link);
                Intent gIntent = new Intent("android.intent.action.VIEW");
                gIntent.setData(uri);
                startActivity(gIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                try {
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + ((AppAdInfo) ads.get(packageIndex)).getPlayStoreLink().split("=")[1]);
                    Intent gIntent = new Intent("android.intent.action.VIEW");
                    gIntent.setData(uri);
                    startActivity(gIntent);
                } catch (ActivityNotFoundException e2) {
                    e2.printStackTrace();
                    // Reached only when neither the link nor the rebuilt web URL can be opened.
                    Toast.makeText(getApplicationContext(), baseContext.getString(StringResources.openLinkFailed), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Uses the same fallback chain as openAdLink: first the market URI for this app's package,
     * then the web URL from string resources, then a toast.
     */
    private void openStoreListing() {
        try {
            try {
                Uri uri = Uri.parse("market://details?id=com.velradex.voicediary");
                Intent gIntent = new Intent("android.intent.action.VIEW");
                gIntent.setData(uri);
                startActivity(gIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                try {
                    Uri uri = Uri.parse(getString(StringResources.storeUrl));
                    Intent gIntent = new Intent("android.intent.action.VIEW");
                    gIntent.setData(uri);
                    startActivity(gIntent);
                } catch (ActivityNotFoundException e2) {
                    e2.printStackTrace();
                    Toast.makeText(getApplicationContext(), baseContext.getString(StringResources.openLinkFailed), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Builds a new dialog on every call and resets rating to zero. The back key cancels it, but
     * touches outside it do not.
     */
    private void showRatingDialog() {
        try {
            rating = 0f;
            ratingDialog = new Dialog((Context) activityRef.get());
            ratingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            ratingDialog.setContentView(LayoutIds.dialogRate);
            ratingDialog.setCanceledOnTouchOutside(false);
            ratingDialog.setCancelable(true);
            // The copied attributes are changed to wrap content and applied to the window only
            // after the views are wired.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(ratingDialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogIcon = (ImageView) ratingDialog.findViewById(ViewIds.rateIcon);
            ImageView closeButton = (ImageView) ratingDialog.findViewById(ViewIds.rateClose);
            ratingMessage = (TextView) ratingDialog.findViewById(ViewIds.rateAction);
            ratingBar = (SimpleRatingBar) ratingDialog.findViewById(ViewIds.ratingBar);
            // The listener comes from the weak reference to this activity, so onRatingChanged
            // receives the bar's changes.
            ratingBar.setOnRatingBarChangeListener((SimpleRatingBar.OnRatingBarChangeListener) listenerRef.get());
            closeButton.setOnClickListener(view -> onDialogCloseClick(view));
            new Handler(Looper.getMainLooper()).postDelayed(() -> startIconAnimation(), 200);
            ratingMessage.setOnClickListener(view -> onRateSubmit(view));
            ratingDialog.getWindow().setAttributes(layoutParams);
            ratingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            ratingDialog.setOnDismissListener(dialog -> onDialogDismissed(dialog));
            // The finishing check keeps show from running on an activity that is being closed.
            if (!isFinishing() && ratingDialog != null && !ratingDialog.isShowing()) {
                ratingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // All three handlers are cleared, so no delayed ad poll, hint reset or reveal step
            // runs after destruction.
            if (mainHandler != null) {
                mainHandler.removeCallbacksAndMessages(null);
            }
            if (animHandler != null) {
                animHandler.removeCallbacksAndMessages(null);
            }
            if (revealHandler != null) {
                revealHandler.removeCallbacks(revealRunnable);
            }
            if (revealRunnable != null) {
                // With revealRunnable null, startRevealLoop does nothing if its delayed start
                // still fires.
                revealRunnable = null;
            }
            rootLayout = null;
            // A dialog that is still showing is dismissed along with the activity.
            if (ratingDialog != null && ratingDialog.isShowing()) {
                ratingDialog.dismiss();
                ratingDialog = null;
            }
            if (dialogIcon != null) {
                dialogIcon.clearAnimation();
                dialogIcon = null;
            }
            if (iconAnimation != null) {
                iconAnimation.cancel();
                iconAnimation = null;
            }
            if (revealAnimator != null) {
                // Listeners are removed before cancel because cancelling an Animator calls
                // onAnimationEnd, whose handlers would change the visibility of views being torn
                // down.
                revealAnimator.removeAllListeners();
                revealAnimator.cancel();
                revealAnimator = null;
            }
            if (hideAnimator != null) {
                hideAnimator.removeAllListeners();
                hideAnimator.cancel();
                hideAnimator = null;
            }
            if (activityRef != null) {
                activityRef.clear();
                activityRef = null;
            }
            if (listenerRef != null) {
                listenerRef.clear();
                listenerRef = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Reapplies the task description for the stored theme each time the activity returns
            // to the foreground.
            ScreenUtils.applyTaskDescription(this, baseContext, themePosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
