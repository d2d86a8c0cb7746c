/*
 * Shows a fixed payment result layout that slides up from the bottom on entry and slides down on
 * exit. removeSelf commits a one-time removal guarded by the popped flag, and onDestroyView
 * empties the view cache.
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

import com.velnevia.apartment.platform.view.fragment.base.BaseFragment;
import com.velnevia.apartment.platform.xbzg.R;

import java.util.HashMap;

public final class PaymentResultFragment extends BaseFragment {

    /**
     * True once removeSelf has committed the removal; it blocks a second transaction.
     */
    public boolean popped = false;

    public HashMap viewCache;

    /**
     * Returns false when it commits the removal now or when no activity is attached, and true for
     * repeat calls after the removal.
     */
    public final boolean removeSelf() {
        if (activity != null && !popped) {
            final FragmentManager fragmentManager = activity.getSupportFragmentManager();
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(PaymentResultFragment.this);
            transaction.commitAllowingStateLoss();
            popped = true;
            return false;
        }
        return popped;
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
        return inflater.inflate(R.layout.fragment_payment_result, container, false);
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
