/*
 * Builds a photo picker out of three lists: image albums (buckets) from the device's MediaStore in
 * a vertical list, the chosen bucket's images in a two-column grid, and a sideways strip of picked
 * photos. The constructor parses the given URI strings into the first selection and starts a
 * background loader. The loader turns an image query sorted newest first into one entry per
 * bucket, then posts back to the UI thread to build the bucket list, highlight and load the
 * restored bucket, and build the selected strip. Tapping a bucket queries its images again and
 * refreshes the grid; tapping a grid image adds it to the strip, up to ten. The hosting activity
 * hears of each pick, removal and empty state, and can read back the bucket, scroll states and
 * picked URIs so it can rebuild the panel.
 */
package com.velradex.voicediary.gallery;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velradex.voicediary.config.PictureSelectionConfig;
import com.velradex.voicediary.layoutmanager.CustomLinearLayoutManager;
import com.velradex.voicediary.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ViewIds;

/**
 * Holds the three recyclers found in the root layout and the state their adapters share: the
 * bucket list, the current bucket's images, the picked URIs, and layout params sized from the
 * card's width.
 */
public class GalleryPanel implements View.OnClickListener{
  private final ConstraintLayout root;
  private final PhotoSelectionActivity activity;
  private final RecyclerView bucketRecycler, gridRecycler;
  /**
   * One BucketItem per distinct bucket id, in the order of each bucket's newest image; a fresh
   * list is made in the BucketLoader constructor.
   */
  private ArrayList buckets;
  /**
   * Index into buckets of the highlighted bucket. It starts from the constructor argument, the
   * loader overwrites it when it meets currentBucketId, and bucket clicks update it.
   */
  private int currentBucketIndex;
  /**
   * Saved scroll positions passed in by the constructor; each save method below also refreshes its
   * field.
   */
  private Parcelable bucketScrollState;
  private Parcelable gridScrollState;
  private Parcelable selectedScrollState;
  private ImageGridAdapter gridAdapter;
  private SelectedAdapter selectedAdapter;
  private LinearLayoutManager bucketLayoutManager;
  private LinearLayoutManager selectedLayoutManager;
  private final TextView emptyView;
  private BucketAdapter bucketAdapter;
  private final Context context;
  /**
   * Shared by every selected-photo item and rebuilt in each SelectedAdapter constructor.
   */
  private RelativeLayout.LayoutParams selectedItemParams;
  private String currentBucketId;
  /**
   * URIs of the current bucket's images; loadBucketImages puts a new list here on each call.
   */
  private ArrayList images;
  private int textSize;
  /**
   * Bucket taps are ignored while this is false; the BucketLoader constructor sets it to true.
   */
  private boolean clickEnabled;
  private final CardView cardView;
  /**
   * Width matches the parent and height is half the card's measured width; bucket rows and grid
   * cells both use it.
   */
  private FrameLayout.LayoutParams imageLayoutParams;
  private final RecyclerView selectedRecycler;
  private final LinearLayout selectedContainer;
  /**
   * The first selection, parsed from the constructor's strings and copied into the first
   * SelectedAdapter.
   */
  private final ArrayList selectedUris = new ArrayList();
  private Typeface typeface;
  /**
   * Kept so release() can cancel the load.
   */
  private BucketLoader loader;

////////////////////////////////////////////////////////////////////////////////////////////////////
/// BucketLoader                                                                                 ///
////////////////////////////////////////////////////////////////////////////////////////////////////
  private class BucketLoader extends app.task.BackgroundTask {
    /**
     * Bucket ids that already have an entry, so later rows of the same bucket are skipped.
     */
    private HashSet seenBuckets;
    /**
     * Opened in the constructor on the thread that builds the loader, read in doInBackground, and
     * closed there after the loop.
     */
    private Cursor bucketCursor;
    /**
     * Runs on the UI thread once buckets is filled. It sets the shared image params, builds the
     * bucket list or shows the empty state, then builds the selected strip.
     */
    private void applyLoadedBuckets() {
      try {
        int cardWidth = cardView.getMeasuredWidth();
        // Example: a card 600 px wide gives bucket rows and grid cells 300 px tall.
        imageLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (cardWidth / 2.0F));
        if (buckets.size() > 0) {
          try {
            bucketAdapter = new BucketAdapter(root.getContext(), buckets);
            bucketLayoutManager = new CustomLinearLayoutManager(root.getContext(), LinearLayoutManager.VERTICAL, false);
            bucketRecycler.setLayoutManager(bucketLayoutManager);
            bucketRecycler.setAdapter(bucketAdapter);
            // Highlights the bucket at currentBucketIndex, loads its images and scrolls the list
            // to it.
            runBucketSelection();
          } catch (Exception ex) {
        ex.printStackTrace();
      }
        } else {
          // No images on the device: hide the card and bucket list and show the empty text.
          cardView.setVisibility(View.GONE);
          bucketRecycler.setVisibility(View.GONE);
          emptyView.setVisibility(View.VISIBLE);
        }

        // The selected photos scroll sideways; the bucket list above is vertical.
        selectedLayoutManager = new CustomLinearLayoutManager(root.getContext(), LinearLayoutManager.HORIZONTAL, false);
        selectedRecycler.setLayoutManager(selectedLayoutManager);
        if (selectedUris.size() > 0) {
          // The adapter's constructor reports each of these URIs to the activity through
          // onPhotoSelected.
          selectedAdapter = new SelectedAdapter(context, selectedUris);
          ((PhotoSelectionActivity) context).setLoadingState(false);
          // Restoring before the adapter is set on the next step; the layout manager keeps the
          // state until its next layout.
          if (selectedScrollState != null && selectedLayoutManager != null) {
            selectedLayoutManager.onRestoreInstanceState(selectedScrollState);
          }
        } else {
          // An empty adapter is still made so later taps have a list to append to.
          selectedAdapter = new SelectedAdapter(context, new ArrayList());
          ((PhotoSelectionActivity) context).setLoadingState(true);
        }

        selectedRecycler.setAdapter(selectedAdapter);
      } catch (Exception ex) {
      ex.printStackTrace();
    }

    }

    /**
     * Walks every row in the cursor's order (newest DATE_TAKEN first) and adds a bucket the first
     * time its id appears, using that row's image as the cover. Example: rows in bucket A (id 9),
     * bucket B (id 7), bucket A (id 4) give [A with cover 9, B with cover 7]. The argument is not
     * read and the result is always null.
     */
    protected String queryBuckets(String bucketId) {
      try {
        if (bucketCursor != null) {
          for (int i = 0; i < bucketCursor.getCount(); ++i) {
            BucketItem tempBucket = new BucketItem();
            bucketCursor.moveToPosition(i);
            int nameIndex = bucketCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int idIndex = bucketCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            // The row's image _ID, appended to the external images URI to form the cover's content
            // URI.
            int coverId = bucketCursor.getInt(bucketCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
            Uri coverUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, coverId);
            String bucketName = bucketCursor.getString(nameIndex);
            tempBucket.setBucketName(bucketName);
            tempBucket.setCoverUri(coverUri);
            tempBucket.bucketId = bucketCursor.getString(idIndex);
            // only the first (newest) image of each bucket becomes its entry
            if (seenBuckets.add(tempBucket.bucketId)) {
              // When the restored bucket id is found, its index is the list size before the add;
              // for example, the third distinct bucket gives index 2.
              if (tempBucket.bucketId.equals(currentBucketId)) {
                currentBucketIndex = buckets.size();
              }

              buckets.add(tempBucket);
            }
          }

          bucketCursor.close();
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }

      return null;
    }

    /**
     * Posting to the card view moves applyLoadedBuckets to a later UI-thread message, where the
     * card's measured width is read.
     */
    protected void onBucketsLoaded(String result) {
      super.onPostExecute(result);
      cardView.post(() -> applyLoadedBuckets());
    }

    @Override
    protected Object doInBackground(Object o) {
      return this.queryBuckets((String) o);
    }

    @Override
    protected void onError(Exception e) {

    }

    @Override
    protected void onPostExecute(Object o) {
      this.onBucketsLoaded((String) o);
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    /**
     * Runs in the GalleryPanel constructor, so the media query itself runs on the thread that
     * creates the panel. It resets the click flag and the bucket lists before opening a cursor
     * over every external image, sorted by DATE_TAKEN descending.
     */
    BucketLoader() {
      try {
        clickEnabled = true;
        buckets = new ArrayList();
        seenBuckets = new HashSet();
        bucketCursor = root.getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
          new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.DATE_ADDED},
          null,
          null,
          MediaStore.Images.Media.DATE_TAKEN + " DESC"
        );
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Posted after a bucket is selected. It restores the saved bucket scroll state if there is one,
   * and otherwise smooth-scrolls to the highlighted index.
   */
  class ScrollToPositionTask implements Runnable {
    private final int position;

    ScrollToPositionTask(int pos) {
      position = pos;
    }

    public void run() {
      if (bucketScrollState != null && bucketLayoutManager != null) {
        bucketLayoutManager.onRestoreInstanceState(bucketScrollState);
      } else {
        bucketRecycler.smoothScrollToPosition(position);
      }
    }
  }

  /**
   * One album entry; its selected flag chooses the row background in bindBucket.
   */
  private static class BucketItem {
    private String bucketName;
    private Uri coverUri;
    String bucketId;
    private boolean selected;

    public boolean isSelected() {
      return selected;
    }

    void setBucketName(String name) {
      bucketName = name;
    }

    void setCoverUri(Uri uri) {
      coverUri = uri;
    }

    public void setSelected(boolean select) {
      selected = select;
    }

  }

////////////////////////////////////////////////////////////////////////////////////////////////////
/// BucketAdapter                                                                                ///
////////////////////////////////////////////////////////////////////////////////////////////////////
  class BucketAdapter extends RecyclerView.Adapter {
    LayoutInflater inflater;
    ArrayList buckets;
    Context context;

    /**
     * Does nothing while clickEnabled is false. Otherwise it records the index, moves the
     * highlight, and reloads the grid. It reads the outer buckets list, which is the same list the
     * adapter holds.
     */
    private void onBucketClicked(int position, View view) {
      if (clickEnabled) {
        currentBucketIndex = position;
        updateBucketSelection(position);
        loadBucketImages(((BucketItem) GalleryPanel.this.buckets.get(position)).bucketId);
      }
    }

    public void bindBucket(BucketViewHolder holder, int position) {
      try {
        holder.container.setLayoutParams(imageLayoutParams);
        // The lambda keeps the bound position; updateBucketSelection calls notifyItemChanged,
        // which rebinds the rows it changes.
        holder.cardView.setOnClickListener(v -> onBucketClicked(position, v));
        PictureSelectionConfig.imageEngine.loadImage(context, ((BucketItem) this.buckets.get(position)).coverUri, holder.coverView);
        holder.nameView.setText(((BucketItem) this.buckets.get(position)).bucketName);
        holder.nameView.setTextSize(textSize);
        holder.nameView.setTypeface(typeface);
        if (((BucketItem) buckets.get(position)).isSelected()) {
          try {
            // If the background resource runs out of memory, factor 1 decodes it at inSampleSize
            // 2, half its width and height, and sets that as a BitmapDrawable.
            holder.container.setBackgroundResource(DrawableIds.bucket_selected_bg);
          } catch (OutOfMemoryError error) {
            // fall back to a downsampled copy of the background
            Bitmap bitmap = decodeSampledBitmap(DrawableIds.bucket_selected_bg, 1);
            BitmapDrawable drawable = new BitmapDrawable(GalleryPanel.this.context.getResources(), bitmap);
            holder.container.setBackground(drawable);
            error.printStackTrace();
          }
        } else {
          try {
            holder.container.setBackgroundResource(DrawableIds.bucket_bg);
          } catch (OutOfMemoryError error) {
            Bitmap bitmap = decodeSampledBitmap(DrawableIds.bucket_bg, 1);
            BitmapDrawable drawable = new BitmapDrawable(GalleryPanel.this.context.getResources(), bitmap);
            holder.container.setBackground(drawable);
            error.printStackTrace();
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    public int getItemCount() {
      // A null list counts as zero rows.
      return buckets != null ? buckets.size() : 0;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder  holder, int position) {
      bindBucket((BucketViewHolder) holder, position);
    }

    public BucketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      View view = null;
      try {
        view = inflater.inflate(LayoutIds.item_bucket, parent, false);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return new BucketViewHolder(view);
    }

    /**
     * The second assignment keeps the caller's list itself, so selection flags set through
     * GalleryPanel.buckets show up here.
     */
    public BucketAdapter(Context context, ArrayList buckets) {
      try {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.buckets = new ArrayList();
        this.buckets = buckets;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    class BucketViewHolder extends RecyclerView.ViewHolder {
      private FrameLayout container;

      private ImageView coverView;
      private TextView nameView;
      private CardView cardView;

      BucketViewHolder(View view) {
        super(view);
        try {
          this.coverView = view.findViewById(ViewIds.bucket_cover);
          this.nameView = view.findViewById(ViewIds.bucket_name);
          this.cardView = view.findViewById(ViewIds.bucket_card);
          this.container = view.findViewById(ViewIds.item_container);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

////////////////////////////////////////////////////////////////////////////////////////////////////
/// SelectedAdapter                                                                              ///
////////////////////////////////////////////////////////////////////////////////////////////////////
  // ========================= SelectedAdapter =========================
  private class SelectedAdapter extends RecyclerView.Adapter {
    LayoutInflater inflater;
    ArrayList uris;
    Context context;
    int itemMargin;

    /**
     * Asks the activity to open the crop screen for the item's current adapter position.
     */
    private void onPreviewClicked(SelectedViewHolder holder, View view) {
      try {
        ((PhotoSelectionActivity) context).openImageCrop(holder.getAdapterPosition());
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    private void onRemoveClicked(SelectedViewHolder holder, View view) {
      // Looks up the URI at the holder's current position and removes it by value.
      removeUri((Uri) uris.get(holder.getAdapterPosition()));
    }

    /**
     * Appends at the end, inserts just that row, and scrolls the strip to it.
     */
    private void addUriAndNotify(Uri uri) {
      uris.add(uri);

      notifyItemInserted(uris.size() - 1);
      selectedRecycler.smoothScrollToPosition(uris.size() - 1);
    }

    /**
     * Removes the first equal URI. Then it rebinds every row after it so their positions stay
     * correct, tells the activity the new count and the removed URI string, and reports the empty
     * state when nothing is left. Example: [a, b, c] minus b removes index 1, then the range (1,
     * 1) rebinds c at position 1.
     */
    private void removeUri(Uri uri) {
      try {
        int index = uris.indexOf(uri);
        if (index != -1) {
          uris.remove(index);
          notifyItemRemoved(index);
          notifyItemRangeChanged(index, uris.size() - index);
          ((PhotoSelectionActivity) context).onPhotoDeselected(selectedAdapter.getItemCount(), uri.toString());
          if (uris.size() == 0) {
            ((PhotoSelectionActivity) context).setLoadingState(true);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    public void bindSelected(SelectedViewHolder holder, int position) {
      try {
        // Every item shares the one params object built in the constructor.
        holder.itemLayout.setLayoutParams(selectedItemParams);
        holder.itemLayout.setOnClickListener(v -> onPreviewClicked(holder, v));
        holder.removeView.setOnClickListener(v -> onRemoveClicked(holder, v));
        PictureSelectionConfig.imageEngine.loadImage(context, (Uri) uris.get(position), holder.photoView);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    public int getItemCount() {
      return uris.size();
    }
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindSelected((SelectedViewHolder) holder, position);
    }

    public SelectedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      View view = null;
      try {
        view = inflater.inflate(LayoutIds.item_selected_photo, parent, false);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return new SelectedViewHolder(view);
    }

    /**
     * Copies the given URIs into its own list and rebuilds the shared item params: an 80 dp square
     * centered in its parent, with a right margin of minus 5 dp so neighbouring items overlap. At
     * 2 px per dp this gives 160 px items overlapping by 10 px.
     */
    public SelectedAdapter(Context context, ArrayList list) {
      try {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.uris = new ArrayList();
        int size = ScreenUtils.dpToPx(80.0F, context);
        selectedItemParams = new RelativeLayout.LayoutParams(size, size);
        itemMargin = ScreenUtils.dpToPx(5.0F, context);
        selectedItemParams.setMargins(0, 0, -itemMargin, 0);
        selectedItemParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        if (list.size() > 0) {
          for (Iterator it = list.iterator(); it.hasNext(); ) {
            Uri uri = (Uri) it.next();
            // getItemCount after each add gives the running count 1, 2, 3 that is passed to the
            // activity.
            this.uris.add(uri);
            ((PhotoSelectionActivity) context).onPhotoSelected(getItemCount(), uri.toString());
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    class SelectedViewHolder extends RecyclerView.ViewHolder {
      private ImageView photoView;
      private ImageView removeView;
      private RelativeLayout itemLayout;

      SelectedViewHolder(View view) {
        super(view);
        try {
          this.photoView = view.findViewById(ViewIds.selected_photo);
          this.removeView = view.findViewById(ViewIds.remove_icon);
          this.itemLayout = view.findViewById(ViewIds.item_container);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

////////////////////////////////////////////////////////////////////////////////////////////////////
/// ImageGridAdapter                                                                             ///
////////////////////////////////////////////////////////////////////////////////////////////////////
  // ========================= ImageGridAdapter =========================
  private class ImageGridAdapter extends RecyclerView.Adapter {
    LayoutInflater inflater;
    ArrayList images;
    Context context;
    int itemMargin;
    /**
     * While fewer than ten photos are picked, it appends the tapped image's URI to the strip,
     * reports the new count and clears the empty state. At ten it asks the activity to show a
     * snackbar instead.
     */
    private void onImageClicked(int position, View view) {
      try {
        // at most ten photos can be selected
        if (selectedAdapter.getItemCount() < 10) {
          // The URI is read from the outer images list, which is the list the grid is showing.
          Uri uri = (Uri) GalleryPanel.this.images.get(position);
          selectedAdapter.addUriAndNotify(uri);
          ((PhotoSelectionActivity) context).onPhotoSelected(selectedAdapter.getItemCount(), uri.toString());
          ((PhotoSelectionActivity) context).setLoadingState(false);
        } else {
          ((PhotoSelectionActivity) context).showSnackbarMessage();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    public void bindImage(ImageViewHolder holder, int position) {
      try {
        holder.container.setLayoutParams(imageLayoutParams);
        // The lambda keeps the bound position; replaceImages refreshes all rows, so rebinding
        // updates it.
        holder.container.setOnClickListener(v -> onImageClicked(position, v));
        PictureSelectionConfig.imageEngine.loadImage(context, ((Uri) GalleryPanel.this.images.get(position)), holder.imageView);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    public int getItemCount() {
      return images.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindImage((ImageViewHolder) holder, position);
    }

    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      View view = null;
      try {
        view = inflater.inflate(LayoutIds.item_grid_image, parent, false);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return new ImageViewHolder(view);
    }

    /**
     * Holds the caller's list itself, the images list of the panel at the time the grid is first
     * built.
     */
    public ImageGridAdapter(Context context, ArrayList list) {
      try {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.images = new ArrayList();
        this.images = list;
        // 3 dp in pixels; bindImage does not read it.
        this.itemMargin = ScreenUtils.dpToPx(3.0F, context);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    /**
     * loadBucketImages replaces the outer list with a new one, so the new contents are copied into
     * this adapter's own list before all rows are refreshed.
     */
    public void replaceImages(ArrayList list) {
      images.clear();
      images.addAll(list);
      notifyDataSetChanged();
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
      private ImageView imageView;
      private FrameLayout container;

      ImageViewHolder(View view) {
        super(view);
        try {
          this.imageView = view.findViewById(ViewIds.grid_image);
          this.container = view.findViewById(ViewIds.item_container);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

////////////////////////////////////////////////////////////////////////////////////////////////////
/// GalleryPanel(Context, ConstraintLayout, int, Parcelable, Parcelable, Parcelable, int, ...)   ///
////////////////////////////////////////////////////////////////////////////////////////////////////
  GalleryPanel(Context ctx, ConstraintLayout layout, int selectedBucketIndex, Parcelable bucketState, Parcelable gridState, Parcelable selectedState, int textSize, Typeface font, ArrayList uriStrings, String bucketId) {
    // Every field is set before the loader is made, because its constructor and callbacks read
    // root, currentBucketId and the views.
    this.currentBucketId = bucketId;
    this.root = layout;
    this.activity = (PhotoSelectionActivity) ctx;
    this.bucketRecycler = (RecyclerView) layout.findViewById(ViewIds.bucket_recycler);
    this.gridRecycler = (RecyclerView) layout.findViewById(ViewIds.grid_recycler);
    this.currentBucketIndex = selectedBucketIndex;
    this.bucketScrollState = bucketState;
    this.gridScrollState = gridState;
    this.selectedScrollState = selectedState;
    this.emptyView = (TextView) layout.findViewById(ViewIds.empty_text);
    this.context = ctx;
    this.textSize = textSize;
    this.typeface = font;
    this.cardView = (CardView) layout.findViewById(ViewIds.gallery_card);
    this.selectedRecycler = (RecyclerView) layout.findViewById(ViewIds.selected_recycler);
    this.selectedContainer = (LinearLayout) layout.findViewById(ViewIds.selected_container);

    // Each string is parsed back into a Uri; getSelectedUriStrings writes them in the same form.
    for(Iterator it = uriStrings.iterator(); it.hasNext(); ) {
      String uriString = (String) it.next();
      this.selectedUris.add(Uri.parse(uriString));
    }

    loader = new BucketLoader();
    loader.execute();
  }

  /**
   * Marks the bucket at currentBucketIndex, loads its images and posts the scroll task; any
   * exception, such as a bad index, is caught and printed.
   */
  private void runBucketSelection() {
    try {
      if (bucketRecycler != null) {
        ((BucketItem) buckets.get(currentBucketIndex)).setSelected(true);
        loadBucketImages(((BucketItem) buckets.get(currentBucketIndex)).bucketId);
        // Posting lets the scroll run after the adapter just set on the bucket list.
        bucketRecycler.post(new ScrollToPositionTask(currentBucketIndex));
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Runs on the calling thread. It queries the ids of images whose bucket_id matches, newest
   * first, and builds a new images list of content URIs. Then it hides the empty text, shows the
   * grid, and schedules showImageGrid on the main thread 300 ms later.
   */
  private void loadBucketImages(String bucketId) {
    try {
      this.currentBucketId = bucketId;
      Cursor cursor = null;
      // A null bucket id skips the query and leaves images empty.
      if (currentBucketId != null) {
        cursor = root.getContext().getContentResolver().query(
          MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
          new String[]{MediaStore.Images.Media._ID},
          "bucket_id=?",
          new String[]{currentBucketId},
          MediaStore.Images.Media.DATE_TAKEN + " DESC"
        );
      }

      images = new ArrayList();
      if (cursor != null) {
        for (int i = 0; i < cursor.getCount(); ++i) {
          cursor.moveToPosition(i);
          int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
          Uri imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
          this.addImage(imageUri);
        }

        cursor.close();
      }

      emptyView.setVisibility(View.GONE);
      gridRecycler.setVisibility(View.VISIBLE);
      new Handler(Looper.getMainLooper()).postDelayed(this::showImageGrid, 300L);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

////////////////////////////////////////////////////////////////////////////////////////////////////
/// addImage                                                                                     ///
////////////////////////////////////////////////////////////////////////////////////////////////////
  private void addImage(Uri uri) {
    try {
      images.add(uri);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The first call builds the grid adapter around images with a two-column layout manager; later
   * calls copy the new images into that adapter.
   */
  private void showImageGrid() {
    try {
      if (gridAdapter == null) {
        gridAdapter = new ImageGridAdapter(root.getContext(), images);
        ScreenUtils.WrapContentGridLayoutManager layoutManager = new ScreenUtils.WrapContentGridLayoutManager(root.getContext(), 2);
        gridRecycler.setLayoutManager(layoutManager);
        gridRecycler.setAdapter(gridAdapter);
      } else {
        gridAdapter.replaceImages(images);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

////////////////////////////////////////////////////////////////////////////////////////////////////
/// updateBucketSelection                                                                        ///
////////////////////////////////////////////////////////////////////////////////////////////////////
  private void updateBucketSelection(int position) {
    try {
      if (buckets != null && buckets.size() > 0) {
        for (int i = 0; i < buckets.size(); ++i) {
          if (((BucketItem) buckets.get(i)).isSelected()) {
            ((BucketItem) buckets.get(i)).setSelected(false);
            bucketAdapter.notifyItemChanged(i);
          }
        }
        ((BucketItem) buckets.get(position)).setSelected(true);
        bucketAdapter.notifyItemChanged(position);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * inSampleSize is 2 to the power of sampleFactor, so 1 gives 2 and 2 gives 4. Each
   * OutOfMemoryError retries with the next power. Any other exception returns null.
   */
  private Bitmap decodeSampledBitmap(int resId, int sampleFactor) {
    try {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inSampleSize = (int) Math.pow(2.0D, sampleFactor);
      return BitmapFactory.decodeResource(context.getResources(), resId, options);
    } catch (OutOfMemoryError error) {
      // retry with twice the sample size
      return decodeSampledBitmap(resId, sampleFactor + 1);
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    return null;
  }

  /**
   * Cancels the bucket load if it was started.
   */
  public void release() {
    if (loader != null) {
      loader.cancel();
    }
  }

  public void onClick(View v) {
  }

  /**
   * Empties the strip without calling onPhotoDeselected for each photo, then reports the empty
   * state; if the strip does not exist yet, the exception is caught and printed.
   */
  public void clearSelection() {
    try {
      selectedAdapter.uris.clear();
      selectedAdapter.notifyDataSetChanged();
      ((PhotoSelectionActivity) context).setLoadingState(true);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public int getCurrentBucketIndex() {
    return this.currentBucketIndex;
  }

  /**
   * Each save method returns null until its recycler has a layout manager, and caches what it
   * returns in the matching field.
   */
  public Parcelable saveBucketScrollState() {
    if (bucketRecycler.getLayoutManager() != null) {
      bucketScrollState = bucketRecycler.getLayoutManager().onSaveInstanceState();
      return bucketScrollState;
    } else {
      return null;
    }
  }

  public Parcelable saveGridScrollState() {
    if (gridRecycler.getLayoutManager() != null) {
      gridScrollState = gridRecycler.getLayoutManager().onSaveInstanceState();
      return gridScrollState;
    } else {
      return null;
    }
  }

  public String getCurrentBucketId() {
    return this.currentBucketId;
  }

  public Parcelable saveSelectedScrollState() {
    if (selectedRecycler.getLayoutManager() != null) {
      selectedScrollState = selectedRecycler.getLayoutManager().onSaveInstanceState();
      return selectedScrollState;
    } else {
      return null;
    }
  }

  /**
   * Returns the picked URIs as strings, in strip order, in the form the constructor parses; it
   * returns an empty list before the strip exists.
   */
  public ArrayList getSelectedUriStrings() {
    ArrayList result = new ArrayList();
    if (selectedAdapter != null && selectedAdapter.uris != null) {
      for(Uri uri : (ArrayList<Uri>) selectedAdapter.uris) {
        result.add(uri.toString());
      }
    }

    return result;
  }
}
