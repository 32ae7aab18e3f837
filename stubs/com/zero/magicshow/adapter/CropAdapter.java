// Stand-in for the MagicShow library's crop ratio strip: free, 1:1, 3:4, 4:3, 9:16, 16:9; a tap
// selects the ratio and hands it to the listener.
package com.zero.magicshow.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class CropAdapter extends RecyclerView.Adapter<FilterAdapter.Holder> {
    public static class CropModel {
        public final String name;
        public final boolean isFixAspectRatio;
        public final int aspectRatioX;
        public final int aspectRatioY;

        CropModel(String name, boolean isFixAspectRatio, int aspectRatioX, int aspectRatioY) {
            this.name = name;
            this.isFixAspectRatio = isFixAspectRatio;
            this.aspectRatioX = aspectRatioX;
            this.aspectRatioY = aspectRatioY;
        }
    }

    public interface OnCropListener {
        void onCrop(CropModel model);
    }

    private final CropModel[] models = {
            new CropModel("自由", false, 0, 0), new CropModel("1:1", true, 1, 1),
            new CropModel("3:4", true, 3, 4), new CropModel("4:3", true, 4, 3),
            new CropModel("9:16", true, 9, 16), new CropModel("16:9", true, 16, 9)
    };
    private int selected;
    private OnCropListener listener;

    public void setListener(OnCropListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public FilterAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FilterAdapter.Holder(FilterAdapter.tile(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull FilterAdapter.Holder holder, int position) {
        TextView view = (TextView) holder.itemView;
        view.setText(models[position].name);
        FilterAdapter.style(view, position == selected);
        view.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            int old = selected;
            selected = pos;
            notifyItemChanged(old);
            notifyItemChanged(pos);
            if (listener != null) listener.onCrop(models[pos]);
        });
    }

    @Override
    public int getItemCount() {
        return models.length;
    }
}
