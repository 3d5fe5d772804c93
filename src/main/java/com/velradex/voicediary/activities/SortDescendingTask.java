/*
 * Puts the shared notes list in descending order by sorting it with ItemDateComparator and then
 * reversing it in place on the background step. On post-execute it attaches a fresh adapter and
 * layout manager to the recycler and records descending order in memory and preferences. Unlike
 * the ascending task, the background step has no catch, so a comparator exception leaves that
 * step.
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

class SortDescendingTask extends LoaderUtils.AsyncLoader {

    @Override
    public void onPostExecute(Object result) {
        this.applySortedDescending((ArrayList) result);
    }

    @Override
    public ArrayList doInBackground() {
        // Sorting and then reversing gives the exact reverse of the comparator's order, so A, B, C
        // becomes C, B, A. Items the comparator treats as equal also end up in reversed relative
        // order.
        Collections.sort(NotesActivity.getNotesList(this.loadTask.activity), new ItemDateComparator());
        Collections.reverse(NotesActivity.getNotesList(this.loadTask.activity));
        // The result stays null, and applySortedDescending reads the reordered list from the
        // activity, not from its argument.
        return null;
    }

    public void applySortedDescending(ArrayList result) {
        try {
            NotesActivity activity = this.loadTask.activity;
            // The adapter is rebuilt over the reordered list, and the calls after it fetch this
            // new instance.
            NotesActivity.setNotesAdapter(activity, new ItemAdapter(activity, activity.baseContext, NotesActivity.getNotesList(activity), 0));
            NotesActivity.getNotesAdapter(this.loadTask.activity).setListener(this.loadTask.activity);
            NotesActivity.getNotesRecycler(this.loadTask.activity).setItemViewCacheSize(10);
            NotesActivity.getNotesRecycler(this.loadTask.activity).setLayoutManager(new CustomLinearLayoutManager(this.loadTask.activity, LinearLayoutManager.VERTICAL, false));
            NotesActivity.getNotesRecycler(this.loadTask.activity).setAdapter(NotesActivity.getNotesAdapter(this.loadTask.activity));
            NotesActivity.refreshEmptyState(this.loadTask.activity);
            // False marks descending order in both the flag and the ascending_order preference. An
            // exception earlier in the block skips this and the progress-bar hide.
            NotesActivity.setAscending(this.loadTask.activity, false);
            NotesActivity.getPrefsEditor(this.loadTask.activity).putBoolean("ascending_order", false).apply();
            NotesActivity.getProgressBar(this.loadTask.activity).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    final NotesLoadTask loadTask;

    SortDescendingTask(NotesLoadTask loadTask) {
        this.loadTask = loadTask;
    }
}
