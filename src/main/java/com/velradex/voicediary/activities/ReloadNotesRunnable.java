package com.velradex.voicediary.activities;

class ReloadNotesRunnable implements Runnable {

    @Override
    public void run() {
        // The item is removed only while the activity is neither finishing nor destroyed.
        if (!this.loadTask.activity.isFinishing() && !this.loadTask.activity.isDestroyed()) {
            NotesActivity activity = this.loadTask.activity;
            activity.deleteItemAt(NotesActivity.getSelectedPosition(activity));
        }

    }

    final NotesLoadTask loadTask;

    ReloadNotesRunnable(NotesLoadTask task) {
        this.loadTask = task;
    }
}
