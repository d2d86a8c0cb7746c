/*
 * Shows a sliding panel listing payment options passed in the fragment arguments. onCreateView
 * inflates the panel and wires the close image to removeSelf. onViewCreated then reads the list
 * under "obj_1" and appends one row per option to the payment container, which it finds through
 * findCachedViewById. The view cache fills lazily during that step and is emptied in
 * onDestroyView, so lookups start fresh after a new view is created.
 */
package com.velnevia.apartment.platform.view.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.velnevia.apartment.platform.data.model.CommunityHouseDetailModel;
import com.velnevia.apartment.platform.view.fragment.base.BaseFragment;
import com.velnevia.apartment.platform.xbzg.R;

import app.res.ViewIds;
import d.o.a.a.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

public final class PaymentTypeFragment extends BaseFragment {
    public boolean removed = false;

    public HashMap viewCache;

    /**
     * Removes the fragment only once per instance: returns false when it commits now or when no
     * activity is attached, and true on later calls.
     */
    public final boolean removeSelf() {
        if (activity != null && !removed) {
            final FragmentManager fragmentManager = activity.getSupportFragmentManager();
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(PaymentTypeFragment.this);
            transaction.commitAllowingStateLoss();
            removed = true;
            return false;
        }
        return removed;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) {
            return AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_up);
        } else {
            return AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_down);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_type, container, false);
        view.findViewById(R.id.close_img).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the analytics agent before closing the panel.
                VdsAgent.onClick(this, v);
                removeSelf();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Bundle bundle = getArguments();
        // With no arguments, or a missing or empty list, the container stays empty.
        if (bundle == null) return;
        final ArrayList<CommunityHouseDetailModel.PaymentWay> list = bundle.getParcelableArrayList("obj_1");

        if (list == null || list.isEmpty()) return;
        // Each PaymentWay gives one row: its name, its Rent formatted as money, and its CashPledge
        // after a fixed label.
        for (CommunityHouseDetailModel.PaymentWay item : list) {
            // The container is passed only for layout parameters; with attachToRoot false, the row
            // has to be added explicitly below.
            final View row = getLayoutInflater().inflate(R.layout.item_payment_type, (LinearLayout) findCachedViewById(ViewIds.mRoomPaymentContainer), false);
            ((TextView) row.findViewById(R.id.payment_period_text)).setText(item.PaymentName);
            ((TextView) row.findViewById(R.id.payment_total_fee_text)).setText(CommonUtils.formatMoney(item.Rent));
            ((TextView) row.findViewById(R.id.payment_other_fee_text)).setText("押金：" + CommonUtils.formatMoney(item.CashPledge));
            ((LinearLayout) findCachedViewById(ViewIds.mRoomPaymentContainer)).addView(row);
        }
    }

    /**
     * Looks up a view by id once and keeps the result. Returns null when the fragment has no view,
     * which is why onViewCreated, running after onCreateView, can use it. A null lookup is stored
     * too but is searched again on the next call, because a stored null reads as a miss.
     */
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public void clearFindViewByIdCache() {
        HashMap viewCache = this.viewCache;
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearFindViewByIdCache();
    }

}
