package com.velradex.voicediary.activities;

import app.sort.ItemDateComparator;

import java.util.ArrayList;
import java.util.Collections;

import tasks.LoaderUtils;

class SortAllDescendingTask extends LoaderUtils.AsyncLoader {

    @Override
    public void onPostExecute(Object result) {
        this.applySortedAllDescending((ArrayList) result);
    }

    @Override
    public ArrayList doInBackground() {
        // Both lists get the same sort-then-reverse, so the filtered view matches the full list's
        // order.
        Collections.sort(NotesActivity.getFilteredItems(this.loadTask.owner), new ItemDateComparator());
        Collections.reverse(NotesActivity.getFilteredItems(this.loadTask.owner));
        Collections.sort(NotesActivity.getNotesList(this.loadTask.owner), new ItemDateComparator());
        Collections.reverse(NotesActivity.getNotesList(this.loadTask.owner));
        return null;
    }

    public void applySortedAllDescending(ArrayList result) {
        try {
            // Reuses the existing adapter and shows only the filtered items.
            NotesActivity.getNotesAdapter(this.loadTask.owner).replaceItems(NotesActivity.getFilteredItems(this.loadTask.owner));
            NotesActivity.refreshEmptyState(this.loadTask.owner);
            NotesActivity.setAscending(this.loadTask.owner, false);
            NotesActivity.getPrefsEditor(this.loadTask.owner).putBoolean("ascending_order", false).apply();
            // 8 is View.GONE.
            NotesActivity.getProgressBar(this.loadTask.owner).setVisibility(8);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    final NotesLoadTask loadTask;

    SortAllDescendingTask(NotesLoadTask loadTask) {
        this.loadTask = loadTask;
    }
}
