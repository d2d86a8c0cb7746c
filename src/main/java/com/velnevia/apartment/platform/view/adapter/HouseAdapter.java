/*
 * Lets the user pick the current house from a single-choice list. Each row shows a house name with
 * a check mark that mirrors the model's checked flag. Tapping an unchecked row moves the check to
 * it, saves the house and its user in SessionStore, and leaves the screen. Tapping the row that is
 * already checked only leaves.
 */
package com.velnevia.apartment.platform.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnevia.apartment.platform.data.model.HouseModel;
import com.velnevia.apartment.platform.view.activity.HouseActivity;
import com.velnevia.apartment.platform.xbzg.R;

import app.res.SessionStore;
import app.platform.adapter.base.LoadMoreAdapter;
import app.platform.adapter.base.ItemViewHolder;

/**
 * 房屋列表适配器
 */

public class HouseAdapter extends LoadMoreAdapter<HouseModel, HouseAdapter.VH> {
    @Override
    public VH createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_house_address, parent, false);
        return new VH(view);
    }

    @Override
    public void bindItemViewHolder(VH holder, int position) {
        int currentPos = holder.getPosition();

        final HouseModel model = items.get(currentPos);
        if (model == null) {
            return;
        }

        holder.mAddressText.setText(model.getHouseName());
        // The check state lives in the model, so a recycled row redraws it from the data.
        holder.mIndicatorCheck.setChecked(model.isChecked());

        // 设置条目点击
        holder.itemView.setOnClickListener(v -> {
            // Picking the current house again only closes the screen and saves nothing.
            if (model.isChecked()) {
                ((HouseActivity) context).onBackPressed();
                return;
            }

            // 设置当前Model为选中
            model.setChecked(true);
            holder.mIndicatorCheck.setChecked(true);
            // 去除上一个选中的条目
            int itemCount = items.size();
            // The loop clears the first other checked house it finds and then stops, so selection
            // stays single only while at most one other house was checked.
            for (int i = 0; i < itemCount; ++i) {
                HouseModel house = items.get(i);
                if (house.isChecked() && house != model) {
                    house.setChecked(false);
                    notifyItemChanged(i);
                    break;
                }
            }

            // 保存房屋
            SessionStore.saveHouse(model);
            // 保存联系人
            SessionStore.saveUser(model.getUser());
            // 返回上一页
            ((Activity) context).onBackPressed();
        });
    }

    public static class VH extends ItemViewHolder {

        public TextView mAddressText;
        public CheckedTextView mIndicatorCheck;

        public VH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
