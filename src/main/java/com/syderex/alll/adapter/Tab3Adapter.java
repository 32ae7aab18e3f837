/*
 * Binds the title and fs fields of each CtModel to two text views. The adapter starts with no
 * data.
 */
package com.syderex.alll.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syderex.alll.R;
import com.syderex.alll.entity.CtModel;

public class Tab3Adapter extends BaseQuickAdapter<CtModel, BaseViewHolder> {
    public Tab3Adapter() {
        super(R.layout.item_tab3);
    }

    @Override
    protected void convert(BaseViewHolder holder, CtModel item) {
        holder.setText(R.id.tv1,item.title);
        holder.setText(R.id.tv2,item.fs);
    }
}
