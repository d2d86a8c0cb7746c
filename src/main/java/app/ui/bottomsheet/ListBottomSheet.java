/*
 * Shows a titled bottom-sheet dialog that lists SelectableItem entries, one row each, and reports
 * the one tapped. The constructor inflates the layout and gives the RecyclerView a vertical
 * LinearLayoutManager and an ItemAdapter. Builder.build() then sets the title, hands the items to
 * the adapter and stores the listener on the sheet. Each bound row shows displayString(), and a
 * tap calls the listener and then dismisses the sheet. Builder.show() builds and displays the
 * sheet in one step.
 */
package app.ui.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.velnevia.apartment.platform.xbzg.R;

import java.util.List;

public class ListBottomSheet extends android.support.design.widget.BottomSheetDialog {
    public RecyclerView recyclerView;
    public TextView titleText;
    public ItemAdapter adapter;
    /**
     * Read when a row is tapped, not when it is bound, so a listener set after the rows appear
     * still receives later taps.
     */
    public OnItemSelectListener listener;

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public ListBottomSheet(Context context) {
        super(context);
        initView(context);
    }

    public final TextView getTitleText() {
        return titleText;
    }

    public final void initView(Context context) {
        View layout = getLayoutInflater().inflate(R.layout.bottom_sheet_list, null);
        titleText = layout.findViewById(R.id.bottom_sheet_title_text);
        recyclerView = layout.findViewById(R.id.bottom_sheet_recycler_view);
        // Without a layout manager the RecyclerView lays out no rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ItemAdapter();
        recyclerView.setAdapter(adapter);
        setContentView(layout);
    }

    public final ItemAdapter getAdapter() {
        return adapter;
    }

    public interface OnItemSelectListener {
        void onItemSelected(SelectableItem item);
    }

    /**
     * A non-static inner class, because it uses the enclosing sheet's inflater, its listener and
     * dismiss().
     */
    public class ItemAdapter extends RecyclerView.Adapter<ListBottomSheet.ItemAdapter.ItemViewHolder> {

        public List<SelectableItem> items;

        /**
         * The list is kept by reference, so later changes to it show only after setItems or
         * another notify call runs.
         */
        public void setItems(List<SelectableItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflating against the parent with attach set to false gives the row RecyclerView
            // layout params without adding it to the parent here.
            return new ItemViewHolder(getLayoutInflater().inflate(R.layout.bottom_sheet_list_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(ItemViewHolder itemViewHolder, int i) {
            SelectableItem item = items.get(i);
            // A null entry is skipped and the holder's views are left unchanged.
            if (item == null) return;
            itemViewHolder.titleView.setText(item.displayString());
            // With three items, rows 0 and 1 show their divider and row 2 hides it (2 == 3 - 1);
            // INVISIBLE keeps the divider's space.
            itemViewHolder.dividerView.setVisibility(i == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE);
            itemViewHolder.titleView.setOnClickListener(view -> {
                if(listener != null)
                    listener.onItemSelected(item);
                // The sheet closes after every row tap, whether or not a listener is set.
                ListBottomSheet.this.dismiss();
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so a sheet built without items shows only the title.
            return items == null ? 0 : items.size();
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {

            public TextView titleView;
            public View dividerView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.bottom_sheet_item_text);
                dividerView = itemView.findViewById(R.id.bottom_sheet_item_divider);
            }
        }
    }

    @Instrumented
    public static class Builder {
        public Context context;
        public String title;
        public List<SelectableItem> items;
        public OnItemSelectListener listener;

        public Builder() {
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setItems(List<SelectableItem> items) {
            this.items = items;
            return this;
        }

        public Builder setListener(OnItemSelectListener listener) {
            this.listener = listener;
            return this;
        }

        public ListBottomSheet build() {
            if (context == null) {
                throw new IllegalArgumentException("The context is null!");
            }
            ListBottomSheet bottomSheet = new ListBottomSheet(context);
            bottomSheet.getTitleText().setText(title);
            bottomSheet.getAdapter().setItems(items);
            bottomSheet.setListener(listener);
            return bottomSheet;
        }

        public void show() {
            // Each call builds a new sheet and keeps no reference to it.
            Dialog dialog = build();
            // Dialogs are shown through the analytics agent so they get tracked
            if (!(dialog instanceof Dialog)) {
                dialog.show();
            } else {
                VdsAgent.showDialog(dialog);
            }
        }
    }
}
