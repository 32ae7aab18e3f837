/*
 * Tracks one selected row index for a BaseQuickAdapter list, and refreshes only the old and the
 * new rows when the selection changes. Subclasses compare each item's position with
 * baseCheckPosition in convert to draw the selected style. The field starts at 0 unless a subclass
 * constructor sets it.
 */
package com.syderex.alll.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * 单选List的Adapter
 */
public abstract class BaseCheckPositionAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {
    protected int baseCheckPosition;

    public BaseCheckPositionAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    /**
     * 更新选中的position，调用{@link #convert(BaseViewHolder, Object)}实现选中的样式
     *
     * @param newCheckPosition 更新的position
     * @return 成功更新返回true，当前选中或超出范围则返回false
     */
    public boolean updateCheckPosition(int newCheckPosition) {
        // An index equal to the current selection, or one at or past getItemCount(), is rejected.
        // For example, with 5 items, 5 returns false and nothing changes.
        if (baseCheckPosition == newCheckPosition) return false;
        if (newCheckPosition > getItemCount() - 1) return false;

        int oldCheckPosition = baseCheckPosition;
        baseCheckPosition = newCheckPosition;

        //单个item更新
        notifyItemChanged(oldCheckPosition);
        // Both rows rebind, so the old row loses the selected style and the new row gains it.
        notifyItemChanged(baseCheckPosition);

        return true;
    }

    /**
     * Replaces the item at the selected index only when that index is not negative.
     */
    public void updateCheckData(T data) {
        int checkPosition = baseCheckPosition;
        if (checkPosition >= 0) setData(checkPosition, data);
    }

    public int getBaseCheckPosition() {
        return baseCheckPosition;
    }


}
