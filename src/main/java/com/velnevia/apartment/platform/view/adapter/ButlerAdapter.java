/*
 * Shows butler records as list rows. Each row inflates item_butler and fills the name and avatar
 * from a ButlerModel read from the inherited items list. Tapping the avatar dials that butler's
 * own phone through CommonUtils.dial.
 */
package com.velnevia.apartment.platform.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnevia.apartment.platform.data.model.ButlerModel;
import com.velnevia.apartment.platform.xbzg.R;

import d.o.a.a.util.CommonUtils;
import app.platform.adapter.base.LoadMoreAdapter;
import app.platform.adapter.base.ItemViewHolder;

import uoko.android.img.lib.preview.UltraImageView;

/**
 * 管家列表适配器
 */

public class ButlerAdapter extends LoadMoreAdapter<ButlerModel, ButlerAdapter.VH> {
    @Override
    public VH createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_butler, parent, false);
        return new VH(view);
    }

    @Override
    public void bindItemViewHolder(VH holder, int position) {
        // The index comes from the holder, not from the position argument, and that index is what
        // items is read with.
        int currentPos = holder.getPosition();

        final ButlerModel model = items.get(currentPos);
        // A null entry returns early, so a recycled holder keeps whatever it showed last.
        if (model == null) {
            return;
        }

        // 设置姓名
        holder.mNameText.setText("管家·" + model.getHousekeeperName());
        // 设置头像
        holder.mAvatarImg.loadAvatar(model.getImgUrl());

        // 设置头像点击
        holder.mAvatarImg.setOnClickListener(v -> CommonUtils.dial(context, model.getOwnPhone()));
    }

    /**
     * Row holder whose four view fields are filled by ButlerAdapter$VH_ViewBinding when the
     * constructor calls ButterKnife.bind.
     */
    public static class VH extends ItemViewHolder {

        public TextView mNameText;
        public TextView mWorkTimeText;
        public TextView mServiceTimeText;
        public UltraImageView mAvatarImg;

        public VH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
