/*
 * Lists members by name, and a tap on a name opens LockMemberLogActivity with that member's name
 * and id. The activity loads the whole member list once and hands it to its nested adapter, which
 * inflates a row per member and binds the name and its click. No load-more is set up here, so the
 * list is not paged.
 */
package com.velnevia.apartment.platform.view.activity.lock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnevia.apartment.platform.data.model.LockMemberModel;
import com.velnevia.apartment.platform.xbzg.R;
import com.xw.repo.VectorCompatTextView;

import app.data.ApiObserver;
import app.data.repository.SmartLockService;
import app.ui.base.BaseNavActivity;
import app.ui.base.CollapsingToolbarActivity;
import app.platform.adapter.base.ItemViewHolder;
import app.platform.adapter.base.LoadMoreAdapter;

import java.util.List;

public class LockMemberListActivity extends CollapsingToolbarActivity {

    public LockMemberListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("门锁成员");

        adapter = new LockMemberListAdapter();
        getRecyclerView().setHasFixedSize(true);
        getRecyclerView().setAdapter(adapter);

        loadData();
    }

    @Override
    public void loadData() {
        super.loadData();

        subscriptions.add(SmartLockService.getInstance().getLockMembers()
                .subscribeWith(new ApiObserver<List<LockMemberModel>>(this, toolbarTopMargin) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoading();
                    }

                    @Override
                    public void onFinish() {
                        finishLoading();
                    }

                    @Override
                    public void onSuccess(List<LockMemberModel> lockMemberModels) {
                        // Each load replaces all items in the adapter.
                        adapter.setItems(lockMemberModels);
                    }
                }));
    }

    /**
     * Being static, the adapter holds no reference to the activity and navigates through
     * BaseNavActivity with its own context.
     */
    public static
    class LockMemberListAdapter extends LoadMoreAdapter<LockMemberModel, LockMemberListAdapter.MemberViewHolder> {

        @Override
        public LockMemberListAdapter.MemberViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_lock_member_list, parent, false);
            return new LockMemberListAdapter.MemberViewHolder(view);
        }

        @Override
        public void bindItemViewHolder(LockMemberListAdapter.MemberViewHolder holder, int position) {
            // Reads the holder's current adapter position instead of the passed one, overwriting
            // the parameter.
            position = holder.getAdapterPosition();
            LockMemberModel member = items.get(position);
            // A null entry is skipped and the row is left unbound.
            if (member == null) {
                return;
            }
            holder.nameText.setText(member.getMemberName());
            // The extras go in as an array with the name first and the id second.
            holder.nameText.setOnClickListener(v ->
                    BaseNavActivity.navigateTo(context, LockMemberLogActivity.class,
                            new Object[]{member.getMemberName(), member.getMemberId()}));
        }

        public static
        class MemberViewHolder extends ItemViewHolder {
            public VectorCompatTextView nameText;

            public MemberViewHolder(View itemView) {
                super(itemView);
                // The result of findView is cast, so the layout must hold a VectorCompatTextView
                // under this id.
                this.nameText = (VectorCompatTextView) findView(R.id.lock_member_text);
            }
        }
    }
}
