/*
 * Adapter for a paged list of unlock records, each row showing a connector line, a coloured mark
 * and up to two lines of text. createItemViewHolder inflates either the load-more footer (view
 * type 10) or a log row. LogVH binds its view fields only for view type 0. bindItemViewHolder
 * skips the footer, reads the record at the holder's position from items, and styles the row by
 * whether the unlock succeeded.
 */
package com.velnevia.apartment.platform.view.adapter;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import app.platform.adapter.base.ItemViewHolder;
import app.platform.adapter.base.LoadMoreAdapter;

import com.velnevia.apartment.platform.data.model.LockLogModel;
import com.velnevia.apartment.platform.xbzg.R;

public class LockMemberLogAdapter extends LoadMoreAdapter<LockLogModel, LockMemberLogAdapter.LogVH> {

    @Override
    public LogVH createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // 10: 加载更多
        View view = (viewType == 10)
                ? inflater.inflate(R.layout.layout_load_more, parent, false)
                : inflater.inflate(R.layout.item_lock_log_today, parent, false);
        return new LogVH(view, viewType);
    }

    @Override
    public void bindItemViewHolder(LockMemberLogAdapter.LogVH holder, int position) {
        int viewType = holder.getItemViewType();
        // The row index comes from holder.getPosition(), not from the position argument. The same
        // index picks both the item and the top-line visibility below.
        int i = holder.getPosition();

        if (viewType == 10) {
            return;
        }

        LockLogModel item = items.get(i);
        if (item == null) {
            return;
        }

        // The first row hides its top connector line: for i = 0 it is hidden, for i = 1 it is
        // shown. INVISIBLE rather than GONE keeps the line's space in the row.
        holder.mTopLine.setVisibility((i == 0) ? View.INVISIBLE : View.VISIBLE);

        // Holders are recycled, so the second line is blanked first. Otherwise the text from an
        // earlier failed record would stay on a row that now shows a success.
        holder.mInfoText2.setText("");
        if (item.isSuccess()) {
            holder.mMarkImg.setImageResource(R.drawable.shape_log_mark_blue);
        } else {
            holder.mMarkImg.setImageResource(R.drawable.shape_log_mark_red);
        }

        // Success shows the "unlock time" label in gray and failure shows the "unlock error" label
        // in red, each followed by the trimmed unlock time. The colour is set in both branches so
        // that a recycled row never keeps the other colour.
        if (item.isSuccess()) {
            holder.mInfoText1.setText("开锁时间：");
            holder.mInfoText1.append(item.getUnlockTimeTrimmed());
            holder.mInfoText1.setTextColor(ContextCompat.getColor(context, R.color.colorTextGray));
        } else {
            holder.mInfoText1.setText("开锁异常：");
            holder.mInfoText1.append(item.getUnlockTimeTrimmed());
            holder.mInfoText1.setTextColor(ContextCompat.getColor(context, R.color.colorRed));

            // mInfoText2 is filled only for a failed unlock with no key id, and cleared above
            // otherwise. "Code" picks the password wording, and any other type, null included,
            // picks the card wording.
            if (item.getKeyId() == null) {
                String text = ("Code".equals(item.getUnLockType()))
                        ? "有人用未授权" + "密码尝试解锁"
                        : "有人用未授权" + "门卡尝试解锁";
                holder.mInfoText2.setText(text);
            }
        }
    }

    public static class LogVH extends ItemViewHolder {
        public LogVH(View view, int viewType) {
            super(view);
            // Only view type 0 gets its fields bound. The footer (type 10) leaves them null, which
            // is why bindItemViewHolder returns before touching them.
            if (viewType == 0) {
                ButterKnife.bind(this, view);
            }
        }

        public View mTopLine;
        public ImageView mMarkImg;
        public TextView mInfoText1;
        public TextView mInfoText2;
    }
}
