// Stand-in for GrowingIO's PageHelper, used by the in-tree page visitors.
package com.growingio.android.sdk.page;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class PageHelper {

    /** The page shown by the pager: the support Fragment that owns its view, else the view itself (null if none). */
    public static Object getViewPagerCurrentItem(ViewPager pager) {
        View page = null;
        for (int i = 0; i < pager.getChildCount() && page == null; i++) {
            View child = pager.getChildAt(i);
            boolean decor = ((ViewPager.LayoutParams) child.getLayoutParams()).isDecor;
            if (!decor && child.getLeft() - pager.getPaddingLeft() == pager.getScrollX()) {
                page = child;
            }
        }
        if (page != null && pager.getContext() instanceof FragmentActivity) {
            Fragment owner = findOwner(((FragmentActivity) pager.getContext()).getSupportFragmentManager().getFragments(), page);
            if (owner != null) {
                return owner;
            }
        }
        return page;
    }

    private static Fragment findOwner(List<Fragment> fragments, View view) {
        for (Fragment fragment : fragments) {
            if (fragment == null) {
                continue;
            }
            if (fragment.getView() == view) {
                return fragment;
            }
            Fragment child = fragment.isAdded() ? findOwner(fragment.getChildFragmentManager().getFragments(), view) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }
}
