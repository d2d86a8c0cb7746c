/*
 * Shows a lock's battery, last unlock time and abnormal unlock count, and opens a gesture screen
 * on demand. loadSummary fetches the summary, keeps the model, stores the lock code in
 * SessionStore and fills the three views bound by ButterKnife. Tapping the authorization text
 * needs both the model and that lock code. It then overlays a gesture-setting fragment if no
 * gesture key is saved, and a gesture-validation fragment otherwise. Back presses go to those
 * fragments first, and onDestroy releases SmartLockService.
 */
package com.velnevia.apartment.platform.view.activity.lock;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;
import com.velnevia.apartment.platform.data.model.LockSummaryModel;
import com.velnevia.apartment.platform.view.fragment.GestureSettingFragment;
import com.velnevia.apartment.platform.view.fragment.GestureValidateFragment;
import com.velnevia.apartment.platform.xbzg.R;

import app.res.SessionStore;
import app.data.ApiObserver;
import app.data.ClickConsumer;
import app.data.repository.SmartLockService;
import app.ui.base.BaseNavActivity;
import d.o.a.a.util.SpUtils;

import java.util.concurrent.TimeUnit;

public class LockSummaryActivity extends BaseNavActivity {
    public AppCompatTextView mPowerStatusText;
    public TextView mLatestUnlockTimeText;
    public TextView mUnusualUnlockTimesText;

    /**
     * Null until loadSummary succeeds; the click handler shows the "no lock data" toast while it
     * is null.
     */
    public LockSummaryModel summaryModel;
    /**
     * Both fragment fields are kept so onBackPressed can consult them, and nothing here sets them
     * back to null.
     */
    public GestureSettingFragment gestureSettingFragment;
    public GestureValidateFragment gestureValidateFragment;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_summary);
        ButterKnife.bind(this);

        // Taps within one second after the first are dropped, so one burst adds only one fragment.
        RxView.clicks(findViewById(R.id.lock_go_auth_text))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new ClickConsumer<Object>() {
                    @Override public void call(Object o) {
                        if (null == summaryModel) {
                            showToast("没有门锁数据");
                            return;
                        }
                        // The lock code comes from SessionStore, which loadSummary fills; if it is
                        // empty, the "failed to get lock number" toast is shown.
                        String lockCode = SessionStore.getLockCode();
                        if (TextUtils.isEmpty(lockCode)) {
                            showToast("门锁编号获取失败");
                            return;
                        }

                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        String gestureKey = SpUtils.getString(getString(R.string.key_gesture), null);
                        if (TextUtils.isEmpty(gestureKey)) {
                            //设置手势密码
                            gestureSettingFragment = new GestureSettingFragment();
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("obj_1", summaryModel);
                            gestureSettingFragment.setArguments(bundle);
                            // Adding to android.R.id.content lays the fragment over the whole
                            // activity content, under the tag "set" or "validate".
                            ft.add(android.R.id.content, gestureSettingFragment, "set");
                        } else {
                            //解锁
                            gestureValidateFragment = new GestureValidateFragment();
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("obj_1", summaryModel);
                            gestureValidateFragment.setArguments(bundle);
                            ft.add(android.R.id.content, gestureValidateFragment, "validate");
                        }
                        // This commits even after the activity state is saved, at the cost that
                        // the transaction may be lost on restore.
                        ft.commitAllowingStateLoss();
                    }
                });
        loadSummary();
    }

    public final void loadSummary() {
        subscriptions.add(SmartLockService.getInstance()
                .getLockSummary()
                .subscribeWith(new ApiObserver<LockSummaryModel>(activity, true) {
                    @Override
                    public void onSuccess(LockSummaryModel summary) {
                        summaryModel = summary;
                        // The lock code is stored before the views are filled, so the click
                        // handler can find it once a summary has arrived.
                        SessionStore.setLockCode(summary.getLockCode());

                        String power = summary.getPowerPercentStr();
                        mPowerStatusText.setText(power);
                        mLatestUnlockTimeText.setText(summary.getLastUnlockTime());
                        // The count gets the "times" suffix, e.g. 3 becomes "3次".
                        String unusualUnlockTimes = String.valueOf(summary.getErroUnlockCount()) + "次";
                        mUnusualUnlockTimesText.setText(unusualUnlockTimes);
                    }
                }));
    }

    @Override public void onBackPressed() {
        // A fragment that returns false has handled the back press, so the activity stays; the
        // setting fragment is asked before the validation one.
        if (gestureSettingFragment != null) {
            if (!gestureSettingFragment.removeSelf())
                return;
        }
        if (gestureValidateFragment != null) {
            if (!gestureValidateFragment.dismiss())
                return;
        }
        super.onBackPressed();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // The shared service is released each time this screen is destroyed.
        SmartLockService.getInstance().release();
    }
}
