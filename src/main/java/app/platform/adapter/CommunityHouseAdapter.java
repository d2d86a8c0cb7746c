/*
 * Binds rental listing rows. Each row loads a poster image and shows the address, an info line
 * assembled from area, layout, floor and orientation, the product type and a monthly rent line. A
 * tap on the row opens CommunityHouseDetailActivity. The sourceType given at construction is read
 * inside the click handler, so the value passed on is the one current at tap time, not at bind
 * time, together with the listing's house id and layout. The two static accessors only return the
 * adapter's sourceType and context.
 */
package app.platform.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.velnevia.apartment.platform.data.model.CommunityHouseModel;
import com.velnevia.apartment.platform.view.activity.CommunityHouseDetailActivity;
import com.velnevia.apartment.platform.xbzg.R;

import app.platform.adapter.base.ItemViewHolder;
import app.platform.adapter.base.LoadMoreAdapter;
import app.ui.base.BaseNavActivity;
import d.o.a.a.util.CommonUtils;

import uoko.android.img.lib.preview.UltraImageView;

public final class CommunityHouseAdapter extends LoadMoreAdapter<CommunityHouseModel, CommunityHouseAdapter.CommunityHouseViewHolder> {
    public String sourceType;

    public CommunityHouseAdapter(String sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public CommunityHouseViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself, while the parent's
        // layout params still apply to it.
        View view = inflater.inflate(R.layout.item_community_house, parent, false);
        return new CommunityHouseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CommunityHouseViewHolder holder, int position) {
        // The index comes from holder.getAdapterPosition() and goes straight into items, so this
        // adapter has no header row before its items.
        final int adapterPosition = holder.getAdapterPosition();
        final CommunityHouseModel model = this.items.get(adapterPosition);
        // A null entry returns without touching the views, so a recycled holder keeps the previous
        // listing's text, image and click listener.
        if (model != null) {
            holder.getPosterImg().loadImage(model.getImgUrl());
            holder.getTitleText().setText(model.getAddress());
            StringBuilder infoText = new StringBuilder();
            // Yields "<area>㎡，<layout>，<floor>楼，<towards>", with the area passed through
            // CommonUtils.formatPrice; a null value among these pieces is appended as the text
            // null.
            infoText.append(CommonUtils.formatPrice(model.getArea())).append("㎡，")
                    .append(model.getLayoutinfo()).append("，")
                    .append(model.getFloorNumber())
                    .append("楼，").append(model.getTowards());
            holder.getInfoText().setText(infoText.toString());
            holder.getRentTypeText().setText(model.getProductType());
            StringBuilder priceInfoText = new StringBuilder();
            priceInfoText.append(CommonUtils.formatMoney(model.getRent())).append("/月");
            // Pay types are shown in full-width brackets only when present, giving
            // "<rent>/月（<payTypes>）", or just "<rent>/月" when they are empty or null.
            if (!TextUtils.isEmpty(model.getPayTypes())) {
                priceInfoText.append("（").append(model.getPayTypes()).append("）");
            }

            holder.getPriceInfoText().setText(priceInfoText.toString());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public final void onClick(View it) {
                    VdsAgent.onClick(this, it);
                    // sourceType is read at tap time, and a null value throws NullPointerException
                    // here instead of navigating.
                    String type = CommunityHouseAdapter.this.sourceType;
                    if (type == null) {
                        throw new NullPointerException();
                    }

                    // navigateTo receives the arguments in this order: source type, house id,
                    // layout.
                    Object[] args = new Object[] {type, model.getHouseId(), model.getLayout()};
                    BaseNavActivity.navigateTo(CommunityHouseAdapter.this.context, CommunityHouseDetailActivity.class, args);
                }
            });
        }

    }

    /**
     * Static accessor returning the adapter's sourceType field as it stands.
     */
    public static final String getSourceType(CommunityHouseAdapter adapter) {
        return adapter.sourceType;
    }

    public static final Context getContext(CommunityHouseAdapter adapter) {
        return adapter.context;
    }

    /**
     * Holds the five row views, found once in the constructor, so that binding only sets their
     * content.
     */
    public static final class CommunityHouseViewHolder extends ItemViewHolder {
        public UltraImageView posterImg;
        public TextView titleText;
        public TextView infoText;
        public TextView rentTypeText;
        public TextView priceInfoText;

        public final UltraImageView getPosterImg() {
            return this.posterImg;
        }

        public final TextView getTitleText() {
            return this.titleText;
        }

        public final TextView getInfoText() {
            return this.infoText;
        }

        public final TextView getRentTypeText() {
            return this.rentTypeText;
        }

        public final TextView getPriceInfoText() {
            return this.priceInfoText;
        }

        /**
         * Each id must exist in item_community_house with the field's type, or the constructor
         * throws ClassCastException.
         */
        public CommunityHouseViewHolder(View itemView) {
            super(itemView);
            this.posterImg = this.findView(R.id.room_poster_img);
            this.titleText = this.findView(R.id.room_title_text);
            this.infoText = this.findView(R.id.room_info_text);
            this.rentTypeText = this.findView(R.id.room_rent_type_text);
            this.priceInfoText = this.findView(R.id.room_price_info_text);
        }
    }
}
