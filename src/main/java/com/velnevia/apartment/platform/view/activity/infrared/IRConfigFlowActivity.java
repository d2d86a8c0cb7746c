/*
 * Runs a two-step setup wizard: a ViewPager holds two fragments, and the toolbar title shows 步骤1
 * or 步骤2 whether the page changes by swipe or by selectStep. The three-slot searchParams array is
 * shared with the fragments through getSearchParams. goToConnectActivity passes it to
 * IRConnectActivity with request code 34. When that activity returns RESULT_OK, this one also sets
 * RESULT_OK and finishes, so the success passes back to its own caller.
 */
package com.velnevia.apartment.platform.view.activity.infrared;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.velnevia.apartment.platform.view.fragment.IRConfigFlow1Fragment;
import com.velnevia.apartment.platform.view.fragment.IRConfigFlow2Fragment;
import com.velnevia.apartment.platform.view.fragment.base.BaseFragment;
import com.velnevia.apartment.platform.xbzg.R;

import app.res.ViewIds;
import app.ui.base.BaseCollapsingActivity;
import app.platform.adapter.TabPagerAdapter;

import java.util.HashMap;

public final class IRConfigFlowActivity extends BaseCollapsingActivity {

    /**
     * 缓存按id查找到的视图
     */
    public HashMap<Integer, View> viewCache;

    /**
     * search设备关键字
     */
    public String[] searchParams = new String[3];

    public final void selectStep(int step) {
        // Only pages 0 and 1 exist; for example, step 2 or -1 is ignored.
        if (step < 0 || step > 1) {
            return;
        }
        ViewPager mViewPager = (ViewPager) getCachedView(ViewIds.mViewPager);
        //noinspection ConstantConditions
        mViewPager.setCurrentItem(step);

        // Uses the same mapping as the page listener in onCreate, so the title and page stay in
        // step.
        collapsingToolbar.setTitle(step == 0 ? "步骤1" : "步骤2");
    }

    public final String[] getSearchParams() {
        return searchParams;
    }

    @SuppressWarnings("unused")
    public final void goToConnectActivity() {
        launchActivityForResultWithExtras(34, IRConnectActivity.class, (Object) searchParams);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed connection leaves the wizard open, so the user can try again.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 34) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ir_config_flow);
        setTitle("步骤1");

        // Page order is fixed (index 0 is step one, index 1 is step two), which matches the 0..1
        // range that selectStep accepts.
        Fragment[] fragments = new Fragment[2];
        fragments[0] = BaseFragment.newFragment(IRConfigFlow1Fragment.class);
        fragments[1] = BaseFragment.newFragment(IRConfigFlow2Fragment.class);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);

        ViewPager mViewPager = (ViewPager) getCachedView(ViewIds.mViewPager);
        //noinspection ConstantConditions
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 gives 步骤2, since there are only two pages.
                collapsingToolbar.setTitle(position == 0 ? "步骤1" : "步骤2");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * The map is created on first use. A null from findViewById is stored too, but the next call
     * looks it up again because get returns null.
     */
    public View getCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
