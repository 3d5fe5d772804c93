/*
 * Full-screen pager of diary photos with close and share controls. onCreate builds one
 * PhotoPageFragment per entry, passing the path and the shared transition name and marking the
 * starting page with "animation". A page listener keeps currentPosition in step with the pager.
 * shareImage and onBackPressed both read currentPosition: sharing copies that image and hands a
 * content URI to a chooser, and going back swaps the pager for a single ImageView showing the same
 * picture. The list, position and transition name are saved and restored across recreation.
 */
package com.velradex.voicediary.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import app.diary.ui.FragmentListAdapter;
import app.support.FileUtils;
import app.support.ThemeHelper;

import com.velradex.voicediary.utils.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import fragments.PhotoPageFragment;
import app.resources2.ViewIds;
import app.resources2.LayoutIds;
import resources.StringIds;

/**
 * Shows a pager of images passed as "array_list", starting at "position". For display and sharing,
 * only the part of each entry before the first "@" is used as the path.
 */
public class PhotoZoomActivity extends BaseActivity {
    private ViewPager imagePager;
    private ImageView zoomImage;
    private int currentPosition;
    private int themeIndex;
    private ArrayList<String> imagePaths;
    private String transitionName;

    /**
     * close_button runs the back handling at once.
     */
    private void onCloseClicked(View v)
    {
        onBackPressed();
    }

    /**
     * close_layout waits 250 ms on the main looper before the same back handling.
     */
    private void onDelayedCloseClicked(View v)
    {
        new Handler(Looper.getMainLooper()).postDelayed(this::onBackPressed,250L);
    }

    private void shareImage() {
        try
        {
            Uri shareUri;
            // Copies the current image under a name built from the current time in milliseconds
            // plus ".jpg", so each share gets a new file. For example, the entry "/a/b.jpg@17"
            // gives the source path "/a/b.jpg", and an entry with no "@" is used whole.
            String source=FileUtils.copyToAppStorage(this,imagePaths.get(currentPosition).split("@")[0],String.valueOf(System.currentTimeMillis()),".jpg");
            if(source!=null)
            {
                File newFile=new File(source);
                shareUri = FileProvider.getUriForFile(
                        PhotoZoomActivity.this,
                        getString(StringIds.file_provider_authority),
                        newFile
                );
                Intent shareIntent=new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    PhotoZoomActivity.this.grantUriPermission(packageName, shareUri,   Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                startActivity(Intent.createChooser(shareIntent, "Share to"));
            }
            else
            {
                // A null result from the copy means nothing was shared, so only the failure toast
                // appears.
                Toast.makeText(this,getString(StringIds.share_failed_message),Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void onShareClicked(View v)
    {
        // The share runs 250 ms after the tap, matching the delayed close.
        new Handler(Looper.getMainLooper()).postDelayed(this::shareImage,250L);
    }



    @Override
    protected void onResultReceived(Intent intentData, int requestCode, int resultCode)
    {
        // Only a cancelled result for 4999 does anything: it returns to LauncherActivity, clearing
        // the activities above it and reusing it if it is already on top, then closes this one.
        if (requestCode == 4999) {
            if (resultCode == RESULT_CANCELED) {
                try
                {
                    Intent intent=new Intent(getApplicationContext(),LauncherActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    try
                    {
                        e.printStackTrace();
                    }catch (Exception exception)
                    {
                        exception.printStackTrace();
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
     * Before finishing, the zoom image, which carries the shared transition name, is set to the
     * selected picture and the pager is hidden, so going back shows the page the user is on.
     */
    @Override
    public void onBackPressed()
    {
        try {
            String path=imagePaths.get(currentPosition).split("@")[0];
            zoomImage.setImageURI(Uri.parse(path));
            imagePager.setVisibility(View.GONE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        themeIndex=prefs.getInt("themeColour_position",0);
        ScreenUtils.setStatusBarColor(this,getResources().getColor(ThemeHelper.lightThemeIds[themeIndex]));
        ThemeHelper.applyTheme(this,themeIndex);
        setContentView(LayoutIds.activity_photo_zoom);
        RelativeLayout parent_relative;
        FrameLayout closeLayout,shareLayout;
        try
        {
            // Postpones the shared-element enter transition; the page fragments receive the
            // transition name so they can take part in it.
            supportPostponeEnterTransition();
            parent_relative=findViewById(ViewIds.parent_layout);
            closeLayout=findViewById(ViewIds.close_layout);
            shareLayout=findViewById(ViewIds.share_layout);
            prefs.edit().apply();
            parent_relative.setBackgroundResource(ThemeHelper.lightThemeIds[themeIndex]);
            zoomImage=findViewById(ViewIds.zoom_image);
            // A fresh start reads the launch extras, while recreation reads the keys written by
            // onSaveInstanceState; position defaults to 0 either way.
            if(savedInstanceState==null)
            {
                Bundle extras= getIntent().getExtras();
                if(extras!=null)
                {
                    imagePaths=extras.getStringArrayList("array_list");
                    currentPosition=extras.getInt("position");
                    transitionName=extras.getString("zooming_image");
                    zoomImage.setTransitionName(transitionName);
                }
            }
            else
            {
                imagePaths=savedInstanceState.getStringArrayList("array_list");
                currentPosition=savedInstanceState.getInt("position",0);
                transitionName=savedInstanceState.getString("zooming_image");
                if(transitionName!=null)
                {
                    zoomImage.setTransitionName(transitionName);
                }
            }
            imagePager=findViewById(ViewIds.image_pager);
            FragmentListAdapter sectionsPagerAdapter = new FragmentListAdapter(getSupportFragmentManager());
            Fragment pageFragment;
            Bundle arguments;
            // Builds one page per entry in list order, so pager index i matches imagePaths index
            // i.
            for(int i = 0; i< imagePaths.size(); ++i)
            {
                String path=imagePaths.get(i).split("@")[0];
                pageFragment=PhotoPageFragment.newInstance();
                arguments=new Bundle();
                arguments.putString("path",path);
                arguments.putString("name",transitionName);
                // Only the page at currentPosition is flagged for animation, matching the page the
                // pager opens on.
                if(i==currentPosition)
                {
                    arguments.putBoolean("animation",true);
                }
                pageFragment.setArguments(arguments);
                sectionsPagerAdapter.addFragment(pageFragment);
            }
            findViewById(ViewIds.close_button).setOnClickListener(this::onCloseClicked);
            imagePager.setAdapter(sectionsPagerAdapter);
            // Passing false jumps straight to the starting page without scrolling through the
            // earlier ones.
            imagePager.setCurrentItem(currentPosition,false);
            imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
            {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                    // Not using this callback
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                    // Not using this callback
                }

                @Override
                public void onPageSelected(int i)
                {
                    // Tracks the visible page so share and back act on the image shown.
                    currentPosition=i;
                }
            });
            closeLayout.setOnClickListener(this::onDelayedCloseClicked);
            shareLayout.setOnClickListener(this::onShareClicked);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        try
        {
            ScreenUtils.applyTaskDescription(this, baseContext,themeIndex);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        try
        {
            // Saves under the same keys the restore branch of onCreate reads.
            outState.putStringArrayList("array_list",imagePaths);
            outState.putInt("position",currentPosition);
            outState.putString("zooming_image", transitionName);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
