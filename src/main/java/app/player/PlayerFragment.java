/*
 * Plays one recording's audio file through MediaPlayer, keeping a seek bar, a bar visualizer and a
 * MotionLayout transition in step, and shows a playlist of recordings beside it. onCreateView
 * reads settings from the argument bundle, builds the views, fonts and theme tints, and wires the
 * clicks. The play button flips the shared playing flag and calls startPlayback or stopPlayback. A
 * Handler loop copies the player position into the seek bar and the position field, and completion
 * resets everything and rewinds the motion after a delay. Public methods let the host pause, stop,
 * reset or press play from outside, and most of them also switch the activity's swipe state.
 */
package app.player;

import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.diary.ui.PlaylistAdapter;
import app.fonts.FontCategoryConstants;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ViewIds;
import app.support.FontFiles;
import app.support.ThemeHelper;

import com.velradex.voicediary.activities.VoicePlayerActivity;
import com.velradex.voicediary.audiorecorder.Recording;
import com.velradex.voicediary.audiovisualiser.BarVisualizer;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Plays one Recording. Most actions cast requireActivity() to VoicePlayerActivity; any exception there is
 * caught and printed, so that action does nothing.
 */
public class PlayerFragment extends Fragment {

    public BarVisualizer visualizer;
    /**
     * Flipped by togglePlayback and cleared on pause, reset, stop and completion; it is set before
     * the player call, so it records the requested state rather than asking the player.
     */
    public boolean playing;
    /**
     * Null between plays: stopPlayback and resetPlayer release it and null it, and startPlayback
     * always builds a fresh instance.
     */
    public MediaPlayer mediaPlayer;
    private Recording recording;
    private MotionLayout motionLayout;
    private ImageView playButton;
    public ImageView nextButton, prevButton;
    private SeekBar seekBar;
    /**
     * Last known offset in milliseconds, written by the refresh loop and by user drags;
     * startPlayback seeks to it, so a stop followed by a start resumes rather than restarting.
     */
    private int position = 0;
    /**
     * The no-argument constructor binds to the looper of the thread that builds the fragment;
     * progressUpdater is posted here.
     */
    private final Handler handler = new Handler();

    // Runnable to update the seek bar progress
    Runnable progressUpdater = () -> updateProgress();
    /**
     * Inflated with no parent, and returned even when setup throws part way through.
     */
    private View rootView;
    /**
     * Indices into ThemeHelper.lightThemeIds and the FontFiles arrays, plus a text size; each is 0
     * when the bundle lacks its key.
     */
    private int themeColorPosition, fontSelectedPosition, fontSize, height;
    private String currentLanguage;
    private ArrayList recordings;

    PlaylistAdapter adapter;

    /**
     * Attaches no arguments; without a bundle, recording and currentLanguage stay null and the
     * setup in onCreateView stops at the first null dereference.
     */
    public static PlayerFragment newInstance() {
        return new PlayerFragment();
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The whole setup shares one try, so any exception ends it at that step and the partly
        // wired rootView is still returned.
        try {
            Bundle bundle = getArguments();
            if (bundle != null) {
                recording = bundle.getParcelable("record");
                themeColorPosition = bundle.getInt("themeColorPosition");
                fontSize = bundle.getInt("fontSize");
                fontSelectedPosition = bundle.getInt("fontSelectedPosition");
                recordings = bundle.getParcelableArrayList("totalList");
                currentLanguage = bundle.getString("currentLanguage");
                height = bundle.getInt("height");
            }

            rootView = inflater.inflate(LayoutIds.fragment_player, null);

            seekBar = rootView.findViewById(ViewIds.seek_bar);
            motionLayout = rootView.findViewById(ViewIds.motion_layout);

            playButton = rootView.findViewById(ViewIds.play_button);
            playButton.setSoundEffectsEnabled(false);
            visualizer = rootView.findViewById(ViewIds.visualizer);

            TextView recordingNameTextView = rootView.findViewById(ViewIds.recording_name);
            TextView titleTextView = rootView.findViewById(ViewIds.title);
            prevButton = rootView.findViewById(ViewIds.prev_button);
            nextButton = rootView.findViewById(ViewIds.next_button);
            ImageView menu = rootView.findViewById(ViewIds.menu_button);


            prevButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ((VoicePlayerActivity) requireActivity()).goToPreviousPage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ((VoicePlayerActivity) requireActivity()).goToNextPage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ((VoicePlayerActivity) requireActivity()).confirmDelete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            final RecyclerView recyclerView = rootView.findViewById(ViewIds.recycler_view);

            // A one-column vertical grid, so items stack like a plain list.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false));

            adapter = new PlaylistAdapter(getContext(),
                    recordings, themeColorPosition, fontSelectedPosition, fontSize, currentLanguage);
            // The result of getActivity() must implement RecordingSelectListener, or the cast throws and the
            // rest of the setup is skipped.
            adapter.setListener((PlaylistAdapter.RecordingSelectListener) getActivity());
            recyclerView.setAdapter(adapter);

            Typeface themeTypeFace;
            // currentLanguage picks the font array and fontSelectedPosition indexes it; for
            // example ALL with position 2 loads "fonts/" + allFontFiles[2]. An index outside the
            // chosen array throws and skips the tints and play listener below.
            if (currentLanguage.equals(FontCategoryConstants.ALL)) {
                themeTypeFace = Typeface.createFromAsset(
                        requireContext().getAssets(), "fonts/" + FontFiles.allFontFiles[fontSelectedPosition]);
            } else if (currentLanguage.equals(FontCategoryConstants.DEFAULT)) {
                themeTypeFace = Typeface.createFromAsset(
                        requireContext().getAssets(), "fonts/" + FontFiles.defaultFontFiles[fontSelectedPosition]);
            } else {
                themeTypeFace = Typeface.createFromAsset(
                        requireContext().getAssets(), "fonts/" + FontFiles.featuredFontFiles[fontSelectedPosition]);
            }

            titleTextView.setTypeface(themeTypeFace);

            recordingNameTextView.setTextSize(fontSize);
            recordingNameTextView.setTypeface(themeTypeFace);

            // The same lightThemeIds entry tints the thumb, play button, visualizer and progress
            // drawable.
            seekBar.setThumbTintList(ColorStateList.valueOf(getResources().getColor(ThemeHelper.lightThemeIds[themeColorPosition])));
            playButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(ThemeHelper.lightThemeIds[themeColorPosition])));
            // Full width and a height of 100 raw pixels, not dp.
            visualizer.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 100));

            visualizer.setColor(getResources().getColor(ThemeHelper.lightThemeIds[themeColorPosition]));
            // MULTIPLY blends the theme colour into the drawable's own colours instead of
            // replacing them.
            seekBar.getProgressDrawable().setColorFilter(
                    getResources().getColor(ThemeHelper.lightThemeIds[themeColorPosition]), PorterDuff.Mode.MULTIPLY);

            // Set late in the try, so an earlier failure leaves the play button with no listener.
            playButton.setOnClickListener(v -> togglePlayback(v));
            recordingNameTextView.setText("Name : " + recording.getName());


        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    /**
     * Acts only while audio is actually playing: it releases the player and rewinds position to 0,
     * so coming back to the page starts the recording from the top. The motion is rewound only
     * when the activity's backPressed flag is false.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                playing = false;
                stopPlayback();
                position = 0;
                seekBar.setProgress(0);
                if (!((VoicePlayerActivity) requireActivity()).backPressed) {
                    motionLayout.transitionToStart();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keys off the playing flag rather than the player, and keeps position, so the next start
     * resumes where this one stopped.
     */
    public void pausePlayback() {
        try {
            if (playing) {
                ((VoicePlayerActivity) requireActivity()).setSwipeEnabled(false);
                motionLayout.transitionToStart();
                playing = false;
                stopPlayback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the player without touching the motion layout or swipe state; position is kept.
     */
    public void stopIfPlaying() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                playing = false;
                stopPlayback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * performClick runs the play button's listener, so togglePlayback happens as a tap would;
     * nothing happens before onCreateView sets playButton.
     */
    public void clickPlayButton() {
        if (playButton != null) {
            playButton.performClick();
        }
    }

    public void resetMotion() {
        if (motionLayout != null) {
            motionLayout.transitionToStart();
        }
    }

    /**
     * With a player, it clears state, releases the player, hides the visualizer, enables swiping
     * and moves the motion to its end state. Pause paths move it to the start instead. Without a
     * player, it only builds, seeks and releases a throwaway MediaPlayer, leaving the views alone.
     */
    public void resetPlayer() {
        try {
            if (mediaPlayer != null) {
                playing = false;
                position = 0;
                seekBar.setProgress(0);
                mediaPlayer.seekTo(position);
                mediaPlayer.release();
                mediaPlayer = null;
                visualizer.release();
                visualizer.setAlpha(0.0f);
                playButton.setImageResource(DrawableIds.ic_play);
                ((VoicePlayerActivity) requireActivity()).setSwipeEnabled(true);
                ((MotionLayout) rootView.findViewById(ViewIds.motion_layout)).transitionToEnd();
            } else {
                mediaPlayer = new MediaPlayer();
                position = 0;
                mediaPlayer.seekTo(0);
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starting enables swiping and moves the motion to its end; stopping disables swiping and
     * returns it to the start.
     */
    private void togglePlayback(View view) {
        try {
            if (!playing) {
                ((VoicePlayerActivity) requireActivity()).setSwipeEnabled(true);
                motionLayout.transitionToEnd();
                playing = true;
                startPlayback();
            } else {
                ((VoicePlayerActivity) requireActivity()).setSwipeEnabled(false);
                motionLayout.transitionToStart();
                playing = false;
                stopPlayback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The order is set data source, prepare, start, then seek to the saved offset, and the seek
     * bar's maximum comes from getDuration. Only IOException is caught here; other exceptions
     * reach togglePlayback's catch.
     */
    private void startPlayback() {
        // A player kept after completion is released before the new one takes its place.
        stopPlayback();
        mediaPlayer = new MediaPlayer();

        try {
            mediaPlayer.setDataSource(recording.getPath());
            mediaPlayer.prepare();
            mediaPlayer.start();
            visualizer.setAlpha(1.0f);

            if (mediaPlayer.getAudioSessionId() != -1) {
                visualizer.setAudioSessionId(mediaPlayer.getAudioSessionId());
            }

        } catch (IOException e) {
            Log.e("LOG_TAG", "prepare() failed");
        }
        playButton.setImageResource(DrawableIds.ic_pause);
        // Resumes from the saved offset: after a stop at 4200 ms, both the bar and the player move
        // to 4200.
        seekBar.setProgress(position);
        mediaPlayer.seekTo(position);
        seekBar.setMax(mediaPlayer.getDuration());
        // Starts the 100 ms refresh loop; the player has already been started, so the isPlaying
        // check passes.
        updateProgress();
        mediaPlayer.setOnCompletionListener(mp -> onPlaybackComplete(mp));
        // A new listener is set on each start; it reacts only to fromUser changes, so the loop's
        // own setProgress calls never seek the player.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    // The player is null between plays, so dragging while stopped moves only the
                    // bar and leaves position unchanged; the next start snaps the bar back to
                    // position.
                    if (mediaPlayer != null && fromUser) {
                        mediaPlayer.seekTo(progress);
                        position = progress;
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    // Update the SeekBar progress
    private void updateProgress() {
        // Reads the position and reposts itself every 100 ms while the player plays. Stopping,
        // pausing or completion ends the loop, and the next start begins it again.
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                int currentPosition = mediaPlayer.getCurrentPosition();
                seekBar.setProgress(currentPosition);
                // Keeping position in step lets a later stop and start resume here.
                position = currentPosition;
                // Update every 100ms
                handler.postDelayed(progressUpdater, 100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Does nothing when there is no player. Otherwise it nulls the field, which ends the refresh
     * loop at its next tick because updateProgress checks for null; position is left as it is.
     */
    private void stopPlayback() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
                visualizer.release();
                visualizer.setAlpha(0.0f);
                playButton.setImageResource(DrawableIds.ic_play);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike stopPlayback, it keeps mediaPlayer non-null, seeking it back to 0, and disables
     * swiping.
     */
    private void onPlaybackComplete(MediaPlayer mp) {
        try {
            playButton.setImageResource(DrawableIds.ic_play);
            playing = false;
            position = 0;
            seekBar.setProgress(0);
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(position);
            }
            visualizer.release();
            visualizer.setAlpha(0.0f);
            ((VoicePlayerActivity) requireActivity()).setSwipeEnabled(false);

            // A new Handler on the calling thread's looper runs the motion rewind 200 ms after the
            // visual reset above.
            new Handler().postDelayed(() -> rewindMotion(), 200);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Finds the MotionLayout again through rootView by the same id as the motionLayout field.
     */
    private void rewindMotion() {
        ((MotionLayout) rootView.findViewById(ViewIds.motion_layout)).transitionToStart();
    }
}
