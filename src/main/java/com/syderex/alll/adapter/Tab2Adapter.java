/*
 * Lists Tab2Model entries as a preview, a name and a creation time, with a divider between rows.
 */
package com.syderex.alll.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syderex.alll.R;
import com.syderex.alll.entity.Tab2Model;

import java.util.List;

public class Tab2Adapter extends BaseQuickAdapter<Tab2Model, BaseViewHolder> {
    public Tab2Adapter(List<Tab2Model> data) {
        super(R.layout.item_tab2, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Tab2Model item) {
        ImageView iv = holder.getView(R.id.iv_item);
        // Type 1 loads a preview from getPath() through Glide, and every other type shows the
        // generic file icon.
        if (item.getType() == 1)
            Glide.with(getContext()).load(item.getPath()).into(iv);
        else
            iv.setImageResource(R.mipmap.ic_tab2_item_file);
        holder.setText(R.id.tv_item1, item.getName());
        holder.setText(R.id.tv_item2, "创建时间 " + item.getTime());
        // The divider is set GONE only on the last row. For example, with 4 items the row at
        // position 3 hides it.
        holder.setGone(R.id.v_item, getItemPosition(item) == getItemCount() - 1);
    }
}
