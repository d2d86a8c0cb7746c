/*
 * Lists failed unlock attempts with their trimmed unlock time. When unLockType is "Code" the row
 * gets a red mark, red time text and the password message. Any other type, null included, gets a
 * black mark, gray time and the unauthorized-card message. View type 10 inflates the load-more
 * layout and is not bound.
 */
package app.platform.adapter;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnevia.apartment.platform.data.model.LockLogModel;
import com.velnevia.apartment.platform.xbzg.R;

import app.platform.adapter.base.ItemViewHolder;
import app.platform.adapter.base.LoadMoreAdapter;

/**
 * 智能锁异常适配器
 */
public class LockExceptionAdapter extends LoadMoreAdapter<LockLogModel, LockExceptionAdapter.LockExceptionViewHolder> {
    @Override
    public LockExceptionViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view;
        if (viewType == 10) {
            view = inflater.inflate(R.layout.layout_load_more, parent, false);

        } else {
            view = inflater.inflate(R.layout.item_lock_exception, parent, false);
        }
        return new LockExceptionViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(LockExceptionViewHolder holder, int position) {
        int itemType = holder.getItemViewType();
        final int adapterPosition = holder.getAdapterPosition();

        if (itemType == 10) return;

        LockLogModel model = items.get(adapterPosition);
        // A null entry returns early and leaves the recycled row's previous content in place.
        if (model == null) return;

        holder.timeText.setText(model.getUnlockTimeTrimmed());
        // Both branches set the image, the time color and the text, so a recycled row never keeps
        // the other branch's styling. Calling equals on the constant makes a null type fall to the
        // else branch.
        if ("Code".equals(model.getUnLockType())) {//有人用密码尝试解锁
            holder.markImg.setImageResource(R.drawable.layer_list_exception_red);
            holder.timeText.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
            holder.descText.setText("有人用密码尝试解锁");
        } else {//有人用未授权门卡尝试解锁
            holder.markImg.setImageResource(R.drawable.layer_list_exception_black);
            holder.timeText.setTextColor(ContextCompat.getColor(context, R.color.colorTextGray));
            holder.descText.setText("有人用未授权门卡尝试解锁");
        }
    }


    public static class LockExceptionViewHolder extends ItemViewHolder {
        public ImageView markImg;
        public TextView timeText;
        public TextView descText;

        /**
         * Views are looked up only for type 0, so the load-more holder keeps them null.
         */
        public LockExceptionViewHolder(View itemView, int type) {
            super(itemView);
            if (type == 0) {
                markImg = findView(R.id.lock_exception_mark_img);
                timeText = findView(R.id.lock_exception_time_text);
                descText = findView(R.id.lock_exception_desc_text);
            }
        }
    }
}
