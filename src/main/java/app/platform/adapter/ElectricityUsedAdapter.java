package app.platform.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnevia.apartment.platform.data.model.ElectricityUsedModel;
import com.velnevia.apartment.platform.xbzg.R;

import app.platform.adapter.base.ItemViewHolder;
import app.platform.adapter.base.LoadMoreAdapter;

import java.util.Locale;

public final class ElectricityUsedAdapter extends LoadMoreAdapter<ElectricityUsedModel, ElectricityUsedAdapter.ElectricityUsedViewHolder> {
    @Override
    public ElectricityUsedViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_electricity_used, parent, false);
        return new ElectricityUsedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ElectricityUsedViewHolder holder, int position) {
        // The index from holder.getAdapterPosition() is used directly into items; there is no
        // header offset.
        final int adapterPosition = holder.getAdapterPosition();
        final ElectricityUsedModel model = this.items.get(adapterPosition);
        if (model != null) {
            // Locale.CHINA fixes the number format, so the decimal separator is always a dot.
            // recordTime is inserted via %s as it is; a null shows as "截至null".
            holder.getDateText().setText(String.format(Locale.CHINA, "截至%s", model.getRecordTime()));
            // %.2f needs a floating-point value from getUsed(); e.g. 3.5 becomes "使用3.50度". An
            // integer type throws IllegalFormatConversionException.
            holder.getUsedText().setText(String.format(Locale.CHINA, "使用%.2f度", model.getUsed()));
        }

    }

    public static final class ElectricityUsedViewHolder extends ItemViewHolder {
        public TextView usedText;
        public TextView dateText;

        public final TextView getUsedText() {
            return this.usedText;
        }

        public final TextView getDateText() {
            return this.dateText;
        }

        public ElectricityUsedViewHolder(View itemView) {
            super(itemView);
            this.dateText = this.findView(R.id.used_date_text);
            this.usedText = this.findView(R.id.used_text);
        }
    }
}
