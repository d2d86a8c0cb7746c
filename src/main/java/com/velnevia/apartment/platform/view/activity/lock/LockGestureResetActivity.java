/*
 * Checks the user's ID number with IdentityService and, once it is accepted, lays a
 * GestureSettingFragment over the whole screen. The next-step text is enabled only while the field
 * holds at least 15 characters, and its throttled clicks call verifyIdNumber. While that fragment
 * exists, back presses go to it first. IdentityService is released when the activity is destroyed.
 */
package com.velnevia.apartment.platform.view.activity.lock;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnevia.apartment.platform.view.fragment.GestureSettingFragment;
import com.velnevia.apartment.platform.xbzg.R;
import com.xw.repo.XEditText;

import app.data.ApiObserver;
import app.data.ClickConsumer;
import app.data.repository.IdentityService;
import app.ui.base.BaseCollapsingActivity;

import java.util.concurrent.TimeUnit;

public class LockGestureResetActivity extends BaseCollapsingActivity {

    public XEditText mIdNumberEdit; // 身份证号码
    public TextView mNextText; // 下一步
    public GestureSettingFragment settingFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gesture_reset);
        ButterKnife.bind(this);

        setTitle("验证身份");

        // Recomputes on every edit: 14 characters leaves the next-step text disabled, and 15 or
        // more enables it.
        com.jakewharton.rxbinding2.widget.RxTextView.textChanges(mIdNumberEdit)
                .map(sequence -> mIdNumberEdit.getTextEx().length() >= 15)
                .subscribe(new ClickConsumer<Boolean>() {
                    @Override
                    public void accept(Boolean enabled) {
                        mNextText.setEnabled(enabled);
                    }
                });
        // throttleFirst passes the first click and drops any others within the next second, so a
        // double tap sends one verification.
        com.jakewharton.rxbinding2.view.RxView.clicks(mNextText)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(new ClickConsumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        verifyIdNumber();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // The back press is consumed when removeSelf returns false. When it returns true, or no
        // fragment was added yet, the activity handles the press as usual.
        if (settingFragment != null && !settingFragment.removeSelf()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        IdentityService.getInstance().release();
    }

    @Override
    public int[] getTouchIgnoredIds() {
        return new int[]{R.id.gesture_id_number_edit};
    }

    /**
     * 验证身份信息
     */
    public final void verifyIdNumber() {
        // Clearing first drops a still-pending earlier verification, so only the latest request
        // can add a fragment.
        subscriptions.clear();
        // Lower-case letters are upper-cased before sending.
        subscriptions.add(IdentityService.getInstance().verifyIdCard(mIdNumberEdit.getTextEx().toUpperCase())
                .subscribeWith(new ApiObserver<Boolean>(activity) {
                    @Override
                    public void onSuccess(Boolean verified) {
                        if (!verified) {
                            showToast("身份证号不正确，请检查");
                            return;
                        }
                        settingFragment = new GestureSettingFragment();

                        FragmentManager fm = getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();

                        ft.add(android.R.id.content, settingFragment, "reset");
                        // commitAllowingStateLoss avoids the exception a plain commit throws when
                        // the reply arrives after the activity state was saved.
                        ft.commitAllowingStateLoss();
                    }
                }));
    }
}
