package com.velradex.voicediary.activities;

import java.util.ArrayList;

import tasks.LoaderUtils;

/**
 * Holds the activity directly rather than through a NotesLoadTask. It loads note data, then
 * refreshes the view.
 */
class NotesListTask extends LoaderUtils.AsyncLoader {
    final NotesActivity activity;

    @Override
    public void onPostExecute(Object result) {
        this.applyNotesList((ArrayList) result);
    }

    @Override
    public ArrayList doInBackground() {
        NotesActivity.loadNotesData(this.activity);
        return null;
    }

    public void applyNotesList(ArrayList result) {
        NotesActivity.refreshNotesView(this.activity);
    }

    NotesListTask(NotesActivity activity) {
        this.activity = activity;
    }
}
