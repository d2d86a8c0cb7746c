/*
 * Shows residential communities with a load-more footer of view type 10. Normal rows show the
 * poster, name, address and formatted rent from a CommunityModel. Tapping a row opens
 * CommunityDetailActivity with the community's id, name and image URL. The footer holder has no
 * bound fields, so bindItemViewHolder must return before it touches them.
 */
package com.velnevia.apartment.platform.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnevia.apartment.platform.data.model.CommunityModel;
import com.velnevia.apartment.platform.view.activity.CommunityDetailActivity;
import com.velnevia.apartment.platform.xbzg.R;

import d.o.a.a.util.CommonUtils;
import app.ui.base.BaseNavActivity;
import app.platform.adapter.base.LoadMoreAdapter;
import app.platform.adapter.base.ItemViewHolder;

import uoko.android.img.lib.preview.UltraImageView;

/**
 * 小区列表适配器
 */

public class CommunityAdapter extends LoadMoreAdapter<CommunityModel, CommunityAdapter.VH> {
    @Override
    public VH createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view;
        // 10 为加载更多类型
        if (viewType == 10) {
            view = inflater.inflate(R.layout.layout_load_more, parent, false);
        } else {
            view = inflater.inflate(R.layout.item_community, parent, false);
        }
        return new VH(view, viewType);
    }

    @Override
    public void bindItemViewHolder(VH holder, int position) {
        int viewType = holder.getItemViewType();
        int currentPos = holder.getPosition();

        // 加载更多
        if (viewType == 10) {
            return;
        }

        final CommunityModel model = items.get(currentPos);
        if (model == null) {
            return;
        }

        holder.mPosterImg.loadImage(model.getImgUrl());
        holder.mTitleText.setText(model.getCommunityName());
        holder.mAddressText.setText(model.getAddress());
        // Rent passes through CommonUtils.formatMoney instead of being shown raw.
        holder.mPriceText.setText(CommonUtils.formatMoney(model.getRent()));

        // 设置条目点击
        holder.itemView.setOnClickListener(v -> BaseNavActivity.navigateTo(context, CommunityDetailActivity.class,
                new Object[]{model.getCommunityId(), model.getCommunityName(), model.getImgUrl()}));
    }

    public static class VH extends ItemViewHolder {

        public UltraImageView mPosterImg;
        public TextView mTitleText;
        public TextView mAddressText;
        public TextView mPriceText;

        public VH(View itemView, int type) {
            super(itemView);
            // Only type 0 rows are bound. Any other type keeps null fields, and bindItemViewHolder
            // must not reach them.
            if (type == 0) {
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
