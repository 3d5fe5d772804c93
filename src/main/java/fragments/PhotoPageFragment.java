/*
 * A pager page built in code: a TouchImageView that loads the picture at "path" with Glide. When
 * "animation" is set, the view gets the shared transition name. Both Glide outcomes, loaded or
 * failed, release the activity's postponed enter transition, so a picture that fails to load still
 * lets the animation start.
 */
package fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.velradex.voicediary.image.TouchImageView;

/**
 * One zoomable picture of the photo pager. Arguments: "path" of the picture; on the page the
 * screen opened with, "animation" true and "name" the shared transition name, and that page
 * starts the activity's postponed enter transition once its picture is loaded.
 */
public class PhotoPageFragment extends Fragment {

    public static PhotoPageFragment newInstance() {
        return new PhotoPageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TouchImageView imageView = new TouchImageView(requireContext(), null);
        // Throws if no arguments were set; newInstance sets none, so the caller must call
        // setArguments.
        Bundle arguments = requireArguments();
        boolean animation = arguments.getBoolean("animation");
        if (animation) {
            // Must equal the name on the view the screen opened from, or the shared element has
            // nothing to pair with.
            ViewCompat.setTransitionName(imageView, arguments.getString("name"));
        }
        Glide.with(this).load(arguments.getString("path")).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                startEnterTransition(animation);
                // Returning false leaves Glide's own handling in place, so it still applies any
                // error drawable to the view.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                startEnterTransition(animation);
                // False lets Glide set the picture on the view itself.
                return false;
            }
        }).into(imageView);
        return imageView;
    }

    private void startEnterTransition(boolean animation) {
        FragmentActivity activity = getActivity();
        // Only the opening page postponed the transition. The fragment may also be detached by the
        // time Glide answers, which gives a null activity.
        if (animation && activity != null) {
            activity.supportStartPostponedEnterTransition();
        }
    }
}
