/*
 * Runs the app's home screen: it applies the stored theme colour, font and text size, wires the
 * notes, settings, store and website cards, and fills a side menu whose five options are built by
 * LoadOptionsTask. Once that task binds the menu, it either schedules the diary and backup
 * reminders or asks for the exact-alarm permission first. The in-app update manager and
 * installStateListener share the update icon and the bottom card, which moves from a download
 * spinner to an install button. After consent, the ad area gets a native ad or a collapsible
 * adaptive banner, picked by its measured height. Back launches the exit screen, whose result
 * finishes this activity, and each onResume re-reads settings and deletes the share folder under
 * external storage.
 */
package com.velradex.voicediary.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.ump.FormError;
import com.velradex.voicediary.ShowNotification;
import com.velradex.voicediary.SlideSideMenuTransitionLayout;
import com.velradex.voicediary.application.DiaryApplication;
import com.velradex.voicediary.exit.ExitActivity;
import com.velradex.voicediary.exit.ExitAdController;
import com.velradex.voicediary.utils.ScreenUtils;

import app.diary.ui.OptionsAdapter;
import ads.NativeAdHolder;
import callbacks.ExitCallback;
import consent.ConsentHelper;
import app.graphics.DrawableTint;
import app.support.AppPaths;
import app.support.FileUtils;
import app.support.FontFiles;
import app.support.SdkVersion;
import app.support.ThemeHelper;
import app.fonts.FontCategoryConstants;
import app.fonts.FontCategoryHelper;
import tasks.LoaderUtils;
import network.NetworkUtils;
import app.permission.PermissionHelper;
import app.resources2.AnimRes;
import app.resources2.ColorResources;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import resources.StringIds;
import app.resources2.ViewIds;
import app.task.BackgroundTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

/**
 * Most fields are view references found in onCreate. Methods that touch them rely on onCreate
 * having reached that point, and any failure there is caught and printed.
 */
public class LauncherActivity extends BaseActivity {
    /**
     * Padding in pixels, since setPadding takes pixels, applied to all four sides of the
     * snackbar's layout.
     */
    private static final int SNACKBAR_PADDING = 10;
    /**
     * Request code for ExitActivity. onResultReceived finishes this activity on any result that
     * carries it.
     */
    private static final int EXIT_AD_REQUEST_CODE = 40;
    /**
     * Passed to startUpdateFlowForResult. A RESULT_OK back under this code brings up the update
     * card in its downloading state.
     */
    private final int UPDATE_REQUEST_CODE = 10001;
    /**
     * The ad area must be strictly taller than this many dp before a banner is tried. A height of
     * exactly 100 dp gets no ad.
     */
    private static final int BANNER_MINIMUM_HEIGHT_DP = 100;
    /**
     * Saved-state key written only when resultProcessStarted is true.
     */
    static final String IS_ACTIVITY_RESULT = "isActivityResult";
    /**
     * Saved-state key for resultProcessStarted, read back in onCreate when a saved bundle exists.
     */
    static final String IS_RESULT_PROCESS_STARTED = "isResultProcessStarted";
    /**
     * Static, so it is shared by every instance and outlives this one. The exit controller's
     * callback sets it, and isExitRequested exposes it.
     */
    static boolean exitRequested;
    private SharedPreferences preferences;
    /**
     * Editor kept from onCreate and reused by scheduleReminders to clear the "isFirstReminders"
     * flag.
     */
    private SharedPreferences.Editor preferencesEditor;
    /**
     * Font category from FontCategoryHelper. It chooses which font file array the typeface comes
     * from, and onResume compares it with a fresh value to spot a change.
     */
    private String languageCode;
    /**
     * Text size in sp from "font_size" (default 14). It is refreshed on every onResume and used by
     * the menu cards and the exact-alarm dialog.
     */
    private int fontSize;
    /**
     * One snackbar built in onCreate. Callers set snackbarText and then call show, because the
     * default message view is hidden.
     */
    private Snackbar snackbar;
    /**
     * Message view inside the custom snackbar layout, which replaces the snackbar's own text.
     */
    private TextView snackbarText;
    /**
     * Typeface loaded from assets in onCreate and again in every onResume. It is shared by the
     * menu adapter, the snackbar, the cards and the dialog.
     */
    private Typeface typeface;
    private ImageView themeIconView;
    private TextView headerText;
    private RecyclerView recyclerView;
    private ConstraintLayout rootLayout;
    /**
     * Created anew on each banner load, then destroyed and dropped in onDestroy.
     */
    AdView bannerAdView;
    /**
     * Holds whichever ad is shown. loadBannerAd resizes it for a native ad or a banner.
     */
    FrameLayout bannerContainer;
    /**
     * Native ad taken from the ads manager's holder. onDestroy only drops this reference and does
     * not destroy the ad.
     */
    private NativeAd nativeAd;
    /**
     * Destroyed and cleared in onDestroy whenever it is non-null.
     */
    NativeAd inlineNativeAd;
    /**
     * Inflated once in onCreate and reused. showNativeAd adds it to the ad container.
     */
    View nativeAdLayoutView;
    /**
     * View inside nativeAdLayoutView that the ads manager fills with the ad's assets.
     */
    NativeAdView nativeAdView;
    private TextView bannerPlaceholderText;
    private TextView adPlaceholderText;
    private OptionsAdapter optionsAdapter;
    private SlideSideMenuTransitionLayout sideMenuLayout;
    private ExitAdController exitAdController;
    private ExitCallback exitListener;
    private TextView menuTitleView;
    private TextView menuSubtitleView;
    private TextView menuFooterView;
    private TextView menuVersionView;
    private NativeAdHolder nativeAdHolder;
    /**
     * Bottom update card. showUpdateProgress slides it in, and it is animated out after
     * completeUpdate.
     */
    CardView bottomCard;
    private TextView updateMessageView;
    private ImageView updateIconView;
    /**
     * Played on the update card once the install is started.
     */
    private Animation hideAnimation;
    /**
     * Played on the update card the first time it becomes visible.
     */
    private Animation showAnimation;
    /**
     * Created in onCreate. Every update path returns early or skips its work while it is null.
     */
    private AppUpdateManager appUpdateManager;
    /**
     * Registered in onCreate and unregistered both on INSTALLED and in onDestroy.
     */
    InstallStateUpdatedListener installStateListener;
    /**
     * Overlay with a spinner shown while the consent request is in flight.
     */
    private FrameLayout loadingContainer;
    /**
     * optionTitles and optionIcons are parallel lists: entry i of one belongs to entry i of the
     * other, and that index is what showMenuActions switches on.
     */
    private final List optionTitles;
    private final List optionIcons;
    /**
     * Also serves as a guard: once it is set, later native-ad callbacks in this activity start no
     * second loader.
     */
    LoaderUtils.AsyncLoader nativeAdLoadCallback;
    /**
     * Index into ThemeHelper.lightThemeIds. It is read from "themeColour_position" (default 0) in
     * onCreate and in onResume.
     */
    private int themeColourPosition;
    /**
     * Set just before the settings screen opens and cleared by the next onResume, which then
     * rebuilds the option list with the current theme and font.
     */
    private boolean returnFromSettings;
    /**
     * Restored from saved state and written back in onSaveInstanceState.
     */
    private boolean resultProcessStarted;
    /**
     * Cached absolute path of the app's external files directory. It is filled by loadOptionsData
     * or by onResume, whichever needs it first.
     */
    private String externalFilesPath;

    /**
     * Sets up the two option lists and the install listener before any lifecycle call. The
     * listener reads updateIconView and appUpdateManager only when a state arrives, by which time
     * onCreate has set them.
     */
    public LauncherActivity() {
        optionTitles = new ArrayList<>();
        optionIcons = new ArrayList<>();
        externalFilesPath = null;
        installStateListener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(InstallState state) {
                // Hands every state to handleInstallState, which does all its work inside a catch.
                handleInstallState(state);
            }

            public void handleInstallState(InstallState state) {
                try {
                    // DOWNLOADING swaps the update icon and shows the progress card. DOWNLOADED
                    // turns the card into an install button. INSTALLED hides the icon and hands
                    // this listener back. Any other status is ignored.
                    if (state.installStatus() == InstallStatus.DOWNLOADING) {
                        if (updateIconView != null) {
                            updateIconView.setImageResource(DrawableIds.ic_update_downloading);
                        }
                        showUpdateProgress(false);
                    } else if (state.installStatus() == InstallStatus.DOWNLOADED) {
                        showUpdateProgress(true);
                    } else if (state.installStatus() == InstallStatus.INSTALLED && appUpdateManager != null) {
                        updateIconView.setVisibility(View.GONE);
                        // Once the update is installed, no further states are wanted, so the
                        // listener stops itself.
                        appUpdateManager.unregisterListener(installStateListener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Starts the exit-ad controller only while a network connection exists. onCreate calls it when
     * storage permission is already held, and the permission result handlers call it on a grant.
     */
    private void startExitAdIfPermitted() {
        try {
            if (NetworkUtils.isConnected(getApplicationContext())) {
                startExitTask();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the user to allow exact alarms. OK opens the system page with request code 8001, and
     * the reminders are scheduled when the user comes back having allowed them.
     */
    private void showExactAlarmDialog() {

        try {
            final Dialog dialog = new Dialog(this);
            // Must be called before setContentView. Asking for a window feature after content is
            // added throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(ColorResources.dialog_background);
            }

            // Inflated with no parent. Its root's size comes from the params adjusted below, not
            // from a container.
            View contentView = getLayoutInflater().inflate(LayoutIds.exactAlarmDialog, null);
            dialog.setContentView(contentView);
            dialog.setCanceledOnTouchOutside(false);

            TextView okText = (TextView) contentView.findViewById(ViewIds.exact_alarm_ok_text);
            TextView messageText = (TextView) contentView.findViewById(ViewIds.exact_alarm_message);
            TextView titleText = (TextView) contentView.findViewById(ViewIds.exact_alarm_title);

            FrameLayout okLayout = (FrameLayout) contentView.findViewById(ViewIds.exact_alarm_ok);
            FrameLayout cancelLayout = (FrameLayout) contentView.findViewById(ViewIds.exact_alarm_cancel);
            ConstraintLayout buttonLayout = (ConstraintLayout) contentView.findViewById(ViewIds.exact_alarm_buttons);
            ConstraintLayout rootContentLayout = (ConstraintLayout) contentView.findViewById(ViewIds.exact_alarm_content);

            int maxWidth = getResources().getDisplayMetrics().widthPixels;
            // The dialog content is 90% of the screen width by integer division. For example, 1080
            // px gives 1080 - 108 = 972 px.
            int desiredWidth = maxWidth - maxWidth / 10;

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootContentLayout.getLayoutParams();
            // Changes the view's own params object before the dialog is first laid out, so the new
            // width takes effect when it shows.
            layoutParams.width = desiredWidth;

            titleText.setText(baseContext.getString(StringIds.exact_alarm_title));
            messageText.setText(baseContext.getString(StringIds.reminder_permission_required));
            okText.setText(baseContext.getString(StringIds.ok));
            okText.setTextSize(fontSize);
            okText.setTypeface(typeface);
            messageText.setTextSize(fontSize);
            messageText.setTypeface(typeface);
            titleText.setTextSize(fontSize);
            titleText.setTypeface(typeface);

            Drawable drawable = buttonLayout.getBackground();
            // Tints the button row's background with the current theme colour, so the dialog
            // matches the screen.
            DrawableTint.tint(drawable, ContextCompat.getColor(getApplicationContext(), ThemeHelper.lightThemeIds[themeColourPosition]));

            titleText.setTextColor(getResources().getColor(ThemeHelper.lightThemeIds[themeColourPosition]));
            messageText.setTextColor(getResources().getColor(ThemeHelper.lightThemeIds[themeColourPosition]));

            // Both buttons act after a 250 ms delay through the helpers below. OK dismisses the
            // dialog only after the settings page has been launched.
            okLayout.setOnClickListener(v -> onExactAlarmSettingsClicked(dialog, v));
            cancelLayout.setOnClickListener(d -> dismissDialogOnClick(dialog, d));

            // Shows the dialog after 250 ms, but only if the activity is not finishing by then.
            // Showing a dialog for a closing activity can throw.
            new Handler(Looper.getMainLooper()).postDelayed(() -> showDialogSafely(dialog), 250);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores an anchored adaptive banner size for the full screen width in dp. loadBannerAd later
     * reads it back through getBannerSize.
     */
    private void setAdaptiveBannerSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();

        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The width in dp is truncated to an int. For example, 1080 px at density 2.75 is 392.7,
        // which gives 392.
        int adWidth = (int) (widthPixels / density);

        AdSize adSize = AdSize
                .getCurrentOrientationAnchoredAdaptiveBannerAdSize(getApplicationContext(), adWidth);

        DiaryApplication.getInstance().getAdsManager().setBannerAdSize(adSize);
    }

    /**
     * True when at least one activity can take the intent under the default category. shareApp
     * uses it to choose between starting the intent and showing the snackbar.
     */
    private boolean canHandleIntent(Intent intent) {
        return getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                .size() > 0;
    }

    public static boolean isExitRequested() {
        return exitRequested;
    }

    private void openExactAlarmSettings(Dialog dialog) {
        try {
            // The package URI opens this app's own exact-alarm page. The action is defined from
            // API 31.
            Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri
                    .parse("package:" + getPackageName()));
            // Uses request code 8001, which onResultReceived answers by checking the permission
            // again.
            launchActivityForResult(8001, intent);
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onNotesClicked(View view) {
        try {
            // Notes open through the permission helper, which receives openNotesScreen as its
            // callback.
            PermissionHelper.requestStoragePermission(this, this::openNotesScreen);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onExactAlarmSettingsClicked(Dialog dialog, View view) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> openExactAlarmSettings(dialog), 250);
    }

    /**
     * Static because it only needs the dialog. The 250 ms delay matches the OK button's delay.
     */
    private static void dismissDialogOnClick(Dialog dialog, View view) {
        new Handler(Looper.getMainLooper()).postDelayed(dialog::dismiss, 250);
    }

    private void showDialogSafely(Dialog dialog) {
        try {
            // Checked at the moment of showing, because the activity may have started finishing
            // during the posted delay.
            if (!isFinishing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openSideMenu(View view) {
        sideMenuLayout.open();
    }

    private void closeSideMenu(View view) {
        sideMenuLayout.close();
    }

    /**
     * Settings open through the same storage-permission helper as notes, with openSettingsScreen
     * as the callback.
     */
    private void onSettingsClicked(View view) {
        try {
            PermissionHelper.requestStoragePermission(this, this::openSettingsScreen);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing browser only reaches the general catch here, so unlike openWebLink nothing is
     * shown to the user.
     */
    private void onWebsiteClicked(View view) {
        try {
            Uri webPage = Uri.parse(getString(StringIds.website_url));
            Intent webIntent = new Intent(Intent.ACTION_VIEW);
            webIntent.setData(webPage);
            startActivity(webIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onStoreLinkClicked(View view) {
        try {
            Uri marketPage = Uri.parse(getString(StringIds.store_url));
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.setData(marketPage);
            startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // Told apart from other failures so the user gets a toast when no app can open the
            // store page.
            Toast.makeText(getApplicationContext(), getString(StringIds.no_store_app), Toast.LENGTH_SHORT)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The status tested is the one captured when handleAppUpdateState attached this listener, not
     * the live state. A click while a download, a finished download or an install is in progress
     * shows a toast and starts nothing.
     */
    private void onUpdateIconClicked(AppUpdateInfo updateState, View view) {
        try {
            if (updateState.installStatus() == InstallStatus.DOWNLOADING) {
                Toast.makeText(getApplicationContext(),
                        baseContext.getString(StringIds.update_downloading), Toast.LENGTH_SHORT).show();

                return;
            } else if (updateState.installStatus() == InstallStatus.DOWNLOADED) {
                Toast.makeText(getApplicationContext(),
                        baseContext.getString(StringIds.update_downloaded), Toast.LENGTH_SHORT).show();

                return;
            }

            if (updateState.installStatus() == InstallStatus.INSTALLING) {
                Toast.makeText(getApplicationContext(),
                        baseContext.getString(StringIds.update_installing), Toast.LENGTH_SHORT).show();

                return;
            }

            if (appUpdateManager == null) {
                return;
            }

            if (NetworkUtils.isConnected(getApplicationContext())) {
                // Starts a flexible update, which downloads while the app stays usable. Progress
                // then arrives through installStateListener and the result through
                // UPDATE_REQUEST_CODE.
                appUpdateManager.startUpdateFlowForResult(updateState, AppUpdateType.FLEXIBLE, this, UPDATE_REQUEST_CODE);

                // Hidden at once, so a second tap cannot start the flow again.
                updateIconView.setVisibility(View.GONE);
            } else {
                Toast.makeText(getApplicationContext(),
                        baseContext.getString(StringIds.no_network_message), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the first update query from onCreate. An available flexible update shows the icon. A
     * download already finished or still running from earlier brings back the card in the matching
     * state.
     */
    private void handleAppUpdateState(AppUpdateInfo updateState) {
        if (updateState.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && updateState.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
            if (updateIconView != null) {
                updateIconView.setVisibility(View.VISIBLE);
            }
        } else if (updateState.installStatus() == InstallStatus.DOWNLOADED) {
            showUpdateProgress(true);
        } else if (updateState.installStatus() == InstallStatus.DOWNLOADING) {
            if (updateIconView != null) {
                updateIconView.setImageResource(DrawableIds.ic_update_downloading);
            }

            showUpdateProgress(false);
        }

        if (updateIconView != null) {
            // Attached in every case, so a tap is always answered from this snapshot, even when
            // the icon stays hidden.
            updateIconView.setOnClickListener(v -> onUpdateIconClicked(updateState, v));
        }
    }

    private void onInstallUpdateClicked(View view) {
        if (appUpdateManager == null) {
            return;
        }

        try {
            // Asks the update manager to install the downloaded update, then slides the card out.
            appUpdateManager.completeUpdate();

            bottomCard.startAnimation(hideAnimation);
            // The listener is set in the same main-thread pass as startAnimation, before the
            // animation's first frame, so its end still reaches HideOnAnimationEndListener.
            hideAnimation.setAnimationListener(new HideOnAnimationEndListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posting to bannerContainer defers the load past the pending layout pass, so the ad area's
     * measured height is available.
     */
    private void loadBannerWhenReady(FrameLayout frameLayout) {
        bannerContainer.post(() -> loadBannerAd(frameLayout));
    }

    private void onNativeAdLoaded(NativeAd ad) {
        try {
            // An ad that arrives after the activity has gone is destroyed at once, so it is
            // neither shown nor kept.
            if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                ad.destroy();

                return;
            }

            if (nativeAdLoadCallback == null) {
                // Only the first loaded ad starts an InlineNativeAdLoader, because the field
                // doubles as the guard.
                nativeAdLoadCallback = new InlineNativeAdLoader(this, ad);

                LoaderUtils.execute(nativeAdLoadCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the ad by the measured height of the ad area. At density 2.0 the limits are 400 px
     * for a native ad, 660 px for the centred fixed height and 200 px for a banner. For example,
     * 500 px gets a native ad at 500 px high, 900 px gets a native ad at 660 px and 300 px gets a
     * banner.
     */
    private void loadBannerAd(FrameLayout frameLayout) {
        try {
            int containerHeight = frameLayout.getMeasuredHeight();

            // display native ad when height is at least 200 dp
            if (containerHeight >= ScreenUtils.dpToPx(200.0F, getApplicationContext())) {
                bannerPlaceholderText.setVisibility(View.VISIBLE);

                // A tall area gets a fixed 330 dp ad box centred both ways, instead of stretching
                // the ad to fill all the height.
                if (containerHeight >= ScreenUtils.dpToPx(330.0F, getApplicationContext())) {
                    // centered, 330dp height
                    FrameLayout.LayoutParams params =
                            new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(330.0F, getApplicationContext())
                            );
                    params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

                    bannerContainer.setLayoutParams(params);
                } else {
                    FrameLayout.LayoutParams params =
                            (FrameLayout.LayoutParams) bannerContainer.getLayoutParams();
                    // A medium area lets the native ad take its full measured height.
                    params.height = containerHeight;
                    bannerContainer.setLayoutParams(params);
                }

                // Uses a native ad the ads manager already holds before requesting a new one.
                nativeAdHolder = DiaryApplication.getInstance().getAdsManager().getNativeAdHolder();
                if (nativeAdHolder != null) {
                    nativeAd = nativeAdHolder.getNativeAd();
                }

                if (nativeAd != null) {
                    showNativeAd(nativeAdLayoutView, bannerContainer, nativeAd);
                } else if (NetworkUtils.isConnected(getApplicationContext())) {
                    // Without a cached ad, a load starts only when online. The result comes back
                    // through onNativeAdLoaded.
                    DiaryApplication.getInstance().getAdsManager()
                            .loadNativeAd(getString(StringIds.native_ad_unit_id), this::onNativeAdLoaded);
                } else {
                    // Offline with no cached ad, so the "loading" placeholder is hidden.
                    bannerPlaceholderText.setVisibility(View.GONE);
                }

                return;
            }

            // display banner ad when height is more than 100dp
            if (containerHeight > ScreenUtils.dpToPx(BANNER_MINIMUM_HEIGHT_DP, getApplicationContext())) {
                // Without consent the method returns and leaves the area as it is. The consent
                // callback calls scheduleBannerLoad again once ads are allowed.
                if (!DiaryApplication.getInstance().getConsentHelper().canRequestAds()) {
                    return;
                }

                if (!NetworkUtils.isConnected(getApplicationContext())) {
                    bannerContainer.setVisibility(View.GONE);

                    return;
                }

                AdSize adSize = DiaryApplication.getInstance().getAdsManager().getBannerSize();
                // No adaptive size was stored, so the container is hidden rather than left empty.
                if (adSize == null) {
                    bannerContainer.setVisibility(View.GONE);

                    return;
                }

                // The container is resized to the banner's own pixel height, so no blank space
                // remains around it.
                bannerContainer.getLayoutParams().height = adSize.getHeightInPixels(getApplicationContext());

                bannerAdView = new AdView(this);
                bannerAdView.setAdUnitId(getString(StringIds.banner_ad_unit_id));
                bannerAdView.setAdSize(adSize);
                bannerAdView
                        .setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                bannerAdView.setAdListener(new BannerAdListener(this));

                Bundle extras = new Bundle();
                // Asks the ads SDK, through the AdMob adapter's extras, for a collapsible banner
                // that is anchored at the bottom.
                extras.putString("collapsible", "bottom");

                AdRequest adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

                bannerAdView.loadAd(adRequest);

                return;
            }

            // The area is 100 dp or less, so no ad fits and the placeholder is hidden.
            bannerPlaceholderText.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new exit controller on each call, replacing any earlier reference. Its exit
     * callback sets the static exitRequested flag, and cancel does nothing.
     */
    private void startExitTask() {
        try {
            exitListener = new ExitCallback() {
                @Override
                public void onExit() {
                    exitRequested = true;
                }

                @Override
                public void onCancel() {
                }
            };

            exitAdController = new ExitAdController(getApplicationContext(), exitListener);
            exitAdController.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openNotesScreen() {
        try {
            Intent notesListIntent = new Intent(getApplicationContext(), NotesActivity.class);
            // The fromNotification extra is false because this launch comes from the home screen.
            notesListIntent.putExtra("fromNotification", false);
            // The scene transition bundle animates the move from this activity into the notes
            // list.
            startActivity(notesListIntent, ActivityOptionsCompat.makeSceneTransitionAnimation(this).toBundle());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openSettingsScreen() {
        // Set before the launch, so even a failed launch makes the next onResume rebuild the
        // option list.
        returnFromSettings = true;

        try {
            Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
            intent.putExtra("fromNotification", false);
            // Request code 2001 carries the theme change back to onResultReceived.
            launchActivityForResultWithOptions(
                    2001, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(this)
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first call slides the card in and tints its spinner. Later calls skip that step. With
     * readyToInstall true, the spinner is swapped for the install button and the message changes.
     */
    private void showUpdateProgress(boolean readyToInstall) {
        try {
            ProgressBar progressBar = (ProgressBar) findViewById(ViewIds.update_progress);
            // The visibility check keeps repeated DOWNLOADING states from replaying the slide-in
            // animation.
            if (bottomCard.getVisibility() != View.VISIBLE) {
                bottomCard.startAnimation(showAnimation);
                bottomCard.setVisibility(View.VISIBLE);

                Drawable progressDrawable = progressBar.getIndeterminateDrawable();
                DrawableTint.tint(progressDrawable, ContextCompat.getColor(getApplicationContext(), ThemeHelper.lightThemeIds[themeColourPosition]));
            }

            if (readyToInstall) {
                updateMessageView.setText(baseContext.getString(StringIds.update_ready));

                progressBar.setVisibility(View.GONE);

                FrameLayout installLayout = (FrameLayout) findViewById(ViewIds.update_install_button);
                installLayout.setVisibility(View.VISIBLE);
                // The install button appears only in the ready state, and its click calls
                // completeUpdate.
                installLayout.setOnClickListener(this::onInstallUpdateClicked);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the website for the side menu. Unlike the website card, it tells the user through the
     * snackbar when no app can open the link.
     */
    private void openWebLink() {
        try {
            Uri webPage = Uri.parse(getString(StringIds.website_url));
            Intent webIntent = new Intent(Intent.ACTION_VIEW);
            webIntent.setData(webPage);
            startActivity(webIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();

            snackbarText.setText(baseContext.getString(StringIds.no_browser_app));
            snackbar.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only while "isFirstReminders" is absent or true, then clears it, so both reminders are
     * scheduled once unless that flag is reset. The editor's tutorial keeps its own "isFirst".
     * Times are read as "HH:mm" with a two-digit hour through
     * substring(0, 2) and substring(3, 5), so "20:00" gives 20 and 00. A shorter string throws, is
     * caught, and nothing further is scheduled.
     */
    private void scheduleReminders() {
        try {
            // The default of true makes a fresh install schedule the reminders on the first run.
            if (preferences.getBoolean("isFirstReminders", true)) {
                String reminderTime = preferences.getString("notes_reminder_time", "20:00");
                String notesHour = reminderTime.substring(0, 2);
                String notesMinutes = reminderTime.substring(3, 5);

                // set time to java [Calendar] instance from notes reminder time
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(notesHour));
                calendar.set(Calendar.MINUTE, Integer.parseInt(notesMinutes));
                calendar.set(Calendar.SECOND, 0);

                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // Each date field is read and written back unchanged, so the date stays today
                // until the check below.
                calendar.set(Calendar.DAY_OF_MONTH, day);

                int month = calendar.get(Calendar.MONTH);
                calendar.set(Calendar.MONTH, month);

                int year = calendar.get(Calendar.YEAR);
                calendar.set(Calendar.YEAR, year);

                Calendar today = Calendar.getInstance();
                // A time already past today moves to tomorrow. For example, at 21:30 with a 20:00
                // reminder, the alarm is set for 20:00 the next day.
                if (today.after(calendar)) {
                    calendar.add(Calendar.DATE, 1);
                }

                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                Intent intent = new Intent(getApplicationContext(), ShowNotification.class);
                intent.putExtra("title", "Write your Diary.");
                intent.putExtra("message", "Start writing your valuable, precious feelings and keep them safe.");

                PendingIntent pendingIntent;
                // Request code 1 identifies the diary reminder, keeping it apart from the backup
                // reminder's code 2. On API levels the helper reports as after Android 11 the
                // intent is built immutable.
                if (SdkVersion.isAfterAndroid11()) {
                    pendingIntent = PendingIntent.getBroadcast(getApplicationContext(),
                            1, intent, PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getBroadcast(getApplicationContext(),
                            1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                // Cancelling the matching PendingIntent makes the next getBroadcast build a new
                // one with the current extras. Without FLAG_UPDATE_CURRENT, an existing one would
                // be returned unchanged.
                pendingIntent.cancel();

                if (SdkVersion.isAfterAndroid11()) {
                    pendingIntent = PendingIntent.getBroadcast(getApplicationContext(),
                            1, intent, PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getBroadcast(getApplicationContext(),
                            1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                // Removes any alarm already set for this PendingIntent, so only the new time
                // stays.
                alarmManager.cancel(pendingIntent);

                // A one-shot exact alarm at wall-clock time that wakes the device when it fires.
                // Nothing here makes it repeat.
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                // The flag is written before the backup alarm is set, so a failure in the backup
                // part does not make a later call try again.
                preferencesEditor.putBoolean("isFirstReminders", false).apply();

                // backup reminder
                String backupReminderTime = preferences.getString("backup_reminder_time", "08:00");
                String backupHours = backupReminderTime.substring(0, 2);
                String backupMinutes = backupReminderTime.substring(3, 5);

                // set time to java [Calendar] instance from backup reminder time
                calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(backupHours));
                calendar.set(Calendar.MINUTE, Integer.parseInt(backupMinutes));
                calendar.set(Calendar.SECOND, 0);

                day = calendar.get(Calendar.DAY_OF_MONTH);
                calendar.set(Calendar.DAY_OF_MONTH, day);

                month = calendar.get(Calendar.MONTH);
                calendar.set(Calendar.MONTH, month);

                year = calendar.get(Calendar.YEAR);
                calendar.set(Calendar.YEAR, year);

                today = Calendar.getInstance();
                if (today.after(calendar)) {
                    // A backup time already past today moves three days ahead. For example, at
                    // 09:00 with 08:00, the alarm is set for 08:00 three days later.
                    calendar.add(Calendar.DATE, 3);
                }

                intent = new Intent(getApplicationContext(), ShowNotification.class);
                intent.putExtra("title", "Backup your data.");
                intent.putExtra("message", " Please do not forget to take backup of your data.");

                if (SdkVersion.isAfterAndroid11()) {
                    // Request code 2 gives the backup alarm its own PendingIntent, so cancelling
                    // it leaves the diary alarm alone.
                    pendingIntent = PendingIntent.getBroadcast(getApplicationContext(),
                            2, intent, PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getBroadcast(getApplicationContext(),
                            2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                pendingIntent.cancel();

                if (SdkVersion.isAfterAndroid11()) {
                    pendingIntent = PendingIntent.getBroadcast(getApplicationContext(),
                            2, intent, PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getBroadcast(getApplicationContext(),
                            2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                alarmManager.cancel(pendingIntent);

                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the position as a parameter instead of reading the field, so a theme returned from
     * settings can be applied directly.
     */
    private void applyThemeColour(int themeColourPosition) {
        try {
            themeIconView.setColorFilter(
                    getResources().getColor(ThemeHelper.lightThemeIds[themeColourPosition]),
                    PorterDuff.Mode.SRC_IN
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showMenuActions() {
        try {
            // Indexes follow the order in which loadOptionsData adds entries. 0 and 4 open the
            // website, 1 sends the feedback email and 2 shares the app. Index 3 has no case and
            // does nothing here.
            optionsAdapter.setOnOptionClickListener(new OptionsAdapter.OnOptionClickListener() {
                @Override
                public void onOptionClick(int index) {
                    switch (index) {
                        case 0:
                            try {
                                openWebLink();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 1:
                            // feedback
                            try {
                                sendFeedbackEmail();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 2:
                            // share app
                            try {
                                shareApp();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 4:
                            // web link
                            try {
                                openWebLink();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads every string through baseContext, so labels follow the current font category's
     * context. onResume calls it again after that context is replaced.
     */
    private void applyLocalizedTexts() {
        try {
            menuTitleView.setText(baseContext.getString(StringIds.card_diary));
            menuSubtitleView.setText(baseContext.getString(StringIds.card_settings));
            menuFooterView.setText(baseContext.getString(StringIds.card_rate));
            menuVersionView.setText(baseContext.getString(StringIds.website));
            // Resets the update card's message to the downloading text. showUpdateProgress(true)
            // replaces it when the download is ready.
            updateMessageView.setText(baseContext.getString(StringIds.update_downloading));
            bannerPlaceholderText.setText(baseContext.getString(StringIds.ad_loading));
            adPlaceholderText.setText(baseContext.getString(StringIds.ad_label));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void shareApp() {
        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);

            // The shared text joins the app name, the share line and a store link built from this
            // package's name, separated by " - ".
            shareIntent.putExtra(Intent.EXTRA_TEXT,
                    baseContext.getString(StringIds.app_name)
                            + " - " + baseContext.getString(StringIds.share_text)
                            + " - https://play.google.com/store/apps/details?id="
                            + getPackageName()
            );
            shareIntent.setType("text/plain");

            // Checked first, so a missing share target shows the snackbar instead of throwing.
            if (canHandleIntent(shareIntent)) {
                startActivity(shareIntent);
            } else {
                snackbarText.setText(baseContext.getString(StringIds.no_share_app));
                snackbar.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendFeedbackEmail() {
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // From API 30 the activity's display reports its real size, including system bars.
            // Older levels use the default display's metrics, which can leave some areas out.
            if (Build.VERSION.SDK_INT >= 30) {
                Display display = getDisplay();
                Objects.requireNonNull(display);
                display.getRealMetrics(displayMetrics);
            } else {
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            }

            int screenHeight = displayMetrics.heightPixels;
            int screenWidth = displayMetrics.widthPixels;

            // add device phone info
            String emailBody = "";
            // Each device line starts with a newline, so the body begins with a blank line. For
            // example, the screen line reads "\n Screen: 1080 X2340".
            emailBody += "\n Model: " + Build.MODEL
                    + " (" + Build.MANUFACTURER + ")";
            emailBody += "\n OS: " + Build.VERSION.RELEASE;
            emailBody += "\n Device: " + Build.DEVICE;
            emailBody += "\n Screen: " + screenWidth + " X" + screenHeight;

            Intent email = new Intent(Intent.ACTION_SEND);

            // The rfc822 type narrows the chooser to mail apps, and the EXTRA_EMAIL array presets
            // the recipient.
            email.setType("message/rfc822");
            email.putExtra(
                    Intent.EXTRA_EMAIL,
                    new String[]{"help@support.example"}
            );
            email.putExtra(Intent.EXTRA_TEXT, emailBody);
            startActivity(
                    Intent.createChooser(
                            email,
                            baseContext.getString(StringIds.email_chooser_title))
            );
        } catch (ActivityNotFoundException e) {
            // Only a failed start throws ActivityNotFoundException. The user then sees the
            // snackbar's no-mail-app message.
            e.printStackTrace();
            snackbarText.setText(baseContext.getString(StringIds.no_email_app));
            snackbar.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The ads manager fills the shared nativeAdView, then the container's children are replaced
     * with footerView. Removing all children first detaches footerView if it is already there,
     * since adding a view that still has a parent throws.
     */
    void showNativeAd(View footerView, FrameLayout frameLayout, NativeAd nativeAd) {
        try {
            DiaryApplication.getInstance().getAdsManager().populateNativeAd(nativeAd, nativeAdView);

            frameLayout.removeAllViews();
            frameLayout.addView(footerView);
            frameLayout.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If consent already allows ads, only the overlay is hidden, because onCreate has already
     * scheduled the ad load. Otherwise the spinner overlay covers the screen while the consent
     * form runs.
     */
    private void requestAdConsent() {
        try {
            if (DiaryApplication.getInstance().getConsentHelper().canRequestAds()) {
                loadingContainer.setVisibility(View.GONE);

                return;
            }

            loadingContainer.setVisibility(View.VISIBLE);

            ProgressBar progressBar = (ProgressBar) findViewById(ViewIds.consent_progress);
            Drawable progressDrawable = progressBar.getIndeterminateDrawable();

            DrawableTint.tint(progressDrawable, getResources().getColor(ColorResources.progress_tint));

            DiaryApplication.getInstance().getConsentHelper().requestConsent(
                    this,
                    new ConsentHelper.ConsentListener() {
                        @Override
                        public void onConsentResult(FormError formError) {
                            // The overlay is hidden on every outcome, including a form error,
                            // before consent is checked again.
                            loadingContainer.setVisibility(View.GONE);

                            if (!DiaryApplication.getInstance().getConsentHelper().canRequestAds()) {
                                return;
                            }

                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            boolean canRequestAds = preferences.getBoolean("can_request_ads", false);
                            // The stored flag lets ads be set up once from this callback. After
                            // that, while the flag stays true, a later grant does not set them up
                            // again.
                            if (!canRequestAds) {
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putBoolean("can_request_ads", true);
                                editor.apply();

                                // The SDK is set up before the banner load is scheduled, so the
                                // load finds the ads manager ready.
                                DiaryApplication.getInstance().getAdsManager().initializeAds();
                                scheduleBannerLoad();
                            }
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits 500 ms, then posts once more, so the ad area has been measured by the time
     * loadBannerAd reads its height. The height read is the ad area's, not the banner container's.
     */
    private void scheduleBannerLoad() {
        FrameLayout frameLayout = (FrameLayout) findViewById(ViewIds.ad_area);
        frameLayout.postDelayed(() -> loadBannerWhenReady(frameLayout), 500);
    }

    private void applyThemeFromResult(Intent data) {
        try {
            if (data != null && data.getExtras() != null) {
                try {
                    // A missing extra falls back to theme position 0.
                    int changedPosition = data.getExtras().getInt(
                            "changed_theme_color_position", 0
                    );

                    // Applies the theme to the activity and then recolours the theme icon with the
                    // same position.
                    ThemeHelper.applyTheme(this, changedPosition);
                    applyThemeColour(changedPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back never calls super. An open side menu is closed first, and otherwise the exit screen is
     * launched. This activity finishes only when that screen returns a result under code 40.
     */
    @Override
    public void onBackPressed() {
        try {
            if (sideMenuLayout != null && sideMenuLayout.isOpen) {
                sideMenuLayout.close();
            } else {
                launchActivityForResult(EXIT_AD_REQUEST_CODE,
                        new Intent(getApplicationContext(), ExitActivity.class));

                // Set after the launch, so the ads manager is told an exit ad may be shown.
                DiaryApplication.getInstance().getAdsManager().setExitAdAllowed(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The exit code (40) finishes on any result. 2001 reapplies the theme and 10001 shows the
     * update card, both only on RESULT_OK. The exact-alarm page (8001) sets no result, so 8001
     * schedules the reminders whenever exact alarms are now allowed.
     */
    @Override
    protected void onResultReceived(Intent intent, int requestCode, int resultCode) {
        if (requestCode == EXIT_AD_REQUEST_CODE) {
            finish();
        } else if (requestCode == 2001) {
            if (resultCode == Activity.RESULT_OK) {
                applyThemeFromResult(intent);
            }
        } else if (requestCode == UPDATE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                showUpdateProgress(false);
            }
        } else if (requestCode == 8001) {
            if (PermissionHelper.canScheduleExactAlarms(getApplicationContext())) {
                scheduleReminders();
            }
        }
    }

    @Override
    protected Boolean shouldHandleResult() {
        // Always true.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // preferences
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Read before setContentView, so the status bar colour and theme are in place before any
        // view is inflated.
        themeColourPosition = preferences.getInt("themeColour_position", 0);

        ScreenUtils.setStatusBarColor(
                this, getResources().getColor(ThemeHelper.lightThemeIds[themeColourPosition])
        );

        ThemeHelper.applyTheme(this, themeColourPosition);
        // Permissions are requested before the layout is set. The app name is passed to the
        // helper.
        PermissionHelper.requestAllPermissions(this, baseContext.getString(StringIds.app_name));

        setContentView(LayoutIds.activity_launcher);

        try {
            loadingContainer = (FrameLayout) findViewById(ViewIds.consent_overlay);

            // banner ad size
            setAdaptiveBannerSize();

            // current language code
            languageCode = FontCategoryHelper.getCategory(this);

            themeIconView = (ImageView) findViewById(ViewIds.theme_icon);
            applyThemeColour(themeColourPosition);

            CardView notesLayout = (CardView) findViewById(ViewIds.notes_card);
            CardView settingsLayout = (CardView) findViewById(ViewIds.settings_card);
            CardView linkLayout = (CardView) findViewById(ViewIds.rate_card);
            CardView webLinkLayout = (CardView) findViewById(ViewIds.website_card);

            FrameLayout burgerMenuFrameLayout = (FrameLayout) findViewById(ViewIds.burger_menu);
            sideMenuLayout = (SlideSideMenuTransitionLayout) findViewById(ViewIds.side_menu_layout);
            burgerMenuFrameLayout.setOnClickListener(this::openSideMenu);

            if (savedInstanceState != null) {
                resultProcessStarted = savedInstanceState.getBoolean(
                        IS_RESULT_PROCESS_STARTED, false);
            }

            menuTitleView = (TextView) findViewById(ViewIds.notes_card_text);
            menuSubtitleView = (TextView) findViewById(ViewIds.settings_card_text);
            menuFooterView = (TextView) findViewById(ViewIds.rate_card_text);
            menuVersionView = (TextView) findViewById(ViewIds.website_card_text);

            recyclerView = (RecyclerView) findViewById(ViewIds.menu_list);
            headerText = (TextView) findViewById(ViewIds.menu_header_text);

            // assign typeface based on current language code
            if (languageCode.equals(FontCategoryConstants.ALL)) {
                // The font file comes from the array that matches the category, indexed by
                // "font_style_clicked_position" (default 0). The same choice is repeated in
                // onResume.
                typeface = Typeface.createFromAsset(getAssets(), "fonts/"
                        + FontFiles.allFontFiles[preferences.getInt("font_style_clicked_position", 0)]);
            } else if (languageCode.equals(FontCategoryConstants.DEFAULT)) {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/"
                        + FontFiles.defaultFontFiles[preferences.getInt("font_style_clicked_position", 0)]);
            } else {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/"
                        + FontFiles.featuredFontFiles[preferences.getInt("font_style_clicked_position", 0)]);
            }
            headerText.setTypeface(typeface);

            headerText.setTextSize(preferences.getInt("font_size", 14));
            headerText.setText(baseContext.getString(StringIds.menu_header));

            // The editor is kept for scheduleReminders. Applying it here writes nothing, because
            // no change has been made.
            preferencesEditor = preferences.edit();
            preferencesEditor.apply();

            rootLayout = (ConstraintLayout) findViewById(ViewIds.menu_root);
            rootLayout.setBackgroundColor(
                    getResources().getColor(ThemeHelper.lightThemeIds[themeColourPosition])
            );

            // Started after preferences, typeface and preferencesEditor are set, because the
            // task's adapter and scheduleReminders use all three.
            new LoadOptionsTask().execute();

            // snackbar initialization
            snackbar = Snackbar.make(
                    findViewById(android.R.id.content),
                    "message",
                    Snackbar.LENGTH_LONG
            );

            Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();

            View parentLayout = snackbar.getView();
            parentLayout.setBackgroundColor(
                    ContextCompat.getColor(
                            getApplicationContext(), ColorResources.dialog_background)
            );

            TextView textView = (TextView) parentLayout.findViewById(com.google.android.material.R.id.snackbar_text);
            // The default snackbar text is hidden, and the custom layout added below carries the
            // message instead.
            textView.setVisibility(View.INVISIBLE);

            View inflatedLayout = getLayoutInflater()
                    .inflate(LayoutIds.custom_snackbar, null);
            snackbarText = (TextView) inflatedLayout.findViewById(ViewIds.snackbar_message);

            CardView cardView = (CardView) inflatedLayout.findViewById(ViewIds.snackbar_card);

            cardView.setCardBackgroundColor(getResources().getColor(
                    ThemeHelper.lightThemeIds[themeColourPosition]
            ));

            snackbarText.setTypeface(typeface);

            snackbarLayout.setPadding(
                    SNACKBAR_PADDING, SNACKBAR_PADDING,
                    SNACKBAR_PADDING, SNACKBAR_PADDING
            );
            // Inserted at index 0, so the custom card sits ahead of the snackbar's own children.
            snackbarLayout.addView(inflatedLayout, 0);

            FrameLayout closeBurgerMenu = (FrameLayout) findViewById(ViewIds.menu_close);
            closeBurgerMenu.setOnClickListener(this::closeSideMenu);

            notesLayout.setOnClickListener(this::onNotesClicked);
            settingsLayout.setOnClickListener(this::onSettingsClicked);
            webLinkLayout.setOnClickListener(this::onWebsiteClicked);
            linkLayout.setOnClickListener(this::onStoreLinkClicked);

            bannerContainer = (FrameLayout) findViewById(ViewIds.ad_container);
            bannerPlaceholderText = (TextView) findViewById(ViewIds.ad_loading_text);
            adPlaceholderText = (TextView) findViewById(ViewIds.ad_label_text);

            nativeAdLayoutView = getLayoutInflater()
                    .inflate(LayoutIds.native_ad, null);
            // The native ad view is looked up once, and every later native ad populates this same
            // view.
            nativeAdView = (NativeAdView) nativeAdLayoutView.findViewById(ViewIds.native_ad_view);

            // Scheduled before consent is known. The banner branch checks consent itself, and the
            // consent callback schedules a new load once ads are allowed.
            scheduleBannerLoad();

            bottomCard = (CardView) findViewById(ViewIds.update_card);
            updateMessageView = (TextView) findViewById(ViewIds.update_message);
            updateIconView = (ImageView) findViewById(ViewIds.update_icon);

            hideAnimation = AnimationUtils.loadAnimation(
                    getApplicationContext(), AnimRes.card_hide
            );
            showAnimation = AnimationUtils.loadAnimation(
                    getApplicationContext(), AnimRes.card_show
            );

            appUpdateManager = AppUpdateManagerFactory.create(this);

            Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
            // The listener is registered before the first query returns, so a download already
            // running reports its progress either way.
            appUpdateManager.registerListener(installStateListener);

            appUpdateInfoTask.addOnSuccessListener(result -> handleAppUpdateState(result));

            // The exit ad starts here only if storage permission is already held. Otherwise a
            // later grant starts it through onRequestPermissionsResult.
            if (PermissionHelper.hasStoragePermission(this)) {
                startExitAdIfPermitted();
            }

            // Consent is requested last, after the ad views it may cause to load have been found.
            requestAdConsent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // super runs first. Ads, the exit controller and the update listener are then released,
        // each inside the catch.
        super.onDestroy();

        try {
            if (nativeAdHolder != null) {
                nativeAdHolder = null;
            }
            if (nativeAd != null) {
                nativeAd = null;
            }
            if (inlineNativeAd != null) {
                // Only inlineNativeAd and nativeAdView are destroyed here. The cached nativeAd
                // belongs to the holder and is only dropped.
                inlineNativeAd.destroy();
                inlineNativeAd = null;
            }
            if (nativeAdView != null) {
                nativeAdView.destroy();
                nativeAdView = null;
            }
            if (bannerContainer != null) {
                bannerContainer.removeAllViews();
            }
            if (bannerAdView != null) {
                bannerAdView.destroy();
                bannerAdView = null;
            }
            if (exitAdController != null) {
                try {
                    exitAdController.pause();
                    exitAdController.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                exitAdController = null;
            }

            if (exitListener != null) {
                exitListener = null;
            }
            // Tells the shared ads manager to release its resources when this screen goes away.
            DiaryApplication.getInstance().getAdsManager().release();

            if (appUpdateManager != null && installStateListener != null) {
                appUpdateManager.unregisterListener(installStateListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The helper sorts the result into typed callbacks. A storage, photos or READ/WRITE grant
        // starts the exit ad, and microphone and notification grants do nothing here.
        PermissionHelper.handlePermissionResult(
                this, requestCode, permissions, grantResults,
                new PermissionHelper.PermissionResultListener() {
                    @Override
                    public void onStorageGranted() {
                        startExitAdIfPermitted();
                    }

                    @Override
                    public void onPhotosGranted() {
                        startExitAdIfPermitted();
                    }

                    @Override
                    public void onMicrophoneGranted() {
                    }

                    @Override
                    public void onNotificationGranted() {
                    }

                    @Override
                    public void onPermissionGranted(PermissionHelper.PermissionType permissionType) {
                        try {
                            if (permissionType == PermissionHelper.PermissionType.READ ||
                                    permissionType == PermissionHelper.PermissionType.READ_13 ||
                                    permissionType == PermissionHelper.PermissionType.READ_14 ||
                                    permissionType == PermissionHelper.PermissionType.WRITE) {
                                startExitAdIfPermitted();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    @Override
    protected void onResume() {
        super.onResume();

        // These views exist only if onCreate got far enough to find them. If it did not, only the
        // share-folder cleanup below runs.
        if (menuTitleView != null && menuSubtitleView != null && menuFooterView != null && menuVersionView != null) {
            try {
                // get fontSize from preferences
                fontSize = preferences.getInt("font_size", 14);

                // get typeface from preferences
                if (languageCode.equals(FontCategoryConstants.ALL)) {
                    typeface = Typeface.createFromAsset(getAssets(), "fonts/"
                            + FontFiles.allFontFiles[preferences.getInt("font_style_clicked_position", 0)]);
                } else if (languageCode.equals(FontCategoryConstants.DEFAULT)) {
                    typeface = Typeface.createFromAsset(getAssets(), "fonts/"
                            + FontFiles.defaultFontFiles[preferences.getInt("font_style_clicked_position", 0)]);
                } else {
                    typeface = Typeface.createFromAsset(getAssets(), "fonts/"
                            + FontFiles.featuredFontFiles[preferences.getInt("font_style_clicked_position", 0)]);
                }
                // Theme and font are read again on every resume, so changes made in settings
                // appear on return.
                themeColourPosition = preferences.getInt("themeColour_position", 0);

                ScreenUtils.setStatusBarColor(
                        this, getResources().getColor(
                                ThemeHelper.lightThemeIds[themeColourPosition]));

                ScreenUtils.applyTaskDescription(this, baseContext, this.themeColourPosition);

                applyThemeColour(themeColourPosition);

                menuTitleView.setTextSize(fontSize);
                menuTitleView.setTypeface(typeface);

                menuSubtitleView.setTextSize(fontSize);
                menuSubtitleView.setTypeface(typeface);

                menuFooterView.setTextSize(fontSize);
                menuFooterView.setTypeface(typeface);

                menuVersionView.setTextSize(fontSize);
                menuVersionView.setTypeface(typeface);

                updateMessageView.setTypeface(typeface);
                bannerPlaceholderText.setTypeface(typeface);
                adPlaceholderText.setTypeface(typeface);

                applyLocalizedTexts();

                // current language code
                String newCode = FontCategoryHelper.getCategory(this);
                // A changed font category replaces baseContext and reloads the labels through the
                // new context. The stored code is then updated, so the same change is not handled
                // again.
                if (languageCode != null && !languageCode.equals(newCode)) {
                    baseContext = FontCategoryHelper.applyFontCategory(this, newCode);

                    applyLocalizedTexts();

                    languageCode = newCode;

                    ScreenUtils.applyTaskDescription(this, baseContext, themeColourPosition);
                }

                headerText.setText(baseContext.getString(StringIds.menu_header));
                headerText.setTypeface(typeface);
                headerText.setTextSize(fontSize);

                // Consumed once. The option list is rebuilt only if LoadOptionsTask has already
                // made an adapter, and it reuses the same title and icon lists.
                if (returnFromSettings) {
                    returnFromSettings = false;

                    if (optionsAdapter != null) {
                        optionsAdapter = new OptionsAdapter(
                                baseContext, preferences,
                                optionTitles, optionIcons, themeColourPosition, typeface
                        );
                        recyclerView.setAdapter(optionsAdapter);
                        optionsAdapter.loadOptions();
                        showMenuActions();
                    }
                    rootLayout.setBackgroundColor(
                            getResources().getColor(
                                    ThemeHelper.lightThemeIds[themeColourPosition]));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Each resume deletes the share folder under external storage, if it exists, leaving no
        // shared files behind.
        try {
            File deleteFile;
            if (externalFilesPath != null) {
                // sharePath is appended straight onto the directory path, with no separator added
                // between them.
                deleteFile = new File(externalFilesPath + AppPaths.sharePath);
            } else {
                File externalFilesObject = baseContext.getExternalFilesDir(null);
                // If the external files directory is unavailable, the path stays null and the next
                // resume tries again.
                Objects.requireNonNull(externalFilesObject);
                externalFilesPath = externalFilesObject.getAbsolutePath();

                deleteFile = new File(externalFilesPath + AppPaths.sharePath);
            }

            if (deleteFile.exists()) {
                FileUtils.deleteRecursively(deleteFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        try {
            // Always written. The extra key is written only while a result process has started.
            outState.putBoolean(IS_RESULT_PROCESS_STARTED, resultProcessStarted);
            if (resultProcessStarted) {
                outState.putBoolean(IS_ACTIVITY_RESULT, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the five option entries and the adapter in doInBackground. onPostExecute then binds
     * them to the list and moves on to the reminder step.
     */
    private class LoadOptionsTask extends BackgroundTask {
        @Override
        protected Object doInBackground(Object input) {
            // The loader always returns null, so showLoadedData receives null and ignores it.
            return loadOptionsData((String) input);
        }

        @Override
        protected void onError(Exception e) {
        }

        @Override
        protected void onPostExecute(Object result) {
            showLoadedData((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Also caches externalFilesPath. The lists are appended to, not cleared, so entries are
         * added again each time this runs.
         */
        protected String loadOptionsData(String input) {
            try {
                File externalFilesObject = baseContext.getExternalFilesDir(null);
                Objects.requireNonNull(externalFilesObject);

                externalFilesPath = externalFilesObject.getAbsolutePath();

                // Entries are added in index order 0 to 4, and showMenuActions matches on these
                // indexes. Adding or moving an entry means updating its switch as well.
                optionTitles.add(baseContext.getString(StringIds.website));
                optionIcons.add(DrawableIds.ic_menu_website);
                optionTitles.add(baseContext.getString(StringIds.menu_feedback));
                optionIcons.add(DrawableIds.ic_menu_feedback);
                optionTitles.add(baseContext.getString(StringIds.menu_share));
                optionIcons.add(DrawableIds.ic_menu_share);
                optionTitles.add(baseContext.getString(StringIds.menu_version) + "  (1.7)");
                optionIcons.add(DrawableIds.ic_menu_version);
                optionTitles.add(baseContext.getString(StringIds.menu_about));
                optionIcons.add(DrawableIds.ic_menu_about);

                // The adapter holds the same list objects, so the rebuild in onResume sees the
                // same entries.
                optionsAdapter = new OptionsAdapter(
                        baseContext, preferences,
                        optionTitles, optionIcons, themeColourPosition, typeface
                );
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void showLoadedData(String result) {
            try {
                recyclerView.setLayoutManager(
                        new LinearLayoutManager(getApplicationContext()));
                // setHasFixedSize tells the list that adapter changes do not change its own size,
                // which avoids a new layout pass on each change.
                recyclerView.setHasFixedSize(true);
                recyclerView.setAdapter(optionsAdapter);

                showMenuActions();

                // Reminders are scheduled only when exact alarms are allowed. Otherwise the dialog
                // leads to the settings page, and the 8001 result schedules them later.
                if (PermissionHelper.canScheduleExactAlarms(getApplicationContext())) {
                    scheduleReminders();
                } else {
                    // ask for the exact alarm permission
                    showExactAlarmDialog();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
