/*
 * Reads and writes LauncherActivity's bannerContainer and bannerAdView directly, so both must be
 * set before the ad finishes loading.
 */
package com.velradex.voicediary.activities;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.gms.ads.AdListener;

import app.resources2.AnimRes;

/**
 * Adds the banner to the container only once it has loaded, so a failed request leaves the
 * container unchanged.
 */
class BannerAdListener extends AdListener {
   final LauncherActivity launcher;

   BannerAdListener(LauncherActivity launcher) {
      this.launcher = launcher;
   }

   @Override
   public void onAdLoaded() {
      super.onAdLoaded();
      // Skipped if the activity is finishing, being recreated or destroyed. The container is
      // cleared first, then the banner starts its entry animation with no offset.
      if (!this.launcher.isFinishing() && !this.launcher.isChangingConfigurations() && !this.launcher.isDestroyed()) {
         this.launcher.bannerContainer.removeAllViews();
         // Kept GONE while it is added to the container, then made VISIBLE once its entry
         // animation has started.
         this.launcher.bannerAdView.setVisibility(View.GONE);
         this.launcher.bannerContainer.addView(this.launcher.bannerAdView);
         Animation animation = AnimationUtils.loadAnimation(launcher.getBaseContext(), AnimRes.banner_in);
         // A start offset of zero overrides any delay set in the animation resource, so the banner
         // animates in immediately.
         animation.setStartOffset(0L);
         this.launcher.bannerAdView.startAnimation(animation);
         this.launcher.bannerAdView.setVisibility(View.VISIBLE);
      }
   }
}
