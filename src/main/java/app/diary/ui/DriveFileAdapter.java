/*
 * Shows a list of Drive files as cards and runs a multi-select mode on top of them. Three
 * structures hold the state: the file list, a per-index flag list of the same length, and the list
 * of selected File objects. A long press starts or changes the selection and reports through
 * onSelectionChanged. A plain tap toggles selection while in selection mode; outside it, the tap
 * is reported through onItemAction after a short delay. Binding reads the flags, so recycled cards
 * show the right check icon.
 */
package app.diary.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.api.services.drive.model.File;

import java.util.ArrayList;
import java.util.List;

import app.resources2.LayoutIds;
import app.resources2.ViewIds;

public class DriveFileAdapter extends RecyclerView.Adapter {
    private final List files;
    /**
     * Holds the File objects themselves, so contains and remove match by File equality rather than
     * by index.
     */
    private ArrayList selectedFiles = new ArrayList();
    /**
     * One Boolean per file, filled with false in the constructor; index i mirrors whether
     * files.get(i) is selected, and onBindViewHolder reads it.
     */
    private ArrayList checkedStates = new ArrayList();
    private FileSelectionListener selectionListener;
    private final Context context;
    private final Typeface typeface;
    /**
     * Long press sets this when the first file joins an empty selection, and removing the last
     * selected file clears it.
     */
    private boolean selectionMode;
    private final int fontSize;

    public DriveFileAdapter(Context context, Typeface typeface, int fontSize, final List files) {
        this.context = context;
        this.typeface = typeface;
        this.fontSize = fontSize;
        this.files = files;
        // Flags are created only here, one for each file present at construction; the list passed
        // in is kept by reference.
        for (int i = 0; i < this.files.size(); i++) {
            this.checkedStates.add(false);
        }
    }

    /**
     * Runs on the main thread 200 ms after a tap made outside selection mode, reporting isTap
     * true, selectionCleared false and the current selection size.
     */
    private void notifyItemTapped(RecyclerView.ViewHolder viewHolder, int index) {
        try {
            if (this.selectionListener != null) {
                // The position is read from the holder when the callback runs, while the file id
                // comes from the index captured at bind time.
                this.selectionListener.onItemAction(viewHolder.getBindingAdapterPosition(), ((File) this.files.get(index)).getId(), false, true, this.selectedFiles.size());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * In selection mode a tap toggles the file. Removing the last selected file leaves selection
     * mode and reports selectionCleared true. Adding a file reports isTap false with the new
     * count. Removing a file while others stay selected reports nothing.
     */
    private void onItemClicked(int index, FileViewHolder holder, RecyclerView.ViewHolder viewHolder, View view) {
        if (this.selectionMode) {
            try {
                if (this.selectedFiles.contains(this.files.get(index))) {
                    this.selectedFiles.remove(this.files.get(index));
                    this.checkedStates.set(index, false);
                    holder.iconView.setVisibility(View.GONE);
                    if (this.selectedFiles.size() == 0) {
                        this.selectionMode = false;
                        if (this.selectionListener != null) {
                            this.selectionListener.onItemAction(viewHolder.getBindingAdapterPosition(), ((File) this.files.get(index)).getId(), true, false, this.selectedFiles.size());
                            return;
                        }
                        return;
                    }
                    return;
                }
                this.selectedFiles.add(this.files.get(index));
                this.checkedStates.set(index, true);
                holder.iconView.setVisibility(View.VISIBLE);
                if (this.selectionListener != null) {
                    this.selectionListener.onItemAction(viewHolder.getBindingAdapterPosition(), ((File) this.files.get(index)).getId(), false, false, this.selectedFiles.size());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // Outside selection mode nothing is toggled; the tap is deferred 200 ms on the main
            // looper.
            new Handler(Looper.getMainLooper()).postDelayed(() -> notifyItemTapped(viewHolder, index), 200);
        }
    }

    /**
     * Long press toggles the file whether or not selection mode is on, then reports the resulting
     * mode and count through onSelectionChanged. Example: with nothing selected, a long press on
     * index 3 turns selection mode on, sets flag 3, shows the icon and reports mode true with
     * count 1. Returning true consumes the event, so the click listener does not also fire.
     */
    private boolean onItemLongClicked(int index, FileViewHolder holder, RecyclerView.ViewHolder viewHolder, View view) {
        try {
            if (this.selectedFiles.contains(this.files.get(index))) {
                this.selectedFiles.remove(this.files.get(index));
                this.checkedStates.set(index, false);
                holder.iconView.setVisibility(View.GONE);
                if (this.selectedFiles.size() == 0) {
                    this.selectionMode = false;
                }
            } else {
                // Selection mode turns on only when the first file joins an empty selection.
                if (this.selectedFiles.size() == 0) {
                    this.selectionMode = true;
                }
                this.selectedFiles.add(this.files.get(index));
                this.checkedStates.set(index, true);
                holder.iconView.setVisibility(View.VISIBLE);
            }
            if (this.selectionListener != null) {
                this.selectionListener.onSelectionChanged(viewHolder.getBindingAdapterPosition(), ((File) this.files.get(index)).getId(), this.selectionMode, this.selectedFiles.size());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * Each set flag is cleared and its row is rebound through notifyItemChanged so its icon is
     * hidden. The selection is then emptied and selection mode ends; no listener is told.
     */
    public void clearSelection() {
        try {
            int i = 0;
            while (i < this.checkedStates.size()) {
                if ((Boolean) this.checkedStates.get(i)) {
                    this.checkedStates.set(i, false);
                    notifyItemChanged(i);
                }
                i++;
            }
            this.selectedFiles.clear();
            this.selectionMode = false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The file and its flag are removed at the same index to keep both lists aligned, and the file
     * leaves the selection; an emptied selection ends selection mode. If the index is out of range,
     * the first remove throws, nothing changes, and the exception is logged.
     */
    public void removeItem(int index) {
        try {
            // files.remove(index) returns the removed File, which is then taken out of the
            // selection if it was in it.
            this.selectedFiles.remove(this.files.remove(index));
            this.checkedStates.remove(index);
            if (this.selectedFiles.size() == 0) {
                this.selectionMode = false;
            }
            notifyItemRemoved(index);
            // Positions after the removed one shift down by one, so they are rebound to refresh
            // the index captured by their click listeners.
            notifyItemRangeChanged(index, this.files.size() - index);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the live list, so changes made by the caller alter the adapter's selection.
     */
    public ArrayList getSelectedFiles() {
        return this.selectedFiles;
    }

    /**
     * Sets only the mode flag; the selection and the per-index flags are left as they are.
     */
    public void setSelectionMode(boolean mode) {
        this.selectionMode = mode;
    }

    public void setSelectionListener(FileSelectionListener listener) {
        this.selectionListener = listener;
    }

    @Override
    public int getItemCount() {
        return this.files.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int index) {
        if (rawHolder instanceof FileViewHolder) {
            try {
                FileViewHolder holder = (FileViewHolder) rawHolder;
                // Title, typeface and size are set on every bind because a recycled holder may
                // have shown another file.
                holder.titleView.setText(((File) this.files.get(index)).getName());
                holder.titleView.setTypeface(this.typeface);
                holder.titleView.setTextSize(this.fontSize);
                // The check icon follows the stored flag, not a lookup in selectedFiles.
                if ((Boolean) this.checkedStates.get(index)) {
                    holder.iconView.setVisibility(View.VISIBLE);
                } else {
                    holder.iconView.setVisibility(View.GONE);
                }
                // The lambdas capture this bind's index, which stays correct only until items
                // shift and the row is rebound.
                holder.cardView.setOnClickListener(view -> onItemClicked(index, holder, rawHolder, view));
                holder.cardView.setOnLongClickListener(view -> onItemLongClicked(index, holder, rawHolder, view));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.FILE_ITEM, viewGroup, false);
        return new FileViewHolder(view);
    }

    /**
     * selectedCount is always the selection size after the change being reported.
     */
    public interface FileSelectionListener {
        void onSelectionChanged(int position, String fileId, boolean selectionMode, int selectedCount);

        void onItemAction(int position, String fileId, boolean selectionCleared, boolean isTap, int selectedCount);
    }

    private class FileViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final CardView cardView;
        private final ImageView iconView;

        public FileViewHolder(View view) {
            super(view);
            // Views are looked up once per inflated card and reused on every bind.
            this.titleView = view.findViewById(ViewIds.FILE_TITLE);
            this.cardView = view.findViewById(ViewIds.FILE_CARD);
            this.iconView = view.findViewById(ViewIds.FILE_ICON);
        }
    }
}
