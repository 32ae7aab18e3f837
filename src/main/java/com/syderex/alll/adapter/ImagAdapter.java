/*
 * Displays each string item as an image source loaded by Glide into R.id.iv. Tab1Adapter uses it
 * as the nested grid adapter.
 */
package com.syderex.alll.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syderex.alll.R;

public class ImagAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public ImagAdapter() {
        super(R.layout.item_img);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        Glide.with(getContext())
                .load(item)
                .into((ImageView) holder.getViewOrNull(R.id.iv));
    }
}
