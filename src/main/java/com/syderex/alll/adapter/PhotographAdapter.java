/*
 * Shows the labels from ThisUtils.getPhotographData() as a strip with one label selected, starting
 * at index 2. The selected label is drawn blue and the others black. Each label's width is set to
 * one fifth of the screen width.
 */
package com.syderex.alll.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syderex.alll.R;
import com.syderex.alll.util.ThisUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public class PhotographAdapter extends BaseCheckPositionAdapter<String, BaseViewHolder> {

    public PhotographAdapter() {
        super(R.layout.item_photograph, ThisUtils.getPhotographData());
        baseCheckPosition = 2;
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        TextView tv = holder.getView(R.id.tv_item);
        tv.setText(item);
        // getItemPosition matches by equality, so duplicate labels all resolve to the first
        // match's index.
        if (getItemPosition(item) == baseCheckPosition) {
            tv.setTextColor(0XFF0A69FF);
        } else {
            tv.setTextColor(0XFF000000);
        }
        ViewGroup.LayoutParams params = tv.getLayoutParams();
        // Integer division: a 1080 px wide screen gives 216 px per label, so five labels fill the
        // width.
        params.width = QMUIDisplayHelper.getScreenWidth(getContext()) / 5;
        tv.setLayoutParams(params);
    }
}
