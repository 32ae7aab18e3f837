/*
 * Lists HomeModel1 entries as an icon and a title. The data comes from HomeModel1.getData() in the
 * constructor, so the list is filled without a later setNewInstance call.
 */
package com.syderex.alll.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syderex.alll.R;
import com.syderex.alll.entity.HomeModel1;

public class HomeAdapter1 extends BaseQuickAdapter<HomeModel1, BaseViewHolder> {
    public HomeAdapter1() {
        super(R.layout.item_home1, HomeModel1.getData());
    }

    @Override
    protected void convert(BaseViewHolder holder, HomeModel1 item) {
        // getIcon() supplies a drawable resource id, not a path.
        holder.setImageResource(R.id.iv_item, item.getIcon());
        TextView tv = holder.getView(R.id.tv_item);
        tv.setText(item.getTitle());
    }
}
