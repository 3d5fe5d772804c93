/*
 * Shows diary entries as card rows in a RecyclerView, each with title, short message, date,
 * optional sticker, a photo strip and a row of voice recordings. The constructor reads font, theme
 * colour and screen width from preferences once, and every bind and new holder reuses those
 * fields. In mode 1 only a growing window of rows is counted: bindItem raises visibleLimit when
 * the last shown row binds, and getItemCount caps the count by it. Card, edit and delete clicks
 * wait 250 ms, then pass the adapter's own list and the row's current position to the
 * ItemActionListener, so setListener must be called before any click.
 */
package app.diary.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import resources.StringIds;
import app.resources2.ViewIds;
import app.support.FontFiles;
import app.support.ThemeHelper;

import app.preferences.PreferencesHelper;

import com.bumptech.glide.Glide;
import com.velradex.voicediary.audiorecorder.Recording;
import com.velradex.voicediary.custom_classes.Item;

import app.graphics.DrawableTint;

import java.util.ArrayList;

/**
 * Rows are counted from items through getItemCount, and every public mutator except moveItem
 * reports its change to the RecyclerView itself.
 */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {

    private final Context context;
    private final Context colorContext;
    /**
     * Raw list of Item objects, cast on each read; a non-Item element makes binding or getItem
     * throw ClassCastException.
     */
    private final ArrayList items= new ArrayList();
    private ItemActionListener listener;
    private Typeface typeface;
    private int fontSize, screenWidth, themeColor, themeColorPosition;
    /**
     * Mode 1 turns on paging starting at 20 rows; any other value counts every item, and
     * replaceItems switches to mode 0.
     */
    private int mode, visibleLimit = 20;
    public RecordingAdapter voiceAdapter ;
    public ArrayList voiceAdapters = new ArrayList();

    private final Integer[] stickerIds ={
            DrawableIds.first_sticker,
            DrawableIds.second_sticker, DrawableIds.third_sticker, DrawableIds.fourth_sticker,
            DrawableIds.fifth_sticker, DrawableIds.sixth_sticker, DrawableIds.seventh_sticker,
            DrawableIds.eighth_sticker, DrawableIds.ninth_sticker, DrawableIds.tenth_sticker,
            DrawableIds.eleventh_sticker, DrawableIds.sticker_glitter, DrawableIds.sticker_mic,
            DrawableIds.sticker_film, DrawableIds.sticker_fountain_pen, DrawableIds.sticker_music,
            DrawableIds.notepad_yellow, DrawableIds.apple, DrawableIds.clappers, DrawableIds.last_sticker};

    /**
     * The initial items are copied into this adapter's own list, so later changes to initialItems
     * are not seen. colorContext supplies preferences, colours, Glide and nested adapters and must
     * implement RecordingAdapter.OnRecordingActionListener; context supplies only strings and
     * resource names.
     */
    public ItemAdapter(Context colorContext, Context context, ArrayList initialItems, int mode) {
        this.colorContext = colorContext;
        this.context = context;
        this.items.addAll(initialItems);
        this.mode = mode;
        readPreferences(colorContext);
    }

    /**
     * Runs once, before any holder exists, because ItemViewHolder's constructor reads
     * themeColorPosition and screenWidth. Stored indices must lie inside darkThemeIds,
     * lightThemeIds and allFontFiles, or these lookups throw.
     */
    private void readPreferences(Context context) {
        SharedPreferences sharedPref = PreferencesHelper.getPreferences(context);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        fontSize = sharedPref.getInt("font_size", 14);
        int fontIndex = sharedPref.getInt("font_style_clicked_position", 0);
        themeColorPosition = sharedPref.getInt("themeColour_position", 0);
        themeColor = ContextCompat.getColor(context, ThemeHelper.darkThemeIds[themeColorPosition]);
        typeface = Typeface.createFromAsset(context.getAssets(),"fonts/" + FontFiles.allFontFiles[fontIndex]);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.diary_item, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Everything below runs in one try block, so an exception stops binding part way and leaves
     * the row with whatever an earlier bind set, including older click listeners.
     */
    public void bindItem(ItemViewHolder holder, int position) {

        try {
            // The same themeColorPosition indexes the light palette here and the dark palette held
            // in themeColor.
            int lightThemeColor = colorContext.getResources().getColor(ThemeHelper.lightThemeIds[themeColorPosition]);
            if (mode == 1) {
                // Reaching the last shown row grows the page by 20, with a short loading indicator
                if (position == visibleLimit - 1) {
                    // Only visibleLimit rows are counted in mode 1. With 45 items, reaching row 19
                    // raises the limit to 40, and row 39 raises it to 60, which getItemCount caps
                    // at 45. Once the limit is not below the size, reaching the last row sets it
                    // to the size and still shows the indicator. The limit grows after this layout
                    // pass, which may not be told of changes, and the rows it adds are reported.
                    if (visibleLimit < items.size()) {
                        new Handler(Looper.getMainLooper()).post(() -> {
                            // The count is taken before raising the limit so the reported range is
                            // exactly the new rows: with 45 items and a limit of 40, shown is 40,
                            // the count becomes 45 and 5 rows are inserted at 40.
                            int shown = getItemCount();
                            visibleLimit += 20;
                            notifyItemRangeInserted(shown, getItemCount() - shown);
                        });
                    } else {
                        visibleLimit = items.size();
                    }

                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.cardView.setVisibility(View.GONE);

                    // The runnable keeps this holder, so if the holder is rebound to another
                    // position within 500 ms, that row's card is the one hidden and shown again.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        holder.progressBar.setVisibility(View.GONE);
                        holder.cardView.setVisibility(View.VISIBLE);
                    }, 500);
                }
            }
            // Size, text and typeface are set on every bind because holders are recycled between
            // rows.
            holder.messageView.setTextColor(lightThemeColor);
            Item item = (Item) items.get(position);
            holder.titleView.setText(item.getTitle());
            holder.shortMsgView.setText(item.getShortMsg());
            setDateText(holder.dateView, item.getDate(), holder.getAdapterPosition());
            DrawableTint.tint(holder.dateView.getBackground(), themeColor);
            holder.titleView.setTextSize(fontSize);
            holder.shortMsgView.setTextSize(fontSize);
            holder.infoView.setTextSize(fontSize);
            holder.infoView.setText(context.getString(StringIds.try_list_view));
            holder.messageView.setTextSize(fontSize);
            holder.messageView.setText(context.getString(StringIds.diary_message));
            holder.dateView.setTextSize(fontSize);
            holder.dateView.setTypeface(typeface);
            holder.infoView.setTypeface(typeface);
            holder.titleView.setTypeface(typeface);
            holder.messageView.setTypeface(typeface);
            holder.shortMsgView.setTypeface(typeface);
            // A value of -1 means no sticker. Any other value indexes stickerIds, so it must be 0
            // to 19. Cancelling a pending load and clearing with resource 0 keeps a recycled row
            // from showing the previous sticker.
            if (item.getSticker_position() != -1) {
                Glide.with(colorContext)
                        .load(stickerIds[item.getSticker_position()])
                        .into(holder.iconView);
                // The sticker's resource entry name becomes its accessibility description.
                holder.iconView.setContentDescription(context.getResources().getResourceEntryName(stickerIds[item.getSticker_position()]));
            } else {
                Glide.with(colorContext).clear(holder.iconView);
                holder.iconView.setImageResource(0);
            }
            // A null or empty photo list hides the strip; otherwise a fresh PhotoGridAdapter
            // replaces the old one on each bind.
            if (item.getPaths_list() == null || item.getPaths_list().size() == 0) {
                holder.photosLayout.setVisibility(View.GONE);
            } else {
                holder.photosLayout.setVisibility(View.VISIBLE);
                PhotoGridAdapter photoGridAdapter = new PhotoGridAdapter(colorContext, item.getPaths_list(), "ShowFiles", themeColorPosition);
                holder.pathsRecycler.setAdapter(photoGridAdapter);
            }

            // Unlike the photo list, the voice list is not checked for null, so a null list throws
            // and the catch ends the bind here.
            if (item.getVoicePaths_list().size() == 0) {
                holder.voicesLayout.setVisibility(View.GONE);
            } else {
                holder.voicesLayout.setVisibility(View.VISIBLE);
                ArrayList arrayList = new ArrayList();

                for (int i = 0; i < item.getVoicePaths_list().size(); i++) {

                    String voicePath = item.getVoicePaths_list().get(i);
                    String voiceName = item.getVoiceName_list().get(i);
                    // Keeps the first two and last five characters: "morning_note.3gp" becomes
                    // "mo..e.3gp". A name shorter than five characters throws
                    // StringIndexOutOfBoundsException, which the outer catch logs.
                    String shortName = voiceName.substring(0, 2) + ".." + voiceName.substring(voiceName.length() - 5);

                    Recording recording = new Recording();

                    // Voice paths and voice names are parallel lists, so the name list must be at
                    // least as long as the path list.
                    recording.setPath(voicePath);
                    recording.setName(voiceName);
                    recording.setShortName(shortName);

                    arrayList.add(recording);
                }

                voiceAdapter = new RecordingAdapter(colorContext, arrayList, "showFiles", -1, null,
                        item, position, false);
                // Casting colorContext throws ClassCastException unless it implements the listener
                // interface.
                voiceAdapter.setListener((RecordingAdapter.OnRecordingActionListener) colorContext);
                // The recycler's previous adapter is cast to RecordingAdapter, so nothing else may
                // be set on voiceRecycler.
                if (holder.voiceRecycler.getAdapter() != null && !((RecordingAdapter) holder.voiceRecycler.getAdapter()).playerReady) {
                    voiceAdapters.remove(holder.voiceRecycler.getAdapter());
                }
                holder.voiceRecycler.setAdapter(voiceAdapter);
                // voiceAdapter always holds the adapter of the last bound row with recordings.
                // voiceAdapters holds the adapter each row shows; one it replaced stays only while
                // its player is ready, so that it can still be stopped.
                voiceAdapters.add(voiceAdapter);
            }

            // Listeners are set on every bind but read the position only when clicked, so they
            // stay correct after rows move.
            holder.leftFrame.setOnClickListener(v -> onEditClick(holder, v));
            holder.rightFrame.setOnClickListener(v -> onDeleteClick(holder, v));
            holder.cardView.setOnClickListener(v -> onCardClick(holder, v));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void onCardClick(ItemViewHolder holder, View v) {
        // getAdapterPosition is read when the delayed runnable runs; if the row was removed in
        // those 250 ms it is RecyclerView.NO_POSITION, -1.
        new Handler(Looper.getMainLooper()).postDelayed(() -> openItem(holder), 250);
    }

    private void onDeleteClick(ItemViewHolder holder, View v) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> deleteItem(holder), 250);
    }

    private void onEditClick(ItemViewHolder holder, View v) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> editItem(holder), 250);
    }

    private void setDateText(TextView dateView, String fullDate, int position) {
        String[] parts = fullDate.split(",");
        // Only a string with exactly one comma, such as "Mon, 5 Jan", is shown as rejoined parts.
        // Split drops trailing empty strings, so "a,b," also counts as two parts. Any other count,
        // including none, shows the full string.
        if (parts.length == 2) {
            dateView.setText(parts[0] + "," + parts[1]);
        } else {
            dateView.setText(fullDate);
        }
    }

    private void openItem(ItemViewHolder holder) {
        // Throws NullPointerException if setListener was never called.
        listener.openItem(items, holder.getAdapterPosition());
    }

    private void editItem(ItemViewHolder holder) {
        listener.editItem(items, holder.getAdapterPosition());
    }

    private void deleteItem(ItemViewHolder holder) {
        listener.confirmDelete(items, holder.getAdapterPosition());
    }

    /**
     * index must be 0 to the list size; outside that, add throws and the catch logs it without
     * notifying.
     */
    public void insertItem(int index, Item item) {
        try {
            items.add(index, item);
            notifyItemInserted(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearItems() {
        items.clear();
        // mode and visibleLimit keep their values, so a paged adapter refilled later still starts
        // from the earlier limit.
        notifyDataSetChanged();
    }

    public ArrayList getItems() {
        return items;
    }

    public Item getItem(int index) {
        return (Item) items.get(index);
    }

    /**
     * Copies fields into the stored object rather than replacing it, so any holder of that Item
     * reference sees the update. The lists are assigned by reference, not copied.
     */
    public void updateItem(int index, Item item) {
        Item i = (Item) items.get(index);
        i.setTitle(item.getTitle());
        i.setMessage(item.getMessage());
        i.setDate(item.getDate());
        i.setDate_with_month_numeric(item.getDate_with_month_numeric());
        i.setPaths_list(item.getPaths_list());
        i.setVoicePaths_list(item.getVoicePaths_list());
        i.setVoiceName_list(item.getVoiceName_list());
        i.setSticker_position(item.getSticker_position());
        i.setUniqueItemId(item.getUniqueItemId());
        i.setExpressionMessage(item.getExpressionMessage());
        notifyItemChanged(index);
    }

    public void moveItem(int fromPosition, int toPosition, Item item) {
        // Sends no notification, so the view does not change until one is sent elsewhere. The item
        // passed in is the one inserted: moving 0 to 2 in [A, B, C, D] gives [B, C, A, D].
        items.remove(fromPosition);
        items.add(toPosition, item);
    }

    public void removeItem(int index) {
        try {
            items.remove(index);
            notifyItemRemoved(index);
            // In mode 1 the first item past the limit moves up into the last shown row.
            if (mode == 1 && items.size() >= visibleLimit) {
                // With a limit of 20 and 25 items, removing any shown row leaves 24, so row 19 is
                // reported as inserted and the count stays 20.
                notifyItemInserted(visibleLimit - 1);
            }
            // Rebinding from index onward refreshes the position each row hands to its
            // RecordingAdapter.
            notifyItemRangeChanged(index, items.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // With 45 items, mode 1 and a limit of 20 this returns 20; any other mode returns 45.
        return mode == 1 ? Math.min(visibleLimit, items.size()) : items.size();
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Each method receives the adapter's live list, not a copy, with the row's adapter position.
     */
    public interface ItemActionListener {
        void editItem(ArrayList items, int position);
        void confirmDelete(ArrayList items, int position);
        void openItem(ArrayList items, int position);
    }

    /**
     * Setting mode to 0 ends paging for this adapter, so every new item is counted from now on.
     */
    public void replaceItems(ArrayList newItems) {
        this.mode = 0;
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * Inner rather than static so it can read screenWidth, colorContext and themeColorPosition,
     * which readPreferences has already set.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final ImageView iconView;
        private final CardView cardView;
        private final ProgressBar progressBar;
        private final TextView infoView;
        private final FrameLayout leftFrame;
        private final FrameLayout rightFrame;
        private final RelativeLayout photosLayout;
        private final RelativeLayout voicesLayout;
        private final RecyclerView pathsRecycler;
        private final RecyclerView voiceRecycler;
        private final TextView messageView;
        private final TextView shortMsgView;
        private final TextView dateView;

        ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(ViewIds.title_text);
            iconView = itemView.findViewById(ViewIds.sticker_image);
            progressBar = itemView.findViewById(ViewIds.progress_bar);
            cardView = itemView.findViewById(ViewIds.card_view);
            infoView = itemView.findViewById(ViewIds.info_text);
            messageView = itemView.findViewById(ViewIds.message_text);
            leftFrame = itemView.findViewById(ViewIds.left_frame);
            rightFrame = itemView.findViewById(ViewIds.right_frame);
            photosLayout = itemView.findViewById(ViewIds.photos_layout);
            voicesLayout = itemView.findViewById(ViewIds.voices_layout);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ItemAdapter.this.screenWidth / 5, ItemAdapter.this.screenWidth / 5);
            shortMsgView = itemView.findViewById(ViewIds.short_message_text);
            dateView = itemView.findViewById(ViewIds.date_text);
            pathsRecycler = itemView.findViewById(ViewIds.photos_recycler);
            voiceRecycler = itemView.findViewById(ViewIds.voices_recycler);
            // One-row horizontal grids, so photos and recordings scroll sideways within the card.
            voiceRecycler.setLayoutManager(new GridLayoutManager(ItemAdapter.this.colorContext, 1, GridLayoutManager.HORIZONTAL, false));
            pathsRecycler.setLayoutManager(new GridLayoutManager(ItemAdapter.this.colorContext, 1, GridLayoutManager.HORIZONTAL, false));
            // The loading indicator is tinted once, when the holder is created, with the light
            // theme colour.
            DrawableTint.tint(progressBar.getIndeterminateDrawable(),
                    ItemAdapter.this.colorContext.getResources().getColor(ThemeHelper.lightThemeIds[themeColorPosition]));
        }
    }
}
