/*
 * Robolectric tests of VoicePlayerActivity, the pager of recordings that a note opens. player
 * builds the intent NotesActivity sends and registers each recording with ShadowMediaPlayer. Each
 * page is a PlayerFragment in the ViewPager, and the tests read its fields mediaPlayer, playing
 * and nextButton. This lets them follow playback as pages change, a recording is deleted, back is
 * pressed and a recording ends.
 */
package com.velradex.voicediary.activities;

import static com.velradex.voicediary.activities.LockInput.idle;
import static com.velradex.voicediary.activities.SettingsDriveSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.player.PlayerFragment;

import com.velradex.voicediary.R;
import com.velradex.voicediary.audiorecorder.Recording;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VoicePlayerActivityTest {

    /** A note's recordings as NotesActivity hands them to the player, with their files on disk. */
    private static Intent player(String... names) throws Exception {
        ArrayList<Recording> list = new ArrayList<>();
        for (String path : note(1, "Trip", "Jan 1, 2024", names).getVoicePaths_list()) {
            // MediaInfo(5000, 0) gives each file a 5000 ms length and no prepare delay, so the
            // shadow player can prepare and play it; the last test idles those 5000 ms to reach
            // the end.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
            Recording recording = new Recording();
            recording.setPath(path);
            recording.setName(new File(path).getName());
            list.add(recording);
        }
        // itemPosition comes back unchanged in the result, as the first test checks.
        return new Intent(ctx(), VoicePlayerActivity.class)
                .putParcelableArrayListExtra("list", list).putExtra("selectedPosition", 0)
                .putExtra("itemPosition", 2).putExtra("isPlaying", true);
    }

    private static PlayerFragment page(Activity activity, int index) {
        // getItem returns the fragment the adapter holds, so its fields can be read directly.
        return (PlayerFragment) ((app.diary.ui.FragmentListAdapter) ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter()).getItem(index);
    }

    @Test
    public void recordingsArePagedPlayedAndOneDeleted() throws Exception {
        Intent intent = player("1717000000001", "1717000000002", "1717000000003");
        VoicePlayerActivity activity = Robolectric.buildActivity(VoicePlayerActivity.class, intent).setup().get();
        idle(500);
        assertTrue(page(activity, 0).mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(((Recording) intent.getParcelableArrayListExtra("list").get(0)).getPath()),
                shadowOf(page(activity, 0).mediaPlayer).getDataSource());

        page(activity, 0).nextButton.performClick();
        idle(500);
        // Moving to the next page releases the old page's player, leaving it null, and starts the
        // new page's.
        assertNull(page(activity, 0).mediaPlayer);
        assertTrue(page(activity, 1).mediaPlayer.isPlaying());

        page(activity, 1).getView().findViewById(R.id.menu_button).performClick();
        // Opening the menu pauses the page before the delete dialog shows.
        assertFalse(page(activity, 1).playing);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonDelete).performClick();
        idle(500);
        File dir = new File(data(), "voice_record");
        assertFalse(new File(dir, "1717000000002").exists());
        assertTrue(new File(dir, "1717000000003").exists());
        // After the second recording is deleted, the third slides into page 1 and plays from its
        // own file.
        assertTrue(page(activity, 1).mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(new File(dir, "1717000000003").getPath()),
                shadowOf(page(activity, 1).mediaPlayer).getDataSource());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        // Back after a deletion finishes with RESULT_OK and the shortened list: 3 recordings minus
        // the deleted one leave 2, in their original order.
        assertEquals(2, data.getIntExtra("itemPosition", -1));
        ArrayList<Recording> left = data.getParcelableArrayListExtra("list");
        assertEquals(2, left.size());
        assertEquals("1717000000001", left.get(0).getName());
        assertEquals("1717000000003", left.get(1).getName());
    }

    @Test
    public void aTapInTheListPagesThereAndTheFirstBackOnlyPauses() throws Exception {
        VoicePlayerActivity activity = Robolectric.buildActivity(VoicePlayerActivity.class,
                player("1717000000001", "1717000000002")).setup().get();
        idle(500);
        RecyclerView list = page(activity, 0).getView().findViewById(R.id.recycler_view);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(500);
        assertTrue(page(activity, 1).mediaPlayer.isPlaying());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());

        // With nothing deleted, the first back only stops and releases the player; the second
        // finishes without a result intent.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertNull(page(activity, 1).mediaPlayer);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getResultIntent());
    }

    @Test
    public void aFinishedRecordingStopsItsProgressAndPlaysAgainOnAFreshPlayer() throws Exception {
        VoicePlayerActivity activity = Robolectric.buildActivity(VoicePlayerActivity.class, player("1717000000001")).setup().get();
        idle(500);
        PlayerFragment page = page(activity, 0);
        MediaPlayer finished = page.mediaPlayer;
        idle(5000);
        assertFalse(page.playing);
        // handler and progressUpdater are private, so they are read by reflection to check that
        // the progress callback was removed when playback ended.
        Handler progress = ReflectionHelpers.getField(page, "handler");
        assertFalse(progress.hasCallbacks(ReflectionHelpers.getField(page, "progressUpdater")));

        page.getView().findViewById(R.id.play_button).performClick();
        // Play after the end releases the finished player, which the shadow shows in state END,
        // and starts a new one.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(finished).getState());
        idle(500);
        assertTrue(page.mediaPlayer.isPlaying());
    }
}
