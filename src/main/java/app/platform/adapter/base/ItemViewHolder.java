/*
 * Row holder that caches child views by id: findView checks the SparseArray first, searches the
 * item view only on a miss and stores any hit, so ids that are absent are searched again and
 * return null.
 */
package app.platform.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    public SparseArray<View> views = new SparseArray<>();

    public ItemViewHolder(View view) {
        super(view);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            if (view != null) views.put(viewId, view);
        }
        return (V) view;
    }

}
