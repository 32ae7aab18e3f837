/*
 * Backs a media picker grid in which the adapter handles its own item clicks. Each click adds the
 * tapped item to checkModels or removes it, then notifies the affected rows. convert redraws each
 * checkbox from that list. Audio items show a fixed icon and other items load through Glide. The
 * duration label is hidden only for pictures. A Listener is told when a click would go past
 * maxCheckSize.
 */
package com.syderex.alll.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syderex.alll.R;
import com.syderex.alll.entity.MediaModel;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;

import java.util.ArrayList;
import java.util.List;

public class PickerMediaAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> implements OnItemClickListener {

    /**
     * Selected items are matched by equals() through contains and remove, and they are kept in the
     * order they were picked. getCheckModels hands out this same list, so changes a caller makes
     * show up on the next bind.
     */
    private final ArrayList<MediaModel> checkModels = new ArrayList<>();
    private final int maxCheckSize;
    private Listener mListener;

    /**
     * Registers itself as the item click listener, so taps go to onItemClick below.
     */
    public PickerMediaAdapter(List<MediaModel> data, int maxCheckSize) {
        super(R.layout.item_picker_media, data);
        setOnItemClickListener(this);
        this.maxCheckSize = maxCheckSize;
    }
    //可以一开始设置选中的图片

    public PickerMediaAdapter(List<MediaModel> data, int maxCheckSize, ArrayList<MediaModel> dialogList) {
        super(R.layout.item_picker_media, data);
        setOnItemClickListener(this);
        this.maxCheckSize = maxCheckSize;
        checkModels.clear();
        checkModels.addAll(dialogList);
    }


    @Override
    protected void convert(BaseViewHolder holder, MediaModel item) {
        QMUIRadiusImageView2 qiv = holder.getView(R.id.qiv2_item);
        if (item.getFlag() == MediaModel.FLAG_AUDIO) {
            qiv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            qiv.setImageResource(R.drawable.icon_audio);
        } else {
            qiv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext())
                    .load(item.getPath())
                    .into(qiv);
        }
        CheckBox cb = holder.getView(R.id.cb_item);
        // The checkbox state comes only from checkModels; clicks are handled on the whole item
        // through onItemClick.
        cb.clearFocus();
        cb.setChecked(checkModels.contains(item));

        TextView tv = holder.getView(R.id.tv_item);
        // Any flag other than FLAG_PICTURE, audio included, shows getDuration() text.
        if (item.getFlag() == MediaModel.FLAG_PICTURE) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(item.getDuration());
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        MediaModel model = getItem(position);
        if (checkModels.contains(model)) {
            checkModels.remove(model);
            notifyItemChanged(position);
        } else {
            // With a limit of 1, a new tap replaces the selection instead of prompting. For
            // example, if row 3 is selected and row 7 is tapped, row 3 is cleared and rebound,
            // then row 7 is added and rebound.
            if (maxCheckSize == 1 && checkModels.size() == maxCheckSize) {//1张只能单选
                int p = getItemPosition(checkModels.get(0));
                checkModels.clear();
                notifyItemChanged(p);
                checkModels.add(model);
                notifyItemChanged(position);
                return;
            }
            // With maxCheckSize 9 and 9 items already picked, the tenth tap adds nothing and calls
            // maxPickerPrompt if a listener is set.
            if (checkModels.size() != maxCheckSize) {
                checkModels.add(model);
                notifyItemChanged(position);
            } else {
                if (mListener != null)
                    mListener.maxPickerPrompt();
            }
        }
    }

    public ArrayList<MediaModel> getCheckModels() {
        return checkModels;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Callback fired when a tap is refused because the selection is full.
     */
    public interface Listener {
        void maxPickerPrompt();
    }
}
