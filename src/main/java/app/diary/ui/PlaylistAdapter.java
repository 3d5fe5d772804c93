/*
 * Binds each Recording in the given list to a row inflated from recording_item, and binding only
 * sets the name text. Font, text size and icon tint are fixed by the constructor's arguments and
 * applied once, when each holder is created. Both click handlers pass getAdapterPosition to the
 * one listener, so setListener has to be called before any row can be tapped.
 */
package app.diary.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.LayoutIds;
import app.resources2.ViewIds;
import app.support.FontFiles;
import app.support.ThemeHelper;

import com.velradex.voicediary.audiorecorder.Recording;

import java.util.ArrayList;

import app.fonts.FontCategoryConstants;

/**
 * The voice player's list of a note's recordings, each shown by its name. Tapping the row or its
 * icon reports the same position to the listener.
 */
public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.RecordingViewHolder> {

    /**
     * A raw list whose elements are cast to Recording in showRecording, so an element of any other
     * type throws ClassCastException when its row is bound.
     */
    private final ArrayList recordings;
    private final Context context;
    /**
     * Index into ThemeHelper.lightThemeIds, used for the icon's background tint.
     */
    private final int themeColorPosition;
    /**
     * fontStylePosition indexes the FontFiles array that fontStyle picks. fontSize goes to
     * setTextSize(float), which reads it in scaled pixels.
     */
    private final int fontStylePosition, fontSize;
    private final String fontStyle;
    /**
     * Null until setListener is called, and the click handlers call it without checking.
     */
    private RecordingSelectListener listener;

    public PlaylistAdapter(Context context, ArrayList recordings, int themeColorPosition, int fontStylePosition, int fontSize, String fontStyle) {
        this.context = context;
        // The list is kept by reference, not copied, so the caller must notify after changing it.
        this.recordings = recordings;
        this.themeColorPosition = themeColorPosition;
        this.fontStylePosition = fontStylePosition;
        this.fontSize = fontSize;
        this.fontStyle = fontStyle;
    }

    /**
     * onBindViewHolder delegates here, and this only forwards to showRecording.
     */
    public void bindRecording(RecordingViewHolder holder, int position) {
        showRecording(holder, position);
    }

    @NonNull
    @Override
    public RecordingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so that RecyclerView adds the row itself, while the parent still
        // supplies the layout params.
        View view = LayoutInflater.from(context).inflate(LayoutIds.recording_item, parent, false);
        return new RecordingViewHolder(view);
    }

    private void showRecording(RecordingViewHolder holder, int position) {
        // position must lie within the list or get throws. getItemCount reads the same list, so
        // the positions RecyclerView asks for stay in range as long as the list's changes are
        // notified.
        Recording recording = (Recording) recordings.get(position);
        holder.nameView.setText(recording.getName());
        // Animates any layout change in this row on the next frame.
        TransitionManager.beginDelayedTransition((ViewGroup) holder.itemView);
    }

    public void setListener(RecordingSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Reads the shared list directly, so the count changes as soon as the caller edits it.
        return recordings.size();
    }

    @Override
    public void onBindViewHolder(@NonNull PlaylistAdapter.RecordingViewHolder holder, int position) {
        bindRecording(holder, position);
    }

    public interface RecordingSelectListener {
        void onRecordingSelected(int position);
    }

    /**
     * An inner, non-static class, so its constructor and handlers can read the adapter's styling
     * fields and listener.
     */
    public class RecordingViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView iconView;

        public RecordingViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(ViewIds.recording_name_text);
            iconView = itemView.findViewById(ViewIds.recording_icon);
            // Turns off the click sound for the icon only. The row keeps it.
            iconView.setSoundEffectsEnabled(false);
            iconView.setOnClickListener(this::onIconClick);
            itemView.setOnClickListener(this::onItemClick);
            Typeface typeface;
            // fontStyle chooses which array fontStylePosition indexes. Any value other than the
            // all or default categories uses the featured fonts. fontStyle must not be null, and a
            // typeface is loaded for every holder created.
            if (fontStyle.equals(FontCategoryConstants.ALL)) {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + FontFiles.allFontFiles[fontStylePosition]);
            } else if (fontStyle.equals(FontCategoryConstants.DEFAULT)) {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + FontFiles.defaultFontFiles[fontStylePosition]);
            } else {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + FontFiles.featuredFontFiles[fontStylePosition]);
            }
            // Size, font and icon tint are applied once per holder, not on each bind.
            nameView.setTextSize(fontSize);
            nameView.setTypeface(typeface);
            // Resources.getColor(int) resolves the colour without a theme. ColorStateList.valueOf
            // makes a one-colour list, so the tint is the same in every state.
            iconView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(ThemeHelper.lightThemeIds[themeColorPosition])));
        }

        /**
         * setListener must have been called before the first click, or this throws.
         */
        private void onIconClick(View v) {
            // getAdapterPosition gives RecyclerView.NO_POSITION (-1) while the holder is not bound
            // to a position, and that value is passed on unchanged.
            int pos = getAdapterPosition();
            listener.onRecordingSelected(pos);
        }
        /**
         * Handles taps anywhere on the row except the icon, whose own listener takes them first.
         */
        private void onItemClick(View v) {
            int pos = getAdapterPosition();
            listener.onRecordingSelected(pos);
        }
    }
}
