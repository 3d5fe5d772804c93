/*
 * Acts only when the update card's animation ends, setting LauncherActivity's bottomCard to GONE.
 * GONE rather than INVISIBLE means the card stops taking layout space and receiving touches. The
 * start and repeat callbacks do nothing.
 */
package com.velradex.voicediary.activities;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the update card when its hide animation ends, because a view animation does not change the
 * view's visibility by itself.
 */
class HideOnAnimationEndListener implements Animation.AnimationListener {
   final LauncherActivity launcher;

   HideOnAnimationEndListener(LauncherActivity launcher) {
      this.launcher = launcher;
   }

   @Override
   public void onAnimationEnd(Animation animation) {
      this.launcher.bottomCard.setVisibility(View.GONE);
   }

   @Override
   public void onAnimationRepeat(Animation animation) {
   }

   @Override
   public void onAnimationStart(Animation animation) {
   }
}
