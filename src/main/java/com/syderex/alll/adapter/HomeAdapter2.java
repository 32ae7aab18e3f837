/*
 * Binds HomeModel2 articles as a Glide-loaded image plus content, type and read-count text. The
 * adapter starts with no data, and callers supply the list later.
 */
package com.syderex.alll.adapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syderex.alll.R;
import com.syderex.alll.entity.HomeModel2;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;

public class HomeAdapter2 extends BaseQuickAdapter<HomeModel2, BaseViewHolder> {
    public HomeAdapter2() {
        super(R.layout.item_home2);
    }

    @Override
    protected void convert(BaseViewHolder holder, HomeModel2 item) {
        QMUIRadiusImageView2 iv = holder.getView(R.id.qiv2_item);
        // Glide loads the image asynchronously, and into() replaces any earlier request on this
        // view when the row is recycled.
        Glide.with(getContext())
                .load(item.getImg())
                .into(iv);
        holder.setText(R.id.tv_item1, item.getContent());
        holder.setText(R.id.tv_item2, item.getType());
        holder.setText(R.id.tv_item3, item.getRead());
    }
}
