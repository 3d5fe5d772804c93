/*
 * Collapses the activity's bottom sheet when run. It does nothing once the activity is finishing
 * or destroyed, or when the sheet is null.
 */
package com.velradex.voicediary.activities;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

class HideSheetRunnable implements Runnable {

    @Override
    public void run() {
        if (!this.loadTask.activity.isFinishing() && !this.loadTask.activity.isDestroyed() && NotesActivity.getBottomSheet(this.loadTask.activity) != null) {
            NotesActivity.getBottomSheet(this.loadTask.activity).setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

    }

    final NotesLoadTask loadTask;

    HideSheetRunnable(NotesLoadTask loadTask) {
        this.loadTask = loadTask;
    }
}
