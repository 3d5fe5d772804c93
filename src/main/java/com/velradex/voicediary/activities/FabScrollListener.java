package com.velradex.voicediary.activities;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reacts to scroll direction: dy > 0 with the add button visible calls hide(),
 * and dy < 0 with it not visible calls show(). Both happen only while search is empty.
 */
class FabScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        try {
            if (dy > 0 && NotesActivity.getAddButton(this.loadTask.activity).getVisibility() == View.VISIBLE) {
                if (NotesActivity.getSearchEmpty(this.loadTask.activity)) {
                    NotesActivity.getAddButton(this.loadTask.activity).hide();
                }
            } else if (dy < 0 && NotesActivity.getAddButton(this.loadTask.activity).getVisibility() != View.VISIBLE) {
                if (NotesActivity.getSearchEmpty(this.loadTask.activity)) {
                    NotesActivity.getAddButton(this.loadTask.activity).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    final NotesLoadTask loadTask;

    FabScrollListener(NotesLoadTask loadTask) {
        this.loadTask = loadTask;
    }
}
