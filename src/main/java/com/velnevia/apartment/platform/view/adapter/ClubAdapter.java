/*
 * Lists club events with a load-more footer. View type 10 inflates layout_load_more and every
 * other type inflates item_club. The type is passed on to the VH constructor, which binds fields
 * only for type 0. bindItemViewHolder checks the same type first, so footer holders, whose fields
 * stay null, are never written.
 */
package com.velnevia.apartment.platform.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnevia.apartment.platform.data.model.ClubModel;
import com.velnevia.apartment.platform.xbzg.R;

import app.platform.adapter.base.LoadMoreAdapter;
import app.platform.adapter.base.ItemViewHolder;

import uoko.android.img.lib.preview.UltraImageView;

/**
 * 俱乐部列表适配器
 */

public class ClubAdapter extends LoadMoreAdapter<ClubModel, ClubAdapter.VH> {
    @Override
    public VH createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view;
        // 10 为加载更多类型
        if (viewType == 10) {
            view = inflater.inflate(R.layout.layout_load_more, parent, false);
        } else {
            view = inflater.inflate(R.layout.item_club, parent, false);
        }
        return new VH(view, viewType);
    }

    @Override
    public void bindItemViewHolder(VH holder, int position) {
        // getItemViewType returns the type this holder was created with, so it matches the choice
        // made in createItemViewHolder.
        int viewType = holder.getItemViewType();
        int currentPos = holder.getPosition();

        // 加载更多
        if (viewType == 10) {
            return;
        }

        ClubModel model = items.get(currentPos);
        // A null entry is skipped, and a recycled row keeps its old content.
        if (model == null) {
            return;
        }

        holder.mTitleText.setText(model.getTitle());
        holder.mDateText.setText(model.getTimeTrimmed());
        holder.mPosterImg.loadImage(model.getImgUrl());
    }

    public static class VH extends ItemViewHolder {

        public TextView mTitleText;
        public TextView mDateText;
        public UltraImageView mPosterImg;

        /**
         * type is the viewType from createItemViewHolder. Only 0 triggers binding, so any other
         * type leaves all three fields null.
         */
        public VH(View itemView, int type) {
            super(itemView);
            if (type == 0) {
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
