/*
 * Shows RjModel entries as time, title and content. Each entry also has a nested three-column
 * image grid, built from the picpaths string split by Util.getlist into a list for ImagAdapter.
 */
package com.syderex.alll.adapter;

import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syderex.alll.R;
import com.syderex.alll.entity.RjModel;
import com.syderex.alll.util.Util;

public class Tab1Adapter extends BaseQuickAdapter<RjModel, BaseViewHolder> {
    public Tab1Adapter() {
        super(R.layout.item_tab1);
    }

    @Override
    protected void convert(BaseViewHolder holder, RjModel item) {
        holder.setText(R.id.tv1,item.getTime());
        holder.setText(R.id.tv2,item.getTitle());
        holder.setText(R.id.tv3,item.getContent());
        RecyclerView rv=holder.getView(R.id.rv);
        // A new layout manager and a new ImagAdapter are created on every bind, so a recycled row
        // never keeps the previous entry's images.
        rv.setLayoutManager(new GridLayoutManager(getContext(),3));
        ImagAdapter adapter=new ImagAdapter() ;
        rv.setAdapter(adapter);
        // When picpaths is empty, the fresh adapter gets no data and the grid stays empty.
        if(!TextUtils.isEmpty(item.getPicpaths())){
            adapter.setNewInstance(Util.getlist(item.getPicpaths()));
        }
    }
}
