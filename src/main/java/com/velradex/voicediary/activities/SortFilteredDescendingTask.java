/*
 * Puts both note lists in the reverse of ItemDateComparator's order and then shows the filtered
 * list. doInBackground sorts and reverses the filtered list and the full list in place.
 * onPostExecute then hands over to applySortedFilteredDescending, which refills the adapter,
 * updates the empty state, records descending order in the activity and in preferences, and hides
 * the progress bar. Every list and view is reached through the activity that loadTask holds.
 */
package com.velradex.voicediary.activities;

import android.view.View;

import app.sort.ItemDateComparator;

import java.util.ArrayList;
import java.util.Collections;

import tasks.LoaderUtils;

class SortFilteredDescendingTask extends LoaderUtils.AsyncLoader {

    @Override
    public void onPostExecute(Object result) {
        this.applySortedFilteredDescending((ArrayList) result);
    }

    @Override
    public ArrayList doInBackground() {
        // Both lists get the same sort-then-reverse, so the filtered view matches the full list's
        // order.
        Collections.sort(NotesActivity.getFilteredItems(this.loadTask.activity), new ItemDateComparator());
        Collections.reverse(NotesActivity.getFilteredItems(this.loadTask.activity));
        Collections.sort(NotesActivity.getNotesList(this.loadTask.activity), new ItemDateComparator());
        Collections.reverse(NotesActivity.getNotesList(this.loadTask.activity));
        // Null is returned because the lists are changed in place; the result passed on to
        // applySortedFilteredDescending is never read.
        return null;
    }

    public void applySortedFilteredDescending(ArrayList result) {
        try {
            // Reuses the existing adapter and shows only the filtered items.
            NotesActivity.getNotesAdapter(this.loadTask.activity).replaceItems(NotesActivity.getFilteredItems(this.loadTask.activity));
            NotesActivity.refreshEmptyState(this.loadTask.activity);
            NotesActivity.setAscending(this.loadTask.activity, false);
            NotesActivity.getPrefsEditor(this.loadTask.activity).putBoolean("ascending_order", false).apply();
            NotesActivity.getProgressBar(this.loadTask.activity).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    final NotesLoadTask loadTask;

    SortFilteredDescendingTask(NotesLoadTask loadTask) {
        this.loadTask = loadTask;
    }
}
