package com.velradex.voicediary.activities;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reacts to scroll direction: dy > 0 with the add button visible (0 is View.VISIBLE) calls hide(),
 * and dy < 0 with it not visible calls show(). Both happen only while search is empty.
 */
class FabScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        try {
            if (dy > 0 && NotesActivity.getAddButton(this.loadTask.activity).getVisibility() == 0) {
                if (NotesActivity.getSearchEmpty(this.loadTask.activity)) {
                    NotesActivity.getAddButton(this.loadTask.activity).hide();
                }
            } else if (dy < 0 && NotesActivity.getAddButton(this.loadTask.activity).getVisibility() != 0) {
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
