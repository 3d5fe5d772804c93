package com.velradex.voicediary.activities;

import java.util.ArrayList;

import tasks.LoaderUtils;

class RefreshNotesTask extends LoaderUtils.AsyncLoader {

    @Override
    public void onPostExecute(Object result) {
        this.applyRefreshedNotes((ArrayList) result);
    }

    @Override
    public ArrayList doInBackground() {
        // A failed load is only logged, so the view refresh below still runs.
        try {
            NotesActivity.loadNotesData(this.loadTask.activity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Always null, so applyRefreshedNotes receives null and ignores it.
        return null;
    }

    public void applyRefreshedNotes(ArrayList result) {
        NotesActivity.refreshNotesView(this.loadTask.activity);
    }

    final NotesLoadTask loadTask;

    RefreshNotesTask(NotesLoadTask loadTask) {
        this.loadTask = loadTask;
    }
}
