package com.velradex.voicediary.activities;

import java.util.ArrayList;

import tasks.LoaderUtils;

class ReloadNotesTask extends LoaderUtils.AsyncLoader {

    @Override
    public void onPostExecute(Object result) {
        this.applyReloadedNotes((ArrayList) result);
    }

    @Override
    public ArrayList doInBackground() {
        NotesActivity.loadNotesData(this.loadTask.activity);
        return null;
    }

    /**
     * Ignores its argument and refreshes the notes view from activity state.
     */
    public void applyReloadedNotes(ArrayList result) {
        NotesActivity.refreshNotesView(this.loadTask.activity);
    }

    final NotesLoadTask loadTask;

    ReloadNotesTask(NotesLoadTask loadTask) {
        this.loadTask = loadTask;
    }
}
