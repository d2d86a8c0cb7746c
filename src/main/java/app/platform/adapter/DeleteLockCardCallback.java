/*
 * Receives the result of a card delete started from LockCardAdapter. onStart disables the row's
 * delete button while the request runs. A true result removes the entry and notifies the adapter,
 * while false or an error enables the button again.
 */
package app.platform.adapter;

import android.content.Context;

import app.data.ApiObserver;

public class DeleteLockCardCallback extends ApiObserver<Boolean> {

    public final LockCardAdapter adapter;
    public final LockCardAdapter.LockCardViewHolder holder;

    public DeleteLockCardCallback(LockCardAdapter adapter, Context context, LockCardAdapter.LockCardViewHolder holder) {
        super(context);
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onSuccess(Boolean b) {
        if (b) {
            // Both lines use the holder's position at response time.
            LockCardAdapter.getItems(adapter).remove(holder.getAdapterPosition());
            adapter.notifyItemRemoved(holder.getAdapterPosition());
        } else {
            holder.deleteText.setEnabled(true);
        }
    }

    @Override
    public void onError() {
        holder.deleteText.setEnabled(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        holder.deleteText.setEnabled(false);
    }
}
