/*
 * Shows image paths as thumbnail cards in one of two layouts, chosen by mode. "ShowFiles" gives a
 * compact preview; any other value gives an editable grid. Glide loads each path at 100 by 100
 * pixels and hides the card's spinner whether the load succeeds or fails. In "ShowFiles" mode only
 * the first two cards are visible, the second carries a "+n" count of the rest, and tapping a card
 * opens PhotoZoomActivity with a shared-element transition. In both modes the delete button
 * reports the path to the listener and drops it from the list. Card sizes are fractions of the
 * screen width.
 */
package app.diary.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.velradex.voicediary.activities.PhotoZoomActivity;

import java.util.ArrayList;
import java.util.Objects;

import app.graphics.DrawableTint;
import app.resources2.LayoutIds;
import app.resources2.ViewIds;
import app.support.ThemeHelper;

public class PhotoGridAdapter extends RecyclerView.Adapter {
    private final ArrayList photoPaths;
    private final Context context;
    /**
     * Screen width in pixels, read once in the constructor; every card size is a fraction of it.
     */
    private final int screenWidth;
    /**
     * Index into ThemeHelper.lightThemeIds that picks the spinner tint.
     */
    private final int colorIndex;
    private final RequestOptions requestOptions;
    private LayoutInflater inflater;
    private OnPhotoDeleteListener deleteListener;
    private final String mode;
    private int itemLayout;

    public PhotoGridAdapter(Context context, ArrayList photoPaths, String mode, int colorIndex) {
        this.context = context;
        this.photoPaths = photoPaths;
        this.mode = mode;
        // initInflater reads mode, so mode must be assigned before this call.
        initInflater(context);
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        this.colorIndex = colorIndex;
        // Thumbnails are decoded at 100 by 100 pixels whatever the card size.
        this.requestOptions = new RequestOptions().override(100, 100);
    }

    private void initInflater(Context context) {
        this.inflater = LayoutInflater.from(context);
        // Any mode other than "ShowFiles" gets the grid layout.
        this.itemLayout = this.mode.equals("ShowFiles") ? LayoutIds.PHOTO_SHOW_FILES : LayoutIds.PHOTO_GRID;
    }

    /**
     * The whole path list and the tapped index are passed so the zoom screen can page through
     * every photo. The thumbnail's transition name links it to the target view in the animation,
     * and the context must be an Activity for the cast below.
     */
    private void openZoomActivity(int index, PhotoViewHolder holder) {
        Intent zoomIntent = new Intent(this.context, PhotoZoomActivity.class);
        zoomIntent.putStringArrayListExtra("array_list", this.photoPaths);
        zoomIntent.putExtra("position", index);
        zoomIntent.putExtra("zooming_image", ViewCompat.getTransitionName(holder.thumbnail));
        ImageView thumbnail = holder.thumbnail;
        String transitionName = ViewCompat.getTransitionName(holder.thumbnail);
        // Throws NullPointerException if the thumbnail has no transition name. bindPhoto sets
        // "tovi" in "ShowFiles" mode, the only mode that attaches a zoom click.
        Objects.requireNonNull(transitionName);
        this.context.startActivity(zoomIntent, ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) this.context, thumbnail, transitionName).toBundle());
    }

    private void scheduleZoom(int index, PhotoViewHolder holder, View view) {
        // Opens the zoom screen 250 ms after the tap, posted to the main looper.
        new Handler(Looper.getMainLooper()).postDelayed(() -> openZoomActivity(index, holder), 250L);
    }

    /**
     * Reports the path before it leaves the list, then removes it and notifies so later cards are
     * rebound with shifted indices. With no listener set, the first call throws inside the try and
     * nothing is removed.
     */
    private void onDeleteClicked(PhotoViewHolder holder, int index, View view) {
        try {
            this.deleteListener.onPhotoDelete((String) this.photoPaths.get(holder.getAdapterPosition()));
            this.photoPaths.remove(index);
            notifyItemRemoved(index);
            notifyItemRangeChanged(index, this.photoPaths.size());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void addPhoto(String photoPath) {
        try {
            this.photoPaths.add(photoPath);
            // The path is appended, so its position is the last index.
            notifyItemInserted(this.photoPaths.size() - 1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void addPhotos(ArrayList paths) {
        try {
            // The start position is taken before addAll so the inserted range begins at the first
            // new item; for example, 3 existing paths plus 2 new ones give a range starting at 3
            // with count 2.
            int startPos = this.photoPaths.size();
            this.photoPaths.addAll(paths);
            notifyItemRangeInserted(startPos, paths.size());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void bindPhoto(PhotoViewHolder holder, int index) {
        try {
            String url = (String) this.photoPaths.get(index);
            // Both callbacks return false, so Glide still delivers the result to the thumbnail
            // itself; the callbacks only hide the spinner.
            com.bumptech.glide.Glide.with(this.context).load(url).apply(this.requestOptions).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException glideException, Object object, Target<Drawable> target, boolean isFirstResource) {
                    PhotoViewHolder.getProgressBar(holder).setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object obj, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return hideProgress(drawable, obj, target, dataSource, isFirstResource);
                }

                public boolean hideProgress(Drawable drawable, Object obj, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    PhotoViewHolder.getProgressBar(holder).setVisibility(View.GONE);
                    return false;
                }
            }).into(PhotoViewHolder.getThumbnail(holder));
            // Only the second card shows the check icon and the "+n" label, and only when there
            // are more than two paths. n counts the paths beyond the first two; for example, 5
            // paths give "+3".
            if (this.mode.equals("ShowFiles")) {
                if (this.photoPaths.size() > 2) {
                    if (index == 1) {
                        PhotoViewHolder.getCheckIcon(holder).setVisibility(View.VISIBLE);
                        int extra = this.photoPaths.size() - 2;
                        PhotoViewHolder.getLabel(holder).setText("+" + extra);
                        PhotoViewHolder.getLabel(holder).setVisibility(View.VISIBLE);
                    } else {
                        PhotoViewHolder.getCheckIcon(holder).setVisibility(View.INVISIBLE);
                        PhotoViewHolder.getLabel(holder).setVisibility(View.INVISIBLE);
                    }
                } else {
                    PhotoViewHolder.getCheckIcon(holder).setVisibility(View.INVISIBLE);
                    PhotoViewHolder.getLabel(holder).setVisibility(View.INVISIBLE);
                }
                // Cards past the second are collapsed, so the preview shows at most two
                // thumbnails.
                if (index == 0 || index == 1) {
                    PhotoViewHolder.getCardView(holder).setVisibility(View.VISIBLE);
                } else {
                    PhotoViewHolder.getCardView(holder).setVisibility(View.GONE);
                }
                // Every card gets the same transition name, which openZoomActivity passes to the
                // zoom screen.
                ViewCompat.setTransitionName(PhotoViewHolder.getThumbnail(holder), "tovi");
                PhotoViewHolder.getContainer(holder).setVisibility(View.GONE);
                PhotoViewHolder.getCardView(holder).setOnClickListener(view -> scheduleZoom(index, holder, view));
            }
            // The delete click is attached in both modes and captures this bind's index.
            PhotoViewHolder.getDeleteButton(holder).setOnClickListener(view -> onDeleteClicked(holder, index, view));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(this.itemLayout, parent, false);
        return new PhotoViewHolder(view);
    }

    public void setOnDeleteListener(OnPhotoDeleteListener listener) {
        this.deleteListener = listener;
    }

    @Override
    public int getItemCount() {
        return this.photoPaths.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
        // onCreateViewHolder creates every holder as a PhotoViewHolder, so this cast holds.
        bindPhoto((PhotoViewHolder) viewHolder, index);
    }

    public interface OnPhotoDeleteListener {
        void onPhotoDelete(String photoPath);
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {
        private final ImageView thumbnail;
        private final CardView cardView;
        private final RelativeLayout container;
        private final ImageButton deleteButton;
        private final ProgressBar progressBar;
        private ImageView checkIcon;
        private TextView label;

        PhotoViewHolder(View view) {
            super(view);
            this.thumbnail = (ImageView) view.findViewById(ViewIds.PHOTO_THUMBNAIL);
            this.cardView = (CardView) view.findViewById(ViewIds.photo_card);
            this.container = (RelativeLayout) view.findViewById(ViewIds.PHOTO_CONTAINER);
            this.deleteButton = (ImageButton) view.findViewById(ViewIds.PHOTO_DELETE);
            this.progressBar = (ProgressBar) view.findViewById(ViewIds.PHOTO_PROGRESS);
            // The spinner is tinted once per holder with the theme color that colorIndex picks.
            DrawableTint.tint(progressBar.getIndeterminateDrawable(), PhotoGridAdapter.this.context.getResources().getColor(ThemeHelper.lightThemeIds[PhotoGridAdapter.this.colorIndex]));
            if (PhotoGridAdapter.this.mode.equals("ShowFiles")) {
                this.checkIcon = (ImageView) view.findViewById(ViewIds.PHOTO_CHECK);
                // On a 1080-pixel-wide screen the preview card is 154 by 150 pixels (1080/7 =
                // 154.3, 1080/7.2 = 150), centred in its parent.
                RelativeLayout.LayoutParams cardParams = new RelativeLayout.LayoutParams((int) ((float) PhotoGridAdapter.this.screenWidth / 7f), (int) ((float) PhotoGridAdapter.this.screenWidth / 7.2f));
                cardParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                this.cardView.setLayoutParams(cardParams);
                // checkIcon and label are looked up only in this mode and stay null in grid mode,
                // where bindPhoto never touches them.
                this.label = (TextView) view.findViewById(ViewIds.PHOTO_LABEL);
            } else {
                // On a 1080-pixel screen the grid card is 180 by 174 pixels (1080/6 = 180,
                // 1080/6.2 = 174.2). The container is 183 by 174 (1080/5.9 = 183.1) and aligned to
                // the right.
                RelativeLayout.LayoutParams cardParams = new RelativeLayout.LayoutParams((int) ((float) PhotoGridAdapter.this.screenWidth / 6f), (int) ((float) PhotoGridAdapter.this.screenWidth / 6.2f));
                cardParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                this.cardView.setLayoutParams(cardParams);
                RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams((int) ((float) PhotoGridAdapter.this.screenWidth / 5.9f), (int) ((float) PhotoGridAdapter.this.screenWidth / 6.2f));
                containerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                this.container.setLayoutParams(containerParams);
            }
        }

        static ImageButton getDeleteButton(PhotoViewHolder holder) {
            return holder.deleteButton;
        }

        static RelativeLayout getContainer(PhotoViewHolder holder) {
            return holder.container;
        }

        static TextView getLabel(PhotoViewHolder holder) {
            return holder.label;
        }

        static CardView getCardView(PhotoViewHolder holder) {
            return holder.cardView;
        }

        static ImageView getThumbnail(PhotoViewHolder holder) {
            return holder.thumbnail;
        }

        static ProgressBar getProgressBar(PhotoViewHolder holder) {
            return holder.progressBar;
        }

        static ImageView getCheckIcon(PhotoViewHolder holder) {
            return holder.checkIcon;
        }
    }
}
