/*
 * Adapter for a paged list of notices, showing title, trimmed time, unread marker and content in
 * each row. Footer rows of view type 10 use the load-more layout and are left untouched on bind.
 * Other rows read their model from items at the holder's position.
 */
package com.velnevia.apartment.platform.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import app.platform.adapter.base.ItemViewHolder;
import app.platform.adapter.base.LoadMoreAdapter;

import com.velnevia.apartment.platform.data.model.MessageModel;
import com.velnevia.apartment.platform.xbzg.R;

public class MessageAdapter extends LoadMoreAdapter<MessageModel, MessageAdapter.VH> {
    @Override
    public VH createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // 10: 加载更多
        View view = (viewType == 10)
                ? inflater.inflate(R.layout.layout_load_more, parent, false)
                : inflater.inflate(R.layout.item_message, parent, false);
        return new VH(view ,viewType);
    }

    @Override
    public void bindItemViewHolder(VH holder, int position) {
        int viewType = holder.getItemViewType();
        int i = holder.getPosition();

        if (viewType == 10) {
            return;
        }

        MessageModel item = items.get(i);
        if (item == null) return;

        holder.mTitleText.setText(item.getTitle());
        holder.mDateText.setText(item.getTimeTrimmed());
        // The unread marker shows only while isRead() is false. INVISIBLE keeps its space, so the
        // row does not shift once a message is read.
        holder.mUnreadMarkText.setVisibility(item.isRead() ? View.INVISIBLE : View.VISIBLE);
        holder.mContentText.setText(item.getNoticeContent());
    }

    public static class VH extends ItemViewHolder {
        public VH(View view, int viewType) {
            super(view);
            // Fields are bound only for view type 0, so the footer holder keeps them null.
            if (viewType == 0) {
                ButterKnife.bind(this, view);
            }
        }

        public TextView mTitleText;
        public TextView mDateText;
        public TextView mUnreadMarkText;
        public TextView mContentText;
    }
}
