/*
 * Holds a launcher and a loaded ad. doInBackground stores the ad on the launcher. Then
 * applyLoadedNativeAd inflates the native_ad layout, keeps its NativeAdView on the launcher, and
 * passes the layout, the banner container and the stored ad to showNativeAd.
 */
package com.velradex.voicediary.activities;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import tasks.LoaderUtils;
import app.resources2.LayoutIds;
import app.resources2.ViewIds;

/**
 * Hands a loaded native ad to the launcher and shows it in the banner container.
 */
class InlineNativeAdLoader extends LoaderUtils.AsyncLoader {
   final LauncherActivity launcher;
   final NativeAd ad;

   @Override
   public void onPreExecute() {
      super.onPreExecute();
   }

   @Override
   public void onPostExecute(Object result) {
      this.applyLoadedNativeAd((Boolean) result);
   }

   @Override
   public Boolean doInBackground() {
      // Stored in inlineNativeAd so that the launcher's onDestroy destroys it. The returned value
      // is not used.
      this.launcher.inlineNativeAd = this.ad;
      return false;
   }

   /**
    * Clears nativeAdLoadCallback first so a later ad can start a new loader. A fresh layout is
    * inflated for each ad before binding.
    */
   public void applyLoadedNativeAd(Boolean result) {
      try {
         this.launcher.nativeAdLoadCallback = null;
         // Inflated with a null parent, so any layout params on the XML root are ignored until
         // showNativeAd places the view in a container.
         this.launcher.nativeAdLayoutView = this.launcher.getLayoutInflater().inflate(LayoutIds.native_ad, null);
         this.launcher.nativeAdView = (NativeAdView) this.launcher.nativeAdLayoutView.findViewById(ViewIds.native_ad_view);
         this.launcher.showNativeAd(this.launcher.nativeAdLayoutView, this.launcher.bannerContainer, this.launcher.inlineNativeAd);
      } catch (Exception e) {
         // A failure while inflating or showing is logged and not rethrown.
         e.printStackTrace();
      }
   }

   InlineNativeAdLoader(LauncherActivity launcher, NativeAd ad) {
      this.launcher = launcher;
      this.ad = ad;
   }
}
