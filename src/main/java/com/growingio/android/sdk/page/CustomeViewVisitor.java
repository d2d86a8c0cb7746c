/*
 * Tracks which ViewPager page is visible and reports visibility changes to VdsAgent. handle takes
 * a ViewPager and pushes its current item view onto the page-view stack. It queues the item when
 * AppState enables custom-fragment tracking for that pager. The queue grows across handle calls
 * until end runs. end takes the last queued item as the visible page, reports it, and clears the
 * queue.
 */
package com.growingio.android.sdk.page;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.AppState;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;
import java.util.WeakHashMap;

public class CustomeViewVisitor implements ViewVisitor {

    public List<Object> list = new LinkedList<Object>();
    public static final String TAG = "GIO.BannerVisitor";
    /**
     * Held weakly so a page that has left the screen can still be collected; getLastPage then
     * returns null.
     */
    public WeakReference<Object> lastPage;

    public WeakHashMap<ViewPager, Object> lastBanner = new WeakHashMap<ViewPager, Object>();
    public WeakHashMap<ViewPager, Object> currentBanner = new WeakHashMap<ViewPager, Object>();

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public boolean handle(Activity activity, Object currentObject, Stack<View> pageViewStack)
    {
        // The caller must pass a ViewPager; any other object fails this cast.
        ViewPager vp = (ViewPager) currentObject;
        Object currentItemView = PageHelper.getViewPagerCurrentItem(vp);
        // Returns false without pushing anything when the pager has no current item or that item
        // is not a View.
        if (currentItemView == null || !(currentItemView instanceof View))
        {
            return false;
        }
        if (AppState.getInstance().isTrackCustomFragment(activity, vp))
        {
            list.add(currentItemView);
        }
        pageViewStack.push((View) currentItemView);
        return true;
    }

    @Override
    public boolean end()
    {
        int size = list.size();

        boolean isVisitSuccess = false;

        if (size > 0)
        {
            Object currentObj = list.get(list.size() - 1);
            if (currentObj != null)
            {
                if (lastPage != null && lastPage.get() != null)
                {
                    // Pages are compared by hashCode: the previous page is reported hidden only
                    // when its hash differs, and the new page is then reported visible.
                    if (currentObj.hashCode() != lastPage.get().hashCode())
                    {
                        VdsAgent.onPostSetFragmentUserVisibleHint(lastPage.get(), false);
                    }
                }
                lastPage = new WeakReference<Object>(currentObj);

                VdsAgent.onPostSetFragmentUserVisibleHint(currentObj, true);
            }
            list.clear();
            isVisitSuccess = true;
        }

        return isVisitSuccess;
    }

    public View getLastPage()
    {
        Object obj = lastPage != null ? lastPage.get() : null;

        // Items are queued only after the instanceof View check in handle, so this cast holds.
        return obj != null ? (View) obj : null;
    }


    private void handleBannerItemChange(){
    }
}
