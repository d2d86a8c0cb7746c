/*
 * Lists temporary-password shares below a header row. Position 0 is always the header (type -1),
 * which holds three share buttons and today's remaining-share count. Item rows start at position 1
 * and read items at position minus one, and type 10 inflates the load-more layout. A header tap
 * stores the chosen channel in pwdType and asks LockTempPwdActivity to start sharing, while a row
 * tap asks it to show the flow dialog for that log. Both casts require the adapter's context to be
 * a LockTempPwdActivity.
 */
package app.platform.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnevia.apartment.platform.data.model.TempPwdSharingLogModel;
import com.velnevia.apartment.platform.view.activity.lock.LockTempPwdActivity;
import com.velnevia.apartment.platform.xbzg.R;

import app.data.ClickConsumer;
import app.platform.adapter.base.ItemViewHolder;
import app.platform.adapter.base.LoadMoreAdapter;
import d.o.a.a.util.CommonUtils;

import java.util.concurrent.TimeUnit;

/**
 * 智能锁临时密码日志适配器
 */
public class TempPwdLogAdapter extends LoadMoreAdapter<TempPwdSharingLogModel, TempPwdLogAdapter.TempPwdLogViewHolder> {

    /**
     * Channel of the last header tap: 1 for wxText, 2 for qqText, 3 for msgText. The click filters
     * set it before the throttled consumer reads it.
     */
    public byte pwdType;

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header whatever the list holds, and other positions use the base type.
        if (position == 0) return -1;
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // With no items only the header is counted, even if the footer is visible. Otherwise the
        // header adds one and a visible footer adds another, so 3 items with the footer give 5.
        if (items == null || items.isEmpty()) return 1;
        return footerVisible ? items.size() + 2 : items.size() + 1;
    }

    @Override
    public TempPwdLogViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view;
        if (viewType == -1) {//头部item的类型
            view = inflater.inflate(R.layout.layout_header_temp_pwd, parent, false);

        } else if (viewType == 10) {
            view = inflater.inflate(R.layout.layout_load_more, parent, false);
        } else {
            view = inflater.inflate(R.layout.item_lock_temp_pwd_sharing_log, parent, false);
        }
        return new TempPwdLogViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(TempPwdLogViewHolder holder, int position) {

        int itemType = holder.getItemViewType();
        final int adapterPosition = holder.getAdapterPosition();

        if (itemType == 10) return;

        if (itemType == -1) {
            int leftTimes = 5;
            // A count above 1 means at least one item exists. The remaining shares then come from
            // the first item, and 5 is shown when the list is empty.
            if (getItemCount() > 1) {
                leftTimes = items.get(0).getLeftTimes();
            }

            final int finalLeftTimes = leftTimes;

            // The filters always pass and only record which button was tapped. throttleFirst sits
            // after the merge, so one 500 ms window covers all three buttons, and a second tap on
            // any of them within it is dropped.
            io.reactivex.Observable.merge(
                    com.jakewharton.rxbinding2.view.RxView.clicks(holder.wxText).filter(click -> {
                        pwdType = 1;
                        return true;
                    }),
                    com.jakewharton.rxbinding2.view.RxView.clicks(holder.qqText).filter(click -> {
                        pwdType = 2;
                        return true;
                    }),
                    com.jakewharton.rxbinding2.view.RxView.clicks(holder.msgText).filter(click -> {
                        pwdType = 3;
                        return true;
                    })
            ).throttleFirst(500L, TimeUnit.MILLISECONDS)
                    .subscribe(new ClickConsumer<Object>() {
                        @Override
                        public void accept(Object o) {
                            // The count checked is the one captured at bind time, and at 0 or
                            // below a toast replaces the share.
                            if (finalLeftTimes > 0) {
                                ((LockTempPwdActivity) context).startSharing(pwdType);
                            } else {
                                CommonUtils.showToast("当日密码申请个数已达到上限");
                            }
                        }
                    });


            // For example, leftTimes 3 gives 今日还可分享3次.
            String timeText = "今日还可分享" + leftTimes + "次";
            holder.leftTimeText.setText(timeText);
            return;
        }

        // Minus one skips the header, so position 1 shows items[0].
        final TempPwdSharingLogModel model = items.get(adapterPosition - 1);
        if (model == null) return;

        //分享类型
        if (model.getSendModel() == 1) {
            // sendModel 1 and 2 match the first two header channels; any other value, not just 3,
            // shows the message icon.
            holder.sharingTypeImg.setImageResource(R.drawable.ic_wx);
        } else if (model.getSendModel() == 2) {
            holder.sharingTypeImg.setImageResource(R.drawable.ic_qq);
        } else {
            holder.sharingTypeImg.setImageResource(R.drawable.ic_msg);
        }

        // Status 1 and 2 show the hour and minute countdown, and 2 also shows the received mark.
        // Status 4 shows the used icon and any other value the expired icon. Every branch sets all
        // four visibilities, so a recycled row never keeps another status's layout.
        if (model.getSendStatus() == 1) {
            holder.stageMarkImg.setVisibility(View.INVISIBLE);
            holder.timeLayout.setVisibility(View.VISIBLE);
            holder.timeHintText.setVisibility(View.VISIBLE);
            holder.receivedMark.setVisibility(View.INVISIBLE);
            holder.hourText.setText(model.getLeftHourStr());
            holder.minuteText.setText(model.getLeftMinuteStr());
        } else if (model.getSendStatus() == 2) {
            holder.stageMarkImg.setVisibility(View.INVISIBLE);
            holder.timeLayout.setVisibility(View.VISIBLE);
            holder.timeHintText.setVisibility(View.VISIBLE);
            holder.receivedMark.setVisibility(View.VISIBLE);
            holder.hourText.setText(model.getLeftHourStr());
            holder.minuteText.setText(model.getLeftMinuteStr());
        } else if (model.getSendStatus() == 4) {
            holder.stageMarkImg.setVisibility(View.VISIBLE);
            holder.timeLayout.setVisibility(View.INVISIBLE);
            holder.timeHintText.setVisibility(View.INVISIBLE);
            holder.receivedMark.setVisibility(View.INVISIBLE);
            holder.stageMarkImg.setImageResource(R.drawable.ic_temp_used);
        } else {
            holder.stageMarkImg.setVisibility(View.VISIBLE);
            holder.timeLayout.setVisibility(View.INVISIBLE);
            holder.timeHintText.setVisibility(View.INVISIBLE);
            holder.receivedMark.setVisibility(View.INVISIBLE);
            holder.stageMarkImg.setImageResource(R.drawable.ic_temp_expired);
        }
        //接收人
        holder.remarkText.setText(CommonUtils.nullToEmpty(model.getReceiveName()));

        //创建时间
        String createdTimeText = "发送时间：" + model.getSendTimeTrimmed();
        holder.createdTimeText.setText(createdTimeText);

        // Row taps are throttled to one per 500 ms and open the flow dialog for the log id of the
        // model bound here.
        com.jakewharton.rxbinding2.view.RxView.clicks(holder.itemView)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(new ClickConsumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        ((LockTempPwdActivity) context).showFlowDialog(model.getLogId());
                    }
                });
    }

    public static class TempPwdLogViewHolder extends ItemViewHolder {
        public ImageView sharingTypeImg;
        public TextView remarkText;
        public ImageView stageMarkImg;
        public TextView hourText;
        public TextView minuteText;
        public LinearLayout timeLayout;
        public TextView timeHintText;
        public TextView createdTimeText;
        public TextView receivedMark;

        public TextView wxText;
        public TextView qqText;
        public TextView msgText;
        public TextView leftTimeText;

        /**
         * Type -1 looks up only the header views and type 0 only the row views; other types leave
         * every field null.
         */
        public TempPwdLogViewHolder(View itemView, int type) {
            super(itemView);
            if (type == -1) {
                wxText = findView(R.id.temp_wx_text);
                qqText = findView(R.id.temp_qq_text);
                msgText = findView(R.id.temp_msg_text);
                leftTimeText = findView(R.id.temp_left_time_text);
            } else if (type == 0) {
                sharingTypeImg = findView(R.id.temp_sharing_type_img);
                remarkText = findView(R.id.temp_remark_text);
                stageMarkImg = findView(R.id.temp_stage_mark_img);
                hourText = findView(R.id.temp_hour_text);
                minuteText = findView(R.id.temp_minute_text);
                timeLayout = findView(R.id.temp_time_layout);
                timeHintText = findView(R.id.temp_time_hint_text);
                createdTimeText = findView(R.id.temp_created_time_text);
                receivedMark = findView(R.id.temp_received_mark);
            }
        }
    }
}
