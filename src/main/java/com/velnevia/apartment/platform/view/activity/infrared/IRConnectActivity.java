/*
 * Shows a ripple animation while it searches for a master device using the three strings from the
 * intent extra. The search callback stops the search. If no devices are found, it shows a toast
 * and finishes without a result. Otherwise it saves the slaves through SlaveManager and finishes
 * with RESULT_OK. The ripple starts in onResume and is stopped, together with the search, in
 * onDestroy.
 */
package com.velnevia.apartment.platform.view.activity.infrared;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dalronex.sdk.DalronexDevice;
import com.velnevia.apartment.platform.xbzg.R;

import app.res.ViewIds;
import d.o.a.a.storage.SlaveManager;
import app.ui.base.BaseCollapsingActivity;
import app.widget.dialog.LoadingDrawable;

import java.util.HashMap;

public final class IRConnectActivity extends BaseCollapsingActivity {
    /**
     * circleRipple
     */
    public LoadingDrawable rippleDrawable;

    /**
     * 缓存按id查找到的视图
     */
    public HashMap<Integer, View> viewCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ir_connect);
        setTitle("连接设备");

        rippleDrawable = new LoadingDrawable(activity);
        ImageView mConnectingIv = (ImageView) getCachedView(ViewIds.mConnectingIv);
        //noinspection ConstantConditions
        mConnectingIv.setBackground(rippleDrawable);

        //开始查找
        String[] params = getIntent().getStringArrayExtra("obj_1");
        // The extra must be an array of at least three strings; a missing or shorter array throws
        // here.
        DalronexDevice.getInstance().searchMasterDevice(params[0], params[1], params[2], 40, 1, slaves -> {
            // The search is stopped as soon as the callback arrives, before the list is checked.
            DalronexDevice.getInstance().stopSearch();

            // No setResult on this path, so the caller sees no RESULT_OK and stays open.
            if (slaves.isEmpty()) {
                showToast("未找到设备");
                finish();
            } else {
                showToast("设备添加成功");

                SlaveManager.getInstance().saveSlaves(activity, slaves);

                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Because this runs in onResume, the ripple restarts each time the screen comes back to
        // the front; only onDestroy stops it.
        rippleDrawable.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        rippleDrawable.stop();
        // Also stopped here in case the activity closes before the search callback arrives.
        DalronexDevice.getInstance().stopSearch();
    }

    /**
     * Same lazy lookup as in IRConfigFlowActivity: a null result is not kept and is looked up
     * again next time.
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
