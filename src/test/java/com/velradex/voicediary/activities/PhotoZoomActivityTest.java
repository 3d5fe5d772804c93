package com.velradex.voicediary.activities;

import static com.velradex.voicediary.activities.LockInput.idle;
import static com.velradex.voicediary.activities.SettingsDriveSupport.ctx;
import static com.velradex.voicediary.activities.SettingsDriveSupport.note;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.viewpager.widget.ViewPager;

import com.velradex.voicediary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PhotoZoomActivityTest {

    @Test
    public void aNotesPhotoIsPagedAndSharedThroughTheFileProvider() throws Exception {
        ArrayList<String> photos = note(1, "Trip", "Jan 1, 2024", "1717000000001.jpg", "1717000000002.jpg").getPaths_list();
        // As NotesActivity opens a tapped thumbnail.
        Intent intent = new Intent(ctx(), PhotoZoomActivity.class)
                .putStringArrayListExtra("array_list", photos).putExtra("position", 0).putExtra("zooming_image", "tovi");
        PhotoZoomActivity activity = Robolectric.buildActivity(PhotoZoomActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.image_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());

        pager.setCurrentItem(1);
        activity.findViewById(R.id.share_layout).performClick();
        idle(300);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.velradex.voicediary.fileprovider", shared.getAuthority());
        File copy = new File(activity.getExternalFilesDir(null), "Diary/.share/" + shared.getLastPathSegment());
        assertTrue(copy.getName().endsWith(".jpg"));
        assertEquals("1717000000002.jpg", new String(Files.readAllBytes(copy.toPath())));
    }
}
