/*
 * When run, deletes the note at NotesActivity's selected position in the activity held by the
 * given NotesLoadTask.
 */
package com.velradex.voicediary.activities;

class DeleteSelectedNoteRunnable implements Runnable {

    @Override
    public void run() {
        // The item is removed only while the activity is neither finishing nor destroyed.
        if (!this.loadTask.activity.isFinishing() && !this.loadTask.activity.isDestroyed()) {
            NotesActivity activity = this.loadTask.activity;
            // The selected position is read at run time, not at construction, so a selection
            // changed in between is the one deleted.
            activity.deleteItemAt(NotesActivity.getSelectedPosition(activity));
        }

    }

    final NotesLoadTask loadTask;

    DeleteSelectedNoteRunnable(NotesLoadTask task) {
        this.loadTask = task;
    }
}
