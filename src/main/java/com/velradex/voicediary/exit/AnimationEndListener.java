/*
 * Drives the repeating hint in the rating dialog. When the dialog icon's animation ends and the
 * user has not rated yet, it sweeps the rating bar up to five stars and hides the icon. After 800
 * ms it clears the stars and replays the icon animation, and that animation's end starts the cycle
 * again.
 */
package com.velradex.voicediary.exit;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

class AnimationEndListener implements Animation.AnimationListener {
    final ExitActivity activity;

    AnimationEndListener(ExitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        try {
            // The cycle runs only while the activity's rating is exactly zero; stopAnimations
            // clears animHandler, so no further reset is posted once it has run.
            if (ExitActivity.getRating(activity) == 0.0f) {
                ExitActivity.getRatingBar(activity).getAnimationBuilder().setRepeatCount(0).setInterpolator(new LinearInterpolator()).setRatingTarget(5).start();
                ExitActivity.getDialogIcon(activity).setVisibility(View.INVISIBLE);
                ExitActivity.getAnimHandler(activity).postDelayed(() -> resetRating(), 800);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    private void resetRating() {
        ExitActivity.getRatingBar(activity).setRating(0);
        ExitActivity.getDialogIcon(activity).startAnimation(ExitActivity.getIconAnimation(activity));
        ExitActivity.getDialogIcon(activity).setVisibility(View.VISIBLE);
    }
}
