/*
 * Shows a menu of five text options, each with an icon from a parallel list, and reports a tapped
 * row's position to one listener. loadOptions rebuilds the option texts from string resources and
 * refreshes the whole list. Binding pairs options.get(i) with icons.get(i), so the icon list needs
 * at least as many entries as there are options. Row text uses a shared typeface and a font size
 * read from preferences.
 */
package app.diary.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.resources2.StringResources;
import app.resources2.LayoutIds;
import app.resources2.ViewIds;

public class OptionsAdapter extends RecyclerView.Adapter {
    private final List options;
    private final List icons;
    public Typeface typeface;
    public int fontSize;
    private final Context context;
    private OnOptionClickListener listener;
    private static final int itemLayout = LayoutIds.OPTION_ITEM;

    /**
     * The options list passed in is filled in place by loadOptions, so the caller and the adapter
     * share the same list object.
     */
    public OptionsAdapter(Context context, SharedPreferences appPrefs, List options, List icons, int fontSize, Typeface typeface) {
        this.context = context;
        this.options = options;
        this.icons = icons;
        this.typeface = typeface;
        // Font size comes from the "font_size" preference, or 14 when it is unset.
        this.fontSize = appPrefs.getInt("font_size", 14);
    }

    /**
     * Uses the holder's position at click time, so a row that has moved reports where it is now.
     */
    private void notifyItemClicked(RecyclerView.ViewHolder viewHolder, View view) {
        OnOptionClickListener onOptionClickListener = this.listener;
        if (onOptionClickListener != null) {
            onOptionClickListener.onOptionClick(viewHolder.getBindingAdapterPosition());
        }
    }

    public void setOnOptionClickListener(OnOptionClickListener listener) {
        this.listener = listener;
    }

    public void loadOptions() {
        try {
            // Clearing first makes repeated calls replace the entries rather than append, leaving
            // five each time.
            this.options.clear();
            this.options.add(this.context.getString(StringResources.MENU_OPTION_FIRST));
            this.options.add(this.context.getString(StringResources.MENU_OPTION_SECOND));
            this.options.add(this.context.getString(StringResources.MENU_OPTION_THIRD));
            // This entry is the resource text followed by two spaces and a fixed suffix.
            this.options.add(this.context.getString(StringResources.MENU_OPTION_VERSION) + "  (1.7)");
            this.options.add(this.context.getString(StringResources.MENU_OPTION_LAST));
            notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return this.options.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row returns the same view type, so all holders are interchangeable in the recycled
        // pool.
        return itemLayout;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
        try {
            if (rawHolder instanceof OptionViewHolder) {
                OptionViewHolder holder = (OptionViewHolder) rawHolder;
                // Icons are drawable resource ids stored as Integer. If the icons list is shorter
                // than the options list, this throws, the stack trace is printed and the row is
                // left unbound.
                OptionViewHolder.getIconView(holder).setImageResource(((Integer) this.icons.get(position)).intValue());
                OptionViewHolder.getTitleView(holder).setText((CharSequence) this.options.get(position));
                OptionViewHolder.getTitleView(holder).setTypeface(this.typeface);
                OptionViewHolder.getTitleView(holder).setTextSize((float) this.fontSize);
                // Only the container frame takes the click.
                OptionViewHolder.getContainerView(holder).setOnClickListener(view -> notifyItemClicked(rawHolder, view));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.OPTION_ITEM, viewGroup, false);
        return new OptionViewHolder(view);
    }

    private class OptionViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final FrameLayout containerView;
        private final ImageView iconView;

        public OptionViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(ViewIds.OPTION_TITLE);
            this.containerView = (FrameLayout) view.findViewById(ViewIds.OPTION_CONTAINER);
            this.iconView = (ImageView) view.findViewById(ViewIds.OPTION_ICON);
        }

        /**
         * These static accessors give the adapter access to the holder's private fields.
         */
        static ImageView getIconView(OptionViewHolder holder) {
            return holder.iconView;
        }

        static FrameLayout getContainerView(OptionViewHolder holder) {
            return holder.containerView;
        }

        static TextView getTitleView(OptionViewHolder holder) {
            return holder.titleView;
        }
    }

    public interface OnOptionClickListener {
        void onOptionClick(int index);
    }
}
