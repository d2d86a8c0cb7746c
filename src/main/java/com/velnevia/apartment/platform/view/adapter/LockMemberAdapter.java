/*
 * Lists the members of a smart lock. Each row shows the avatar, name, real-name status and phone.
 * The delete button asks SmartLockService to remove the member and passes the result to
 * DeleteLockMemberCallback, together with this adapter, the context, the model and the holder.
 * Tapping the row opens LockMemberEditActivity for that member through navigateForResult.
 */
package com.velnevia.apartment.platform.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnevia.apartment.platform.data.model.LockMemberModel;
import com.velnevia.apartment.platform.view.activity.lock.LockMemberEditActivity;
import com.velnevia.apartment.platform.xbzg.R;

import app.data.repository.SmartLockService;
import app.ui.base.BaseNavActivity;
import app.platform.adapter.DeleteLockMemberCallback;
import app.platform.adapter.base.LoadMoreAdapter;
import app.platform.adapter.base.ItemViewHolder;

import uoko.android.img.lib.preview.UltraImageView;

/**
 * 锁成员列表适配器
 */

public class LockMemberAdapter extends LoadMoreAdapter<LockMemberModel, LockMemberAdapter.MemberVH> {
    @Override
    public MemberVH createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_lock_member, parent, false);
        return new MemberVH(view);
    }

    @Override
    public void bindItemViewHolder(MemberVH holder, int position) {
        int currentPos = holder.getPosition();

        final LockMemberModel model = items.get(currentPos);
        if (model == null) {
            return;
        }
        holder.mAvatarImg.loadAvatar(model.getAvatar());
        holder.mNameText.setText(model.getMemberName());

        // getAuthenticated returns a Boolean that may be null. Null and false both show 未实名 (not
        // real-name verified) unchecked; only true shows 已实名 checked.
        if (model.getAuthenticated() != null && model.getAuthenticated()) {
            holder.mIfAuthText.setText("已实名");
            holder.mIfAuthText.setChecked(true);
        } else {
            holder.mIfAuthText.setText("未实名");
            holder.mIfAuthText.setChecked(false);
        }

        holder.mPhoneText.setText(model.getPhone());

        // 设置删除按钮点击
        holder.mDeleteText.setOnClickListener(v -> SmartLockService.getInstance()
            .removeSubUser(model.getMemberId())
            .subscribe(new DeleteLockMemberCallback(LockMemberAdapter.this, context, model, holder)));

        // 设置条目按钮点击
        holder.mLayout.setOnClickListener(v ->
            BaseNavActivity.navigateForResult(52,
                    (Activity) context, LockMemberEditActivity.class, new Object[]{model}));
    }

    /**
     * Holder for item_lock_member rows. It is always bound, because createItemViewHolder ignores
     * viewType and builds only this kind of row.
     */
    public static class MemberVH extends ItemViewHolder {

        public View mLayout;
        public UltraImageView mAvatarImg;
        public TextView mNameText;
        public CheckedTextView mIfAuthText;
        public TextView mPhoneText;
        public TextView mDeleteText;

        public MemberVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
