/*
 * Shows one recharge record passed as the parcelable extra obj_1. Six labelled lines give the
 * title, amount due, amount paid, pay time, pay method and platform order number, plus a coloured
 * payment status. Without the extra, the layout stays as inflated. Views are looked up through a
 * per-activity cache keyed by id.
 */
package com.velnevia.apartment.platform.view.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.velnevia.apartment.platform.data.model.RechargeLogModel;
import com.velnevia.apartment.platform.xbzg.R;

import app.res.ViewIds;
import app.ui.base.BaseCollapsingActivity;
import d.o.a.a.util.CommonUtils;

import java.util.HashMap;

public final class ElectricityFeeBillDetailActivity extends BaseCollapsingActivity {
   /**
    * Created on the first lookup; maps a view id to the view found for it.
    */
   public HashMap viewCache;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_electricity_fee_bill_detail);
      this.setTitle("充值详情");
      RechargeLogModel model = (RechargeLogModel)this.getIntent().getParcelableExtra("obj_1");
      if(model != null) {

         StringBuilder builder = (new StringBuilder()).append("充值项目：");
         String title = builder.append(model.getOrderTitle()).toString();
         TextView titleText = (TextView)this.findCachedViewById(ViewIds.mTitleText);
         titleText.setText(title);
         builder = (new StringBuilder()).append("充值金额：");

         String money = builder.append(CommonUtils.formatMoney(model.getNeedPayMoney())).toString();
         TextView fieldText = (TextView)this.findCachedViewById(ViewIds.mMoneyText);
         fieldText.setText(money);
         builder = (new StringBuilder()).append("实际支付：");

         String actualMoney = builder.append(CommonUtils.formatMoney(model.getActualPayMoney())).toString();
         fieldText = (TextView)this.findCachedViewById(ViewIds.mMoneyActualText);
         fieldText.setText(actualMoney);
         builder = (new StringBuilder()).append("充值时间：");

         String payTime = builder.append(model.getPayTimeTrimmed()).toString();
         fieldText = (TextView)this.findCachedViewById(ViewIds.mPayTimeText);
         fieldText.setText(payTime);
         builder = (new StringBuilder()).append("支付方式：");

         String payWay = builder.append(model.getPayType()).toString();
         fieldText = (TextView)this.findCachedViewById(ViewIds.mPayWayText);
         fieldText.setText(payWay);
         // Status 1 shows success and 2 shows completed, both in blue; any other value shows
         // awaiting payment in red, rendered from the font tags by Html.fromHtml.
         int status = model.getStatus();
         String statusHtml;
         if(status == 1) {
            statusHtml = "支付状态：<font color=\'#5e9efc\'>成功</font>";
         } else if(status == 2) {
            statusHtml = "支付状态：<font color=\'#5e9efc\'>已完成</font>";
         } else {
            statusHtml = "支付状态：<font color=\'#ff7579\'>待付款</font>";
         }

         TextView statusText = (TextView)this.findCachedViewById(ViewIds.mPayStatusText);
         statusText.setText(Html.fromHtml(statusHtml));
         builder = (new StringBuilder()).append("支付流水号：");

         // Unlike the other fields, the order number is passed through nullToEmpty before being
         // appended.
         String orderNum = builder.append(CommonUtils.nullToEmpty(model.getPlatformOrderNum())).toString();
         TextView billStampText = (TextView)this.findCachedViewById(ViewIds.mBillStampText);
         billStampText.setText(orderNum);
      }

   }

   // looks a view up once and keeps it for later calls
   public View findCachedViewById(int id) {
      // Created lazily, so activities that never call this allocate no map.
      if(this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(Integer.valueOf(id));
      // An id with no view stores null, so that lookup runs findViewById again on every call.
      if(view == null) {
         view = this.findViewById(id);
         this.viewCache.put(Integer.valueOf(id), view);
      }

      return view;
   }
}
