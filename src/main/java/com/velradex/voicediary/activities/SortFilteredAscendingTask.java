/*
 * Sorts the activity's filtered and full note lists with ItemDateComparator off the UI thread. It
 * then shows the filtered list, records ascending order both in memory and in preferences, and
 * hides the progress bar.
 */
package com.velradex.voicediary.activities;

import android.view.View;

import app.sort.ItemDateComparator;

import java.util.ArrayList;
import java.util.Collections;

import tasks.LoaderUtils;

class SortFilteredAscendingTask extends LoaderUtils.AsyncLoader {

    @Override
    public void onPostExecute(Object result) {
        this.applySortedFilteredAscending((ArrayList) result);
    }

    /**
     * Sorts both the filtered and the full list, so they stay in the same order. There is no try
     * here, so exceptions are not caught.
     */
    @Override
    public ArrayList doInBackground() {
        // Collections.sort is stable, so notes the comparator ranks as equal keep their previous
        // relative order.
        Collections.sort(NotesActivity.getFilteredItems(this.loadTask.activity), new ItemDateComparator());
        Collections.sort(NotesActivity.getNotesList(this.loadTask.activity), new ItemDateComparator());
        return null;
    }

    public void applySortedFilteredAscending(ArrayList result) {
        try {
            // Reuses the existing adapter and shows only the filtered items.
            NotesActivity.getNotesAdapter(this.loadTask.activity).replaceItems(NotesActivity.getFilteredItems(this.loadTask.activity));
            NotesActivity.refreshEmptyState(this.loadTask.activity);
            NotesActivity.setAscending(this.loadTask.activity, true);
            // Saved under ascending_order so the choice outlives the activity. apply writes in the
            // background.
            NotesActivity.getPrefsEditor(this.loadTask.activity).putBoolean("ascending_order", true).apply();
            // Hidden last, so an exception in an earlier step leaves the progress bar showing.
            NotesActivity.getProgressBar(this.loadTask.activity).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    final NotesLoadTask loadTask;

    SortFilteredAscendingTask(NotesLoadTask loadTask) {
        this.loadTask = loadTask;
    }
}
