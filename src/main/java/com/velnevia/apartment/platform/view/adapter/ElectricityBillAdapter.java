/*
 * Lists electricity recharge records with a load-more footer of view type 10. Each normal row
 * shows the order title and pay date, plus an amount and a status line; the status decides the
 * wording, the color and which amount is shown. Tapping a row opens
 * ElectricityFeeBillDetailActivity with the whole RechargeLogModel. Footer holders are built
 * without bound fields, and bindItemViewHolder returns early for them.
 */
package com.velnevia.apartment.platform.view.adapter;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnevia.apartment.platform.data.model.RechargeLogModel;
import com.velnevia.apartment.platform.view.activity.ElectricityFeeBillDetailActivity;
import com.velnevia.apartment.platform.xbzg.R;

import d.o.a.a.util.CommonUtils;
import app.ui.base.BaseNavActivity;
import app.platform.adapter.base.LoadMoreAdapter;
import app.platform.adapter.base.ItemViewHolder;

/**
 * 电费账单适配器
 */

public class ElectricityBillAdapter extends LoadMoreAdapter<RechargeLogModel, ElectricityBillAdapter.VH> {

    @Override
    public VH createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = null;

        // 10 为加载更多类型
        if (viewType == 10) {
            view = inflater.inflate(R.layout.layout_load_more, parent, false);
        } else {
            view = inflater.inflate(R.layout.item_electricity_bill, parent, false);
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

        final RechargeLogModel model = items.get(currentPos);
        if (model == null) {
            return;
        }

        holder.mNameText.setText(model.getOrderTitle());
        // The trimmed pay time gets a label meaning recharge date.
        holder.mPaidTimeText.setText("充值日期：" + model.getPayTimeTrimmed());

        // Status 1 shows the amount actually paid, labelled recharge succeeded. Status 2 shows the
        // amount due, labelled completed. Both use colorPrimary. Any other value, including 0 or
        // unknown codes, shows the amount due as awaiting payment in colorRed. For example, status
        // 2 with a need-pay of 50 prints formatMoney(50) next to 已完成.
        if (model.getStatus() == 1) {
            holder.mFeeText.setText(CommonUtils.formatMoney(model.getActualPayMoney()));
            holder.mPaidStatusText.setText("充值成功");
            holder.mPaidStatusText.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        } else if (model.getStatus() == 2) {
            holder.mFeeText.setText(CommonUtils.formatMoney(model.getNeedPayMoney()));
            holder.mPaidStatusText.setText("已完成");
            holder.mPaidStatusText.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        } else {
            holder.mFeeText.setText(CommonUtils.formatMoney(model.getNeedPayMoney()));
            holder.mPaidStatusText.setText("待付款");
            holder.mPaidStatusText.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
        }

        // The whole model is passed as the only navigation argument.
        holder.itemView.setOnClickListener(v -> BaseNavActivity.navigateTo(context, ElectricityFeeBillDetailActivity.class, new Object[]{model}));
    }

    public static class VH extends ItemViewHolder {

        public TextView mNameText;
        public TextView mPaidTimeText;
        public TextView mFeeText;
        public TextView mPaidStatusText;

        public VH(View itemView, int type) {
            super(itemView);
            // 只有普通类型才需要绑定VH
            if (type == 0) {
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
