/*
 * Sorts the activity's shared notes list in place with ItemDateComparator on the background step.
 * On post-execute it rebuilds the adapter and recycler around that same list and records ascending
 * order both in memory and in preferences. The background step always returns null, so the sorted
 * order reaches the UI only through the activity's list, not through the result argument.
 */
package com.velradex.voicediary.activities;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.diary.ui.ItemAdapter;

import com.velradex.voicediary.layoutmanager.CustomLinearLayoutManager;

import app.sort.ItemDateComparator;

import java.util.ArrayList;
import java.util.Collections;

import tasks.LoaderUtils;

class SortAscendingTask extends LoaderUtils.AsyncLoader {

    @Override
    public void onPostExecute(Object result) {
        this.applySortedAscending((ArrayList) result);
    }

    @Override
    public ArrayList doInBackground() {
        try {
            // A sort failure is printed and not rethrown, and null is returned just as on success.
            Collections.sort(NotesActivity.getNotesList(this.loadTask.activity), new ItemDateComparator());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public void applySortedAscending(ArrayList result) {
        try {
            NotesActivity activity = this.loadTask.activity;
            // A new ItemAdapter wraps the list sorted in the background. The getNotesAdapter calls
            // below read this new adapter, so the setter has to run first.
            NotesActivity.setNotesAdapter(activity, new ItemAdapter(activity, activity.baseContext, NotesActivity.getNotesList(activity), 0));
            NotesActivity.getNotesAdapter(this.loadTask.activity).setListener(this.loadTask.activity);
            NotesActivity.getNotesRecycler(this.loadTask.activity).setItemViewCacheSize(10);
            NotesActivity.getNotesRecycler(this.loadTask.activity).setLayoutManager(new CustomLinearLayoutManager(this.loadTask.activity, LinearLayoutManager.VERTICAL, false));
            NotesActivity.getNotesRecycler(this.loadTask.activity).setAdapter(NotesActivity.getNotesAdapter(this.loadTask.activity));
            NotesActivity.refreshEmptyState(this.loadTask.activity);
            // The flag and the ascending_order preference are both set to true. An exception in
            // any earlier line skips both and the progress-bar hide.
            NotesActivity.setAscending(this.loadTask.activity, true);
            NotesActivity.getPrefsEditor(this.loadTask.activity).putBoolean("ascending_order", true).apply();
            NotesActivity.getProgressBar(this.loadTask.activity).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    final NotesLoadTask loadTask;

    SortAscendingTask(NotesLoadTask loadTask) {
        this.loadTask = loadTask;
    }
}
