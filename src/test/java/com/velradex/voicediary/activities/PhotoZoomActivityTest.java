package com.velradex.voicediary.activities;

import static com.velradex.voicediary.activities.LockInput.idle;
import static com.velradex.voicediary.activities.SettingsDriveSupport.ctx;
import static com.velradex.voicediary.activities.SettingsDriveSupport.data;
import static com.velradex.voicediary.activities.SettingsDriveSupport.note;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PhotoZoomActivityTest {

    @Test
    public void aNotesPhotoIsPagedAndSharedThroughTheFileProvider() throws Exception {
        ArrayList<String> photos = note(1, "Trip", "Jan 1, 2024", "1717000000001.jpg", "1717000000002.jpg", "1717000000003.jpg").getPaths_list();
        // An entry may carry a suffix after "@"; the last photo's file is gone.
        photos.set(2, photos.get(2) + "@0");
        photos.add(new File(data(), "images/1717000000004.jpg").getPath());
        // As NotesActivity opens a tapped thumbnail.
        Intent intent = new Intent(ctx(), PhotoZoomActivity.class)
                .putStringArrayListExtra("array_list", photos).putExtra("position", 0).putExtra("zooming_image", "tovi");
        PhotoZoomActivity activity = Robolectric.buildActivity(PhotoZoomActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.image_pager);
        // All four entries are paged, the missing file included, and the screen opens at the given
        // position.
        assertEquals(4, pager.getAdapter().getCount());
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
        // The copy is found by the URI's last segment in the share folder; its contents prove it
        // came from the second photo.
        File copy = new File(activity.getExternalFilesDir(null), "Diary/.share/" + shared.getLastPathSegment());
        assertTrue(copy.getName().endsWith(".jpg"));
        assertEquals("1717000000002.jpg", new String(Files.readAllBytes(copy.toPath())));

        pager.setCurrentItem(2);
        activity.findViewById(R.id.share_layout).performClick();
        idle(300);
        shared = ((Intent) shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        copy = new File(activity.getExternalFilesDir(null), "Diary/.share/" + shared.getLastPathSegment());
        // The "@0" suffix is dropped before the file is read, so the third photo is still shared.
        assertEquals("1717000000003.jpg", new String(Files.readAllBytes(copy.toPath())));

        pager.setCurrentItem(3);
        activity.findViewById(R.id.share_layout).performClick();
        idle(300);
        // A path with no file behind it starts no chooser and only shows the share-failed toast.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.share_failed_message), ShadowToast.getTextOfLatestToast());
    }
}
