/*
 * Shows a row of color swatches, each tinted with its Integer color through setColorFilter. The
 * first swatch is selected at the start.
 */
package com.syderex.alll.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syderex.alll.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.List;

public class GraffitiColorAdapter extends BaseCheckPositionAdapter<Integer, BaseViewHolder> {

    public GraffitiColorAdapter(List<Integer> data) {
        super(R.layout.item_graffiti_color, data);
        baseCheckPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder holder, Integer item) {
        // The selection ring riv_item1 shows only on the selected row. getItemPosition matches by
        // equality, so for a repeated color every copy resolves to the first match.
        holder.setVisible(R.id.riv_item1, getItemPosition(item) == baseCheckPosition);
        QMUIRadiusImageView riv = holder.getView(R.id.riv_item2);
        riv.setColorFilter(item);
    }
}
