package app.platform.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a list of items plus an optional trailing footer row, which is drawn only while
 * footerVisible is set.
 */
public abstract class LoadMoreAdapter<T, VH extends ItemViewHolder> extends RecyclerView.Adapter<VH> {

    public Context context;

    public List<T> items;

    public boolean footerVisible;

    @Override
    public int getItemCount() {
        // An empty or null list counts as zero rows even while the footer flag is set. Otherwise
        // the footer adds one row after the items.
        return items == null || items.isEmpty() ? 0 : footerVisible ? items.size() + 1 : items.size();
    }

    public List<T> getItems() {
        return items;
    }

    public void showFooter() {
        footerVisible = true;
        // The flag is set first so that getItemCount() - 1 is already the footer's position.
        notifyItemInserted(getItemCount() - 1);
    }

    public void hideFooter() {
        // The index is taken before the flag is cleared, while the last position is still the
        // footer.
        notifyItemRemoved(getItemCount() - 1);
        footerVisible = false;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();

        LayoutInflater inflater = LayoutInflater.from(context);

        return createItemViewHolder(inflater, parent, viewType);
    }

    public void addItems(List<T> newItems) {
        if (items == null) items = new ArrayList<>();

        // Captured before the new items are added: the first new item's position, in front of
        // the footer. With 5 items this is 5, and all the new items are reported from there.
        int start = items.size();
        if (newItems != null) items.addAll(newItems);
        notifyItemRangeInserted(start, items.size() - start);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        bindItemViewHolder(holder, holder.getAdapterPosition());
    }

    @Override
    public int getItemViewType(int position) {
        // 10 is the footer's view type
        return footerVisible && position == getItemCount() - 1 ? 10 : 0;
    }

    public void setItems(List<T> data) {
        items = data;
        // A null argument is replaced by an empty list.
        if (items == null) items = new ArrayList<>();
        notifyDataSetChanged();
    }

    public abstract VH createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    /**
     * Binds a row; adapters that override onBindViewHolder themselves leave this empty.
     */
    public void bindItemViewHolder(VH holder, int position) {
    }

}
