/*
 * Shows the photos passed in the launching intent as a swipeable pager of zoomable image views,
 * starting at a chosen page and coloured with the user's saved theme. onCreate reads the theme
 * index from preferences, then the photo list and start page from the intent, taking the page from
 * the saved state when the activity is recreated. It then attaches the inner adapter, which
 * inflates one page per photo and loads the image with Glide. Both result callbacks treat a
 * cancelled request 4999 by returning to LauncherActivity and closing this screen.
 */
package com.velradex.voicediary.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.preferences.PreferencesHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velradex.voicediary.image.PhotoItem;
import com.velradex.voicediary.image.TouchImageView;
import com.velradex.voicediary.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Objects;

import app.resources2.ColorResources;
import app.resources2.LayoutIds;
import app.resources2.ViewIds;
import app.support.ThemeHelper;

public class ImageCropActivity extends BaseActivity {

    /**
     * Index into ThemeHelper.lightThemeIds read from preferences; it picks both the status bar
     * colour and the theme.
     */
    private int themePosition;
    /**
     * Page opened at start, and the value written to the saved state.
     */
    private int currentPosition;
    /**
     * Holds PhotoItem objects; stays null when the intent has no extras, in which case the pager
     * has zero pages.
     */
    private ArrayList photoItems;

    @Override
    protected void onResultReceived(final Intent result, final int requestCode, final int resultCode)
    {
        // Only RESULT_CANCELED for request 4999 reopens LauncherActivity and closes this screen;
        // every other result is ignored.
        if (requestCode == 4999)
        {
            if (resultCode == RESULT_CANCELED)
            {
                try
                {
                    final Intent intent = new Intent(this.getApplicationContext(), LauncherActivity.class);
                    // With CLEAR_TOP and SINGLE_TOP, an existing LauncherActivity in the task has
                    // the activities above it cleared and receives this intent instead of a new
                    // instance being created.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    this.startActivity(intent);
                    this.finish();
                }
                catch (final Exception E)
                {
                    try
                    {
                        E.printStackTrace();
                    }
                    catch (final Exception E2)
                    {
                        E2.printStackTrace();
                    }

                }

            }

        }

    }

    @Override
    protected Boolean shouldHandleResult()
    {
        return true;
    }

    /**
     * Repeats the cancel handling of onResultReceived on the platform callback, after the
     * superclass call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4999) {
            if (resultCode == RESULT_CANCELED) {
                try {
                    final Intent intent = new Intent(this.getApplicationContext(), LauncherActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    this.startActivity(intent);
                    this.finish();
                } catch (final Exception E) {
                    try {
                        E.printStackTrace();
                    } catch (final Exception E2) {
                        E2.printStackTrace();
                    }

                }

            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the preference was never set.
        themePosition = PreferencesHelper.getPreferences(getApplicationContext()).getInt("themeColour_position", 0);

        ScreenUtils.setStatusBarColor(this, getResources().getColor(ThemeHelper.lightThemeIds[themePosition]));
        // The theme is applied before setContentView so the layout is inflated with it.
        ThemeHelper.applyTheme(this, themePosition);

        setContentView(LayoutIds.activity_image_crop);

        try{
            if (savedInstanceState != null)
            {
                currentPosition = savedInstanceState.getInt("view_pager_current_position");
                // The photos come from the launching intent, which a recreated activity keeps.
                photoItems = getIntent().getParcelableArrayListExtra("photo_item_array_list");
            } else {
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    // Defaults to the first page when the key is absent.
                    currentPosition = bundle.getInt("view_pager_current_position", 0);
                    photoItems = bundle.getParcelableArrayList("photo_item_array_list");

                }
            }

            ViewPager pager = (ViewPager) findViewById(ViewIds.view_pager);
            final ImagePagerAdapter adapter = new ImagePagerAdapter();
            pager.setAdapter(adapter);
            // Must follow setAdapter, since the pager can only move to a page its adapter
            // provides.
            pager.setCurrentItem(currentPosition);
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Runs on every resume, so the task description keeps the theme colour each time the
            // screen returns to the foreground.
            ScreenUtils.applyTaskDescription(this, baseContext, themePosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate under the same key when the activity is recreated.
        outState.putInt("view_pager_current_position", currentPosition);
    }

    private class ImagePagerAdapter extends PagerAdapter {



        @Override
        public int getCount() {
            if (photoItems != null) {
                return photoItems.size();
            } else {
                return 0;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view == obj;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page whenever the data set is
            // reported as changed.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = (LayoutInflater) container.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Objects.requireNonNull(inflater);
            // Inflated without a parent; the view is attached to the container by hand below.
            View itemView = inflater.inflate(LayoutIds.item_image_pager, null);
            try {
                TouchImageView imageView = (TouchImageView) itemView.findViewById(ViewIds.touch_image_view);
                // Gives each page a unique transition name, e.g. position 3 becomes "3picture".
                ViewCompat.setTransitionName(imageView, position + "picture");
                // The photo path is parsed as a URI; a placeholder colour shows while loading, and
                // DiskCacheStrategy.ALL caches both the source and the resized image on disk.
                Glide.with(ImageCropActivity.this).load(Uri.parse(((PhotoItem) photoItems.get(position)).getPath())).placeholder(ColorResources.placeholder).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);

                container.addView(itemView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return itemView;
        }

        /**
         * Takes out the view that instantiateItem added, using it as the page key.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Remove the layout from the ViewPager
            container.removeView((View) object);
        }
    }
}
