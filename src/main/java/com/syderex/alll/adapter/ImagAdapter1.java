/*
 * Works like ImagAdapter, except that an empty string shows the bundled ct_ic6 mipmap in place of
 * a remote image.
 */
package com.syderex.alll.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syderex.alll.R;

public class ImagAdapter1 extends BaseQuickAdapter<String, BaseViewHolder> {
    public ImagAdapter1() {
        super(R.layout.item_img);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        // Items must be non-null because isEmpty() is called on them. An empty string selects the
        // placeholder resource, and any other string is passed to Glide as the source.
        if (item.isEmpty()) {

            Glide.with(getContext())
                    .load(R.mipmap.ct_ic6)
                    .into((ImageView) holder.getViewOrNull(R.id.iv));
        } else {
            Glide.with(getContext())
                    .load(item)
                    .into((ImageView) holder.getViewOrNull(R.id.iv));
        }
    }
}
