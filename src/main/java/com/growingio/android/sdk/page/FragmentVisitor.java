/*
 * Tracks which fragment shown in a ViewPager is visible and reports changes to VdsAgent. handle
 * resolves the pager's current item as a support-library or platform Fragment. When that fragment
 * has a view, handle queues the fragment and pushes its view onto the page-view stack. end reports
 * the last queued fragment as visible and the previous one as hidden when it differs, then clears
 * the queue. The last fragment is held weakly, and getLastPage and getLastPageView read it back.
 */
package com.growingio.android.sdk.page;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.utils.ClassExistHelper;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

public class FragmentVisitor implements ViewVisitor {
    public final String TAG = "GIO.FragmentVisitor";

    public List<Object> list = new LinkedList<Object>();
    public WeakReference<Object> lastPage;

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public boolean handle(Activity activity, Object currentView, Stack<View> pageViewStack) {
        ViewPager vp = (ViewPager) currentView;
        Object currentObject = PageHelper.getViewPagerCurrentItem(vp);
        View fragmentView = null;
        // An item matches at most one of the two fragment checks, leaving fragmentView null for
        // anything else.
        if (ClassExistHelper.instanceOfSupportFragment(currentObject)) {
            Fragment fragment = (Fragment) currentObject;
            fragmentView = fragment.getView();
        }
        if (currentObject instanceof android.app.Fragment) {
            android.app.Fragment sysFragment = (android.app.Fragment) currentObject;
            fragmentView = sysFragment.getView();
        }
        if (fragmentView != null){
            list.add(currentObject);
            pageViewStack.push(fragmentView);
        }
        return true;
    }

    @Override
    public boolean end() {
        boolean isVisitSuccess = false;
        int size = list.size();

        if (size > 0) {
            Object currentObj = list.get(list.size() - 1);

            if (currentObj != null) {
                if (lastPage != null && lastPage.get() != null) {
                    // Fragments are compared by hashCode; the previous one is reported hidden only
                    // when the hashes differ.
                    if (currentObj.hashCode() != lastPage.get().hashCode()) {
                        VdsAgent.onPostSetFragmentUserVisibleHint(lastPage.get(), false);
                    }
                }
                lastPage = new WeakReference<Object>(currentObj);
                VdsAgent.onPostSetFragmentUserVisibleHint(currentObj, true);
            }

            // Without this, a later walk that queues nothing would report an earlier walk's
            // fragment again.
            list.clear();
            isVisitSuccess = true;
        }

        return isVisitSuccess;
    }

    public Object getLastPage() {
        return lastPage != null ? lastPage.get() : null;
    }

    /**
     * Returns null when no fragment is held, it has been collected, or its view is not created;
     * the view is read on each call rather than stored.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public View getLastPageView() {
        Object fragmentObj = lastPage != null ? lastPage.get() : null;
        View fragmentView = null;
        if (ClassExistHelper.instanceOfSupportFragment(fragmentObj)) {
            Fragment fragment = (Fragment) fragmentObj;
            fragmentView = fragment.getView();
        }

        if (fragmentObj instanceof android.app.Fragment) {
            android.app.Fragment sysFragment = (android.app.Fragment) fragmentObj;
            fragmentView = sysFragment.getView();
        }

        return fragmentView;
    }
}
