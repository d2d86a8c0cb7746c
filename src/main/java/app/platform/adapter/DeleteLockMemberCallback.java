package app.platform.adapter;

import android.content.Context;

import com.velnevia.apartment.platform.data.model.LockMemberModel;
import com.velnevia.apartment.platform.view.adapter.LockMemberAdapter;

import app.data.ApiObserver;

/**
 * Removes a lock member after a delete succeeds; a false result leaves the list unchanged.
 */
public class DeleteLockMemberCallback extends ApiObserver<Boolean> {

    public final LockMemberAdapter adapter;
    public final LockMemberModel model;
    public final LockMemberAdapter.MemberVH holder;

    public DeleteLockMemberCallback(LockMemberAdapter adapter, Context context, LockMemberModel model, LockMemberAdapter.MemberVH holder) {
        super(context);
        this.adapter = adapter;
        this.model = model;
        this.holder = holder;
    }

    @Override
    public void onSuccess(Boolean b) {
        // b is unboxed, so a null result throws NullPointerException.
        if (b) {
            // Removing by model rather than index takes out the right entry even if positions
            // shifted; the notify call still uses holder.getAdapterPosition().
            adapter.getItems().remove(model);
            adapter.notifyItemRemoved(holder.getAdapterPosition());
        }
    }
}
