/*
 * Shows a tips overlay that removes itself when tapped. Taps on the tips layout are throttled and
 * call removeSelf, whose removed flag limits removal to one committed transaction; onDestroyView
 * empties the view cache.
 */
package com.velnevia.apartment.platform.view.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnevia.apartment.platform.view.fragment.base.BaseFragment;
import com.velnevia.apartment.platform.xbzg.R;

import rx.bind.view.ViewClicks;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public final class TipsFragment1 extends BaseFragment {
    public boolean removed = false;

    public HashMap viewCache;

    /**
     * Returns false when it commits the removal now or when no activity is attached, and true on
     * calls after the removal.
     */
    public final boolean removeSelf() {
        if (activity != null && !removed) {
            final FragmentManager fragmentManager = activity.getSupportFragmentManager();
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(TipsFragment1.this);
            transaction.commitAllowingStateLoss();
            removed = true;
            return false;
        }
        return removed;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tips1, container, false);
        ViewClicks.clicks(view.findViewById(R.id.tips_layout))
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        removeSelf();
                    }
                });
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
