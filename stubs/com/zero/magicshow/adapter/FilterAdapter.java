// Stand-in for the MagicShow library's filter strip: one labelled tile per filter type; a tap is
// reported to the listener, which decides through updateSelected whether the selection changes.
package com.zero.magicshow.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.magicshow.core.filter.utils.MagicFilterType;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.Holder> {
    public interface OnFilterChangeListener {
        void onFilterChanged(int position, MagicFilterType type);
    }

    private final Context context;
    private final MagicFilterType[] filters;
    private int selected;
    private OnFilterChangeListener listener;

    public FilterAdapter(Context context, MagicFilterType[] filters) {
        this.context = context;
        this.filters = filters;
    }

    public void setOnFilterChangeListener(OnFilterChangeListener listener) {
        this.listener = listener;
    }

    /** Selects {@code position}; false when it already was selected. */
    public boolean updateSelected(int position) {
        if (position == selected) return false;
        int old = selected;
        selected = position;
        notifyItemChanged(old);
        notifyItemChanged(position);
        return true;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(tile(context));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        TextView view = (TextView) holder.itemView;
        view.setText(filters[position].label);
        style(view, position == selected);
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) listener.onFilterChanged(pos, filters[pos]);
        });
    }

    @Override
    public int getItemCount() {
        return filters.length;
    }

    /** A square text tile, shared with CropAdapter. */
    static TextView tile(Context context) {
        TextView view = new TextView(context);
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(size, size);
        lp.setMargins(size / 16, size / 16, size / 16, size / 16);
        view.setLayoutParams(lp);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(13);
        return view;
    }

    static void style(TextView view, boolean selected) {
        view.setBackgroundColor(selected ? 0xFF2196F3 : 0xFFEEEEEE);
        view.setTextColor(selected ? Color.WHITE : 0xFF333333);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView itemView) {
            super(itemView);
        }
    }
}
