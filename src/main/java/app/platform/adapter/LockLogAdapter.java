/*
 * Lists lock operations. Each row loads the member avatar and shows the trimmed unlock time and
 * the member name followed by how the lock was opened. View type 10 inflates the load-more layout
 * and is not bound.
 */
package app.platform.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnevia.apartment.platform.data.model.LockLogModel;
import com.velnevia.apartment.platform.xbzg.R;

import app.platform.adapter.base.ItemViewHolder;
import app.platform.adapter.base.LoadMoreAdapter;

import uoko.android.img.lib.preview.UltraImageView;

/**
 * 智能锁操作日志适配器
 */
public class LockLogAdapter extends LoadMoreAdapter<LockLogModel, LockLogAdapter.LockLogViewHolder> {


    @Override
    public LockLogViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view;
        if (viewType == 10) {
            view = inflater.inflate(R.layout.layout_load_more, parent, false);

        } else {
            view = inflater.inflate(R.layout.item_lock_log, parent, false);
        }
        return new LockLogViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(LockLogViewHolder holder, int position) {

        int itemType = holder.getItemViewType();
        final int adapterPosition = holder.getAdapterPosition();

        if (itemType == 10) return;

        final LockLogModel model = items.get(adapterPosition);
        // A null entry leaves the recycled row unchanged.
        if (model == null) return;

        holder.avatarImg.loadAvatar(model.getMemberIcon());
        holder.timeText.setText(model.getUnlockTimeTrimmed());
        // A null name becomes empty, so the text never starts with null. For example, name <n>
        // with type "Code" gives <n>用密码解锁, and any other type gives <n>用离线密码解锁.
        String userText = model.getMemberName() == null ? "" : model.getMemberName();
        if ("Code".equals(model.getUnLockType())) {
            userText += "用密码解锁";
        } else {
            userText += "用离线密码解锁";
        }

        holder.userText.setText(userText);
    }


    public static class LockLogViewHolder extends ItemViewHolder {
        public UltraImageView avatarImg;
        public TextView timeText;
        public TextView userText;

        /**
         * Only type 0 rows look up views. For the load-more type all three fields stay null, which
         * is why binding returns before using them.
         */
        public LockLogViewHolder(View itemView, int type) {
            super(itemView);
            if (type == 0) {
                avatarImg = findView(R.id.lock_log_user_avatar_img);
                timeText = findView(R.id.lock_log_time_text);
                userText = findView(R.id.lock_log_user_text);
            }
        }
    }
}
