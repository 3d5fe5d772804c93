/*
 * Both steps are static NotesActivity calls on the same activity. doInBackground returns null, so
 * onPostExecute passes null along and the result is not read.
 */
package com.velradex.voicediary.activities;

import java.util.ArrayList;

import tasks.LoaderUtils;

/**
 * Reruns the chip filter over the notes off the UI thread, then shows the filtered notes.
 */
class FilterNotesTask extends LoaderUtils.AsyncLoader {
    final NotesActivity activity;

    @Override
    public void onPostExecute(Object result) {
        this.applyFilteredNotes((ArrayList) result);
    }

    @Override
    public ArrayList doInBackground() {
        // Runs off the UI thread, so filterNotes must not touch views.
        NotesActivity.filterNotes(this.activity);
        return null;
    }

    public void applyFilteredNotes(ArrayList result) {
        NotesActivity.showFilteredResults(this.activity);
    }

    FilterNotesTask(NotesActivity activity) {
        this.activity = activity;
    }
}
