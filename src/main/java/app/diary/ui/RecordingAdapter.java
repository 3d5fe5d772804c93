/*
 * A RecyclerView adapter that lists Recording objects and plays them through one MediaPlayer kept
 * in the adapter's public field. The mode string picks the row layout and which click handlers a
 * holder wires up. Each play or row click stops the current player, flips the recording's selected
 * flag, starts a new player if needed and notifies the row. bindRecording then redraws the play or
 * pause icon and links the visualizer to the player's audio session. The handlers call the
 * listener without a null check, so setListener must run before any row can be clicked.
 */
package app.diary.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.ColorResources;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ViewIds;
import app.support.ThemeHelper;

import com.velradex.voicediary.audiorecorder.Recording;
import com.velradex.voicediary.audiovisualiser.BarVisualizer;
import com.velradex.voicediary.custom_classes.Item;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Playback state lives in the adapter, not in each holder: mediaPlayer, playing, playerReady,
 * lastPlayedPosition and the public position field are shared by every holder's handlers.
 */
public class RecordingAdapter extends RecyclerView.Adapter<RecordingAdapter.RecordingViewHolder> {

    private final Context context;
    private final ArrayList<Recording> recordings;
    private LayoutInflater inflater;
    private int layoutResId;
    private OnRecordingActionListener listener;

    /**
     * "showFiles" selects the file layout and its wiring, and any other value selects the edit
     * layout; bindRecording tests for "edit" instead, so a mode that is neither gets the edit
     * layout but the file-style binding.
     */
    private final String mode;
    private final Typeface typeface;
    private final boolean allowMultiplePlayback;
    /**
     * Holds the holder bound most recently; clickPlayAt and refreshHolder reach releasePlayer
     * through it, so both fail before the first bind.
     */
    private RecordingViewHolder currentHolder;

    /**
     * Set by startPlayer and cleared to null by releasePlayer; bindRecording reads its audio
     * session id for every selected row.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Filled from the currentListType argument; it is passed to every listener call and copied
     * into ThemeHelper.currentTheme after a play click.
     */
    private final int listType;
    public boolean playerReady;

    /**
     * Becomes true after startPlayer even when prepare fails, and only releasePlayer sets it back
     * to false.
     */
    private boolean playing = false;

    /**
     * -1 means no row; the click handlers compare it with the clicked row to tell "stop this row"
     * apart from "switch to another row".
     */
    private int lastPlayedPosition = -1;

    /**
     * Row whose title gets the selected text colour in edit mode; addRecording moves it to the
     * newest row.
     */
    private int lastClickedPosition = -1;
    private final Item item;

    public RecordingAdapter(Context context,
                            ArrayList<Recording> recordings,
                            String mode,
                            int listType,
                            Typeface typeface,
                            Item item,
                            int currentListType,
                            boolean allowMultiplePlayback
    ) {
        this.context = context;
        this.recordings = recordings;
        this.mode = mode;
        this.typeface = typeface;
        this.item = item;
        this.listType = currentListType;
        this.allowMultiplePlayback = allowMultiplePlayback;
        initLayout(context);
    }

    private void initLayout(Context ctx) {
        inflater = LayoutInflater.from(ctx);
        // Any mode other than "showFiles" inflates the edit row, which must contain the card and
        // container views that the holder looks up.
        layoutResId = mode.equals("showFiles") ? LayoutIds.fileListItem : LayoutIds.editListItem;
    }

    /*----- Public API -----*/
    /**
     * Adds a new recording at the end of the list.
     */
    public void addRecording(Recording r) {
        r.setSelected(false);
        recordings.add(r);
        // The previous highlighted row is redrawn before the new last row takes the highlight.
        if(lastClickedPosition!=-1){notifyItemChanged(lastClickedPosition);}
        // With three rows and a highlight on row 0, row 0 is redrawn in the default colour and the
        // highlight moves to the new row at index 3.
        lastClickedPosition = recordings.size()-1;
        notifyItemInserted(recordings.size() - 1);
    }

    /**
     * Removes the recording at the given position.
     */
    public void removeRecording(int position) {
        // Only an empty list is guarded against; position must already be a valid index.
        if(recordings.size()>0) {
            // A selected row is stopped before it leaves the list.
            if(recordings.get(position).isSelected()){clickPlayAt(position);}
            recordings.remove(position);
            notifyItemRemoved(position);
            // Rows after the removed one shift down and their background parity depends on
            // position; removing row 1 of four moves old rows 2 and 3 to 1 and 2 and swaps their
            // even and odd colours.
            notifyItemRangeChanged(position, recordings.size());
        }
    }

    /*----- ViewHolder -----*/
    public class RecordingViewHolder extends RecyclerView.ViewHolder {

        BarVisualizer visualizer;
        TextView titleText;
        public ImageView playButton;
        public ImageView menuButton;

        private String sourcePath;
       CardView cardView;
        ConstraintLayout layout;

        public RecordingViewHolder(@NonNull View v) {
            super(v);

            // File-list rows get a play button, a clickable title and a menu button; the edit
            // branch below wires the row root instead of the title.
            if (mode.equals("showFiles")) {
                visualizer = v.findViewById(ViewIds.visualizer);
                playButton = v.findViewById(ViewIds.play_button);
                playButton.setSoundEffectsEnabled(false);

                titleText = v.findViewById(ViewIds.title_text);

                // The handler stores the row in the shared position field and its path in
                // sourcePath, which startPlayer reads.
                playButton.setOnClickListener(i -> {
                    position = getAdapterPosition();
                    Recording current = recordings.get(position);
                    sourcePath = current.getPath();

                    // While playing, the player is released first. A second click on the same row
                    // only clears its selection. A click on another row clears every row and
                    // starts the new one; for example, with row 1 playing, a click on row 4 stops
                    // row 1 and plays row 4.
                    if (RecordingAdapter.this.playing) {
                        releasePlayer();

                        if (position == lastPlayedPosition) {
                            current.setSelected(false);
                            // The second release hits a null player, and releasePlayer catches the
                            // resulting exception, so the repeat is harmless.
                            releasePlayer();
                            RecordingAdapter.this.notifyItemChanged(position);
                        } else {
                            if(!allowMultiplePlayback){
                                // When several lists may not play at once, the listener is told to
                                // stop playback for this list type before a new recording starts.
                                listener.stopPlayback(listType);
                            }

                            resetAllPlayingStates();


                            current.setSelected(true);
                            RecordingAdapter.this.notifyItemChanged(position);


                            startPlayer(current, position);

                            lastPlayedPosition = position;
                        }
                    } else {

                        // When nothing is playing, the selected flag decides between stopping and
                        // starting. This covers a row left selected after a release elsewhere.
                        if (current.isSelected()) {
                            current.setSelected(false);
                            releasePlayer();
                        } else {
                            if(!allowMultiplePlayback){
                                listener.stopPlayback(listType);
                            }
                            startPlayer(current, position);
                            current.setSelected(true);
                        }
                        RecordingAdapter.this.notifyItemChanged(position);
                        lastPlayedPosition = position;
                    }
                    // Runs after every play click, whether it started or stopped playback.
                    ThemeHelper.currentTheme = listType;
                });

                titleText.setOnClickListener(v1 -> onTitleClick(v1));

                menuButton = v.findViewById(ViewIds.menu_button);
                menuButton.setOnClickListener(v14 -> onMenuClick(v14));

            } else {
                playButton = v.findViewById(ViewIds.play_button);
                playButton.setSoundEffectsEnabled(false);
                menuButton= v.findViewById(ViewIds.menu_button);

                titleText = v.findViewById(ViewIds.title_text);
                titleText.setTypeface(typeface);

                cardView = v.findViewById(ViewIds.cardView);

                layout = v.findViewById(ViewIds.container);
                ConstraintLayout root = v.findViewById(ViewIds.rowRoot);
                visualizer = v.findViewById(ViewIds.visualizer);

                menuButton.setOnClickListener(v12 -> onFileClick(v12));

                root.setOnClickListener(v13 -> onRowClickWithLog(v13));
                playButton.setOnClickListener(v13 -> onRowClick(v13));


            }
        }
        /**
         * Either hands the stop to the listener, or, when multiple playback is allowed, stops this
         * row through clickPlayAt. In both cases it then reports the selection together with the
         * whole list.
         */
        private void onTitleClick(View v) {
        // A local variable, unlike the other handlers, so the shared position field is left
        // unchanged.
        int position = getAdapterPosition();

            if (!allowMultiplePlayback) {
                listener.stopPlayback(listType);
            } else {
                clickPlayAt(position);
            }

            listener.onRecordingSelected(position, RecordingAdapter.this.recordings, listType);

    }
        /**
         * Passes this adapter and the item with the clicked recording to the listener.
         */
        private void onMenuClick(View v) {
            position = getAdapterPosition();
            Recording rec = recordings.get(position);
            listener.onRecordingClick(rec, position, RecordingAdapter.this, item);

        }
        /**
         * Edit rows send the menu click with a null adapter and a null item.
         */
        private void onFileClick(View v) {
            position = getAdapterPosition();
            Recording rec = recordings.get(position);
            listener.onRecordingClick(rec, position, null,null);

        }
        /**
         * Same toggle as the file-list play handler, without the stopPlayback and theme steps; it
         * logs which branch ran.
         */
        private void onRowClickWithLog(View v) {
            position = getAdapterPosition();
            Recording rec = recordings.get(position);
            sourcePath = rec.getPath();

            if (playing) {
                releasePlayer();

                if (position == lastPlayedPosition) {
                    rec.setSelected(false);
                    releasePlayer();
                    RecordingAdapter.this.notifyItemChanged(position);
                } else {
                    resetAllPlayingStates();
                    rec.setSelected(true);
                    RecordingAdapter.this.notifyItemChanged(position);
                    startPlayer(rec, position);
                }
            } else {
                if (rec.isSelected()) {
                    rec.setSelected(false);
                    releasePlayer();
                    Log.d("isPlayin","True");
                } else {
                    startPlayer(rec, position);
                    rec.setSelected(true);
                    Log.d("isPlayin","False");
                }
                RecordingAdapter.this.notifyItemChanged(position);
            }

            // Set even when the click stopped the row, so the next click on it goes through the
            // not-playing branch and starts it again.
            lastPlayedPosition = position;
        }

         /**
          * Identical to onRowClickWithLog apart from the log calls; it serves the play button of
          * edit rows.
          */
         private void onRowClick(View v) {
            position = getAdapterPosition();
            Recording rec = recordings.get(position);
            sourcePath = rec.getPath();

            if (playing) {
                releasePlayer();

                if (position == lastPlayedPosition) {
                    rec.setSelected(false);
                    releasePlayer();
                    RecordingAdapter.this.notifyItemChanged(position);
                } else {
                    resetAllPlayingStates();
                    rec.setSelected(true);
                    RecordingAdapter.this.notifyItemChanged(position);
                    startPlayer(rec, position);
                }
            } else {
                if (rec.isSelected()) {
                    rec.setSelected(false);
                    releasePlayer();
                } else {
                    startPlayer(rec, position);
                    rec.setSelected(true);
                }
                RecordingAdapter.this.notifyItemChanged(position);
            }

            lastPlayedPosition = position;
        }

        /**
         * Clears the selection and forgets the last row but keeps the player and the playing flag,
         * so the next click takes the playing branch and releases it first.
         */
        private void onPlaybackCompleted(Recording rec, int position, MediaPlayer mp) {
            rec.setSelected(false);
            lastPlayedPosition = -1;
            RecordingAdapter.this.notifyItemChanged(position);
        }

        /**
         * Clears every recording's selected flag, then redraws the whole list instead of single
         * rows.
         */
        private void resetAllPlayingStates() {
            for (int i = 0; i < recordings.size(); i++) {
                recordings.get(i).setSelected(false);
                recordings.set(i, recordings.get(i));
            }
            RecordingAdapter.this.notifyDataSetChanged();
        }

        /**
         * Plays sourcePath rather than rec's path, so the caller must set sourcePath first, as
         * every click handler does. An IOException is only logged, and the flags and completion
         * listener are still set.
         */
        private void startPlayer(Recording rec, int position) {
            playerReady = true;
            mediaPlayer = new MediaPlayer();

            try {
                // The recording's path is the file played.
                mediaPlayer.setDataSource(sourcePath);
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IOException e) {
                Log.e("LOG_TAG", "prepare() failed");
            }

            playing = true;
            mediaPlayer.setOnCompletionListener(mp -> onPlaybackCompleted(rec, position, mp));
        }

        /**
         * Any exception from release, including the NullPointerException when no player exists, is
         * printed and ignored, so the fields are reset on every call.
         */
        private void releasePlayer() {
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer = null;
            playing = false;
            playerReady = false;
        }
    }

    /**
     * Binds data to the provided ViewHolder at the given position.
     */
    public void bindRecording(RecordingViewHolder holder, int position) {
        // Every bind replaces currentHolder, so it tracks the last row drawn and not the row that
        // is playing.
        Recording rec = recordings.get(position);
       currentHolder=holder;
        try {
            if (mode.equals("edit")) {
                // Alternating card colours: position 0 uses the even colour and position 3 the odd
                // one.
                if(position%2==0){
                    holder.cardView.setCardBackgroundColor(context.getResources().getColor(ColorResources.evenRowBackground));
                }else {
                    holder.cardView.setCardBackgroundColor(context.getResources().getColor(ColorResources.oddRowBackground));

                }
                holder.titleText.setText(rec.getName());

                if (rec.isSelected()) {
                    holder.playButton.setImageResource(DrawableIds.ic_pause);
                    holder.visualizer.setAlpha(1.0f);
                    // If mediaPlayer is null here, the outer catch prints the error and the rest
                    // of this bind, including the title colour, is skipped.
                    holder.visualizer.setAudioSessionId(mediaPlayer.getAudioSessionId());
                } else {
                    holder.playButton.setImageResource(DrawableIds.ic_play);
                    holder.visualizer.setAlpha(0f);
                }

                // Only the row at lastClickedPosition gets the selected colour; every other row is
                // reset to the default, since recycled views keep old colours.
                if(lastClickedPosition==position){
                 holder.titleText.setTextColor(context.getResources().getColor(ColorResources.selectedText));

                }else{
                    holder.titleText.setTextColor(context.getResources().getColor(ColorResources.defaultText));
                }



            } else {
                // File rows show the short name and keep the title visible unless the row is
                // selected.
                holder.titleText.setText(rec.getShortName());
                if (rec.isSelected()) {
                    holder.playButton.setImageResource(DrawableIds.ic_pause);
                    // In the file list the short name is hidden while playing so the visualizer
                    // takes its place.
                    holder.titleText.setVisibility(View.INVISIBLE);
                    holder.visualizer.setAlpha(1.0f);
                    holder.visualizer.setAudioSessionId(mediaPlayer.getAudioSessionId());
                } else {
                    holder.playButton.setImageResource(DrawableIds.ic_play);
                    holder.titleText.setVisibility(View.VISIBLE);
                    holder.visualizer.setAlpha(0f);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---------- Adapter methods ----------

    @Override
    public int getItemCount() {
        return recordings.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecordingViewHolder holder, int position) {
        bindRecording(holder, position);
    }

    @NonNull
    @Override
    public RecordingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // Inflated with attachToRoot false because RecyclerView attaches the view itself.
        View v = inflater.inflate(layoutResId, parent, false);
        return new RecordingViewHolder(v);
    }


    // ---------- Public Utility Methods ----------

    public void setListener(OnRecordingActionListener listener) {
        this.listener = listener;
    }

    /**
     * An index at or past the end is ignored; a negative index throws inside the try and is
     * printed.
     */
    public void clickPlayAt(int index) {
        try {
            if ((recordings.size() > 0) && (recordings.size() > index)) {
                if (recordings.get(index).isSelected()) {
                    // Acts only on a selected row, so this stops playback and never starts it. The
                    // row is stopped itself, as the last bound holder may show another row.
                    recordings.get(index).setSelected(false);
                    currentHolder.releasePlayer();
                    notifyItemChanged(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the shared player and clears every selection through the last bound holder, which must
     * exist.
     */
    public void refreshHolder() {
        currentHolder.releasePlayer();
        currentHolder.resetAllPlayingStates();
    }

    // ---------- Listener Interface ----------

    public interface OnRecordingActionListener {
        void onRecordingSelected(int position, ArrayList<Recording> recordings, int listType);
        void onRecordingClick(Recording recording, int position, RecordingAdapter recordingAdapter, Item item);
        void stopPlayback(int listType);
    }

/**
 * Shared by every holder: the click handlers write the clicked adapter position here before
 * reading the recording.
 */
public int position;

}
