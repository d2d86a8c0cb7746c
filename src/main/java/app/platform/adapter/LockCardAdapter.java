/*
 * Lists door cards with their validity, use limit and remark, and deletes a card after the user
 * confirms a dialog. View type 10 inflates the load-more layout and is skipped when binding; other
 * types inflate item_lock_card. A confirmed delete calls SmartLockService.deleteLockCard and hands
 * the result to DeleteLockCardCallback, which removes the entry through getItems and notifies this
 * adapter. One textBuilder serves every bind and is emptied before each text it builds.
 */
package app.platform.adapter;

import android.support.v7.app.AlertDialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnevia.apartment.platform.data.model.LockCardModel;
import com.velnevia.apartment.platform.xbzg.R;

import app.data.repository.SmartLockService;
import app.platform.adapter.base.ItemViewHolder;
import app.platform.adapter.base.LoadMoreAdapter;

import java.util.List;

import uoko.android.img.lib.preview.UltraImageView;

/**
 * 门卡适配器
 */
public class LockCardAdapter extends LoadMoreAdapter<LockCardModel, LockCardAdapter.LockCardViewHolder> {

    /**
     * Reused across binds instead of creating new builders. Each text must start with delete(0,
     * length), or it would carry over the previous text.
     */
    public StringBuilder textBuilder = new StringBuilder();

    /**
     * Static raw-list access to items, used by DeleteLockCardCallback to remove the deleted entry.
     */
    public static List getItems(LockCardAdapter adapter) {
        return adapter.items;
    }

    @Override
    public LockCardViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view;
        if (viewType == 10) {
            view = inflater.inflate(R.layout.layout_load_more, parent, false);

        } else {
            view = inflater.inflate(R.layout.item_lock_card, parent, false);
        }

        // The holder looks up its views only for type 0, so item rows are expected to report view
        // type 0.
        return new LockCardViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(LockCardViewHolder holder, int position) {

        int itemType = holder.getItemViewType();
        final int adapterPosition = holder.getAdapterPosition();

        if (itemType == 10) return;

        final LockCardModel model = items.get(adapterPosition);
        if (model == null) return;

        textBuilder.delete(0, textBuilder.length());
        // A count limit of 0 means unlimited, and the card then shows 永久 and 无限次 whatever its
        // dates or description say. Otherwise, for example with a limit of 3 and dates, the texts
        // are 有效时间：<begin> 至 <end> and 使用限制：3次.
        if (model.getCountLimit() == 0) {
            textBuilder.append("有效时间：").append("永久");
            holder.validTimeText.setText(textBuilder.toString());
            textBuilder.delete(0, textBuilder.length());
            textBuilder.append("使用限制：").append("无限次");
            holder.countLimitText.setText(textBuilder.toString());
        } else {
            // With a limit set, the description 永久 still overrides the dates.
            if ("永久".equals(model.getValidTimeDescription())) {
                textBuilder.append("有效时间：").append("永久");
            } else {
                textBuilder.append("有效时间：")
                        .append(model.getBeganDateTrimmed()).append(" 至 ").append(model.getEndDateTrimmed());
            }
            holder.validTimeText.setText(textBuilder.toString());
            textBuilder.delete(0, textBuilder.length());
            textBuilder.append("使用限制：").append(model.getCountLimit()).append("次");
            holder.countLimitText.setText(textBuilder.toString());
        }
        holder.remarkText.setText(model.getCardRemark());

        // The listener is replaced on every bind, so a recycled holder never acts on the card it
        // showed before; a delete left disabled by an earlier card is enabled again.
        holder.deleteText.setEnabled(true);
        holder.deleteText.setOnClickListener(v -> {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
            alertBuilder.setTitle("删除");
            alertBuilder.setMessage("是否删除此门卡");
            alertBuilder.setNegativeButton("取消", null);
            // The card id is read from items at the holder's position when the user confirms, not
            // from the model captured at bind time.
            alertBuilder.setPositiveButton("删除", (dialog, which) -> {
                //开启请求
                SmartLockService.getInstance()
                        .deleteLockCard(items.get(holder.getAdapterPosition()).getId())
                        .subscribe(new DeleteLockCardCallback(this, context, holder));

            });
            alertBuilder.show();
        });
    }

    public static class LockCardViewHolder extends ItemViewHolder {

        public TextView remarkText;
        public TextView validTimeText;
        public TextView countLimitText;
        public TextView deleteText;

        public LockCardViewHolder(View itemView, int type) {
            super(itemView);
            if (type == 0) {
                UltraImageView userAvatarImg = findView(R.id.lock_user_avatar_img);
                remarkText = findView(R.id.lock_title_text);
                validTimeText = findView(R.id.lock_time_limit_text);
                countLimitText = findView(R.id.lock_count_limit_text);
                deleteText = findView(R.id.lock_delete_text);
            }
        }

    }
}
