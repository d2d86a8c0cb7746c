/*
 * Shows the current door-lock password and any pending new one, and lets the user submit a new
 * 6-digit password. onCreate picks one of four layouts by comparing the password extra with the
 * valid password saved in SpUtils. The modify button opens an input dialog; a new password that
 * passes the checks is sent with updateKeySecret together with the old password from the intent.
 * Only after the server returns true is newPassword set, and onBackPressed then hands it back to
 * the caller as "param_1". View lookups go through findViewCached, which keeps found views in a
 * map keyed by id.
 */
package com.velnevia.apartment.platform.view.activity.lock;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jakewharton.rxbinding2.view.RxView;
import com.velnevia.apartment.platform.xbzg.R;
import com.xw.repo.fillblankview.FillBlankView;

import app.res.ViewIds;
import app.data.ApiObserver;
import app.data.repository.SmartLockService;
import app.ui.base.BaseCollapsingActivity;
import app.widget.dialog.FullWidthDialog;
import d.o.a.a.util.SpUtils;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

@Instrumented
public final class LockPasswordActivity extends BaseCollapsingActivity {

    /**
     * Stays null until a change succeeds; a non-empty value is what triggers the result returned
     * on back press.
     */
    public String newPassword;
    /**
     * From the "param_1" extra; sent as the old key in every change request.
     */
    public String oldPassword;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lock_password);

        setTitle("我的密码");

        oldPassword = getIntent().getStringExtra("param_1");
        String password = getIntent().getStringExtra("param_2");

        // An empty string stands for "no saved valid password" and selects the second branch
        // below.
        String savedPassword = SpUtils.getString(R.string.key_valid_lock_password, "");
        // When the extra is exactly this dash placeholder, it is shown as the current password
        // together with the hint, and the new-password row is hidden.
        if (TextUtils.equals("- - -  - - -", password)) {
            //待设置密码有效期
            TextView tvPassword = (TextView) findViewCached(ViewIds.mPasswordText);
            tvPassword.setText(password);
            TextView tvHint = (TextView) findViewCached(ViewIds.mSetPwdHintText);
            tvHint.setVisibility(View.VISIBLE);
            LinearLayout layoutNewPwd = (LinearLayout) findViewCached(ViewIds.mNewPasswordLayout);
            layoutNewPwd.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(savedPassword)) {
            //修改开门密码
            LinearLayout layoutValidPwd = (LinearLayout) findViewCached(ViewIds.mValidPasswordLayout);
            // Reached when no valid password is saved: the valid-password row is hidden and the
            // extra is shown as the new password.
            layoutValidPwd.setVisibility(View.GONE);

            TextView tvNewPwd = (TextView) findViewCached(ViewIds.mNewPasswordText);
            tvNewPwd.setText(password);
        } else if (!TextUtils.equals(savedPassword, password)) {
            //修改开门密码[有效密码变更]
            TextView tvPassword = (TextView) findViewCached(ViewIds.mPasswordText);
            // Saved and passed passwords differ: the saved one is shown as current and the extra
            // as the new one.
            tvPassword.setText(savedPassword);

            TextView tvNewPwd = (TextView) findViewCached(ViewIds.mNewPasswordText);
            tvNewPwd.setText(password);
        } else {
            // Saved and passed passwords match, so only the current password is shown.
            TextView tvPassword = (TextView) findViewCached(ViewIds.mPasswordText);
            tvPassword.setText(password);
            LinearLayout layoutNewPwd = (LinearLayout) findViewCached(ViewIds.mNewPasswordLayout);
            layoutNewPwd.setVisibility(View.GONE);
        }

        Button modifyBtn = (Button) findViewCached(ViewIds.mModifyPwdBtn);
        // throttleFirst keeps only the first tap in each one-second window, so a quick double tap
        // opens one dialog.
        RxView.clicks(modifyBtn).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override public void accept(Object o) throws Exception {
                showModifyDialog();
            }
        });

    }

    public final void showModifyDialog() {
        FullWidthDialog dialog = new FullWidthDialog(this, true);
        final View v = dialog.inflateView(R.layout.layout_dialog_lock_new_pwd_input);

        final FillBlankView inputView = (FillBlankView) v.findViewById(R.id.dialog_password_input_view);

        View tvSubmit = v.findViewById(R.id.dialog_positive_btn);
        RxView.clicks(tvSubmit).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override public void accept(Object o) throws Exception {
                String password = inputView.getFilledText();
                // Only a lower bound is checked here; shorter input shows the "enter a 6-digit
                // password" toast and keeps the dialog open.
                if (password.length() < 6) {
                    showToast("请输入6位密码");
                    return;
                }

                String validPwd = SpUtils.getString(R.string.key_valid_lock_password, "");
                // The comparison is with the saved valid password, not with oldPassword; a match
                // shows the "new and old password cannot be the same" toast.
                if (TextUtils.equals(validPwd, password)) {
                    showToast("新旧密码不能相同");
                    return;
                }

                // The dialog closes before the request starts, and the request shows its own
                // "submitting" progress text.
                dialog.dismiss();
                changePassword(password);
            }
        });

        VdsAgent.showDialog(dialog);
    }

    public final void changePassword(final String newPwd) {
        subscriptions.add(SmartLockService.getInstance().updateKeySecret(oldPassword, newPwd)
                .subscribeWith(new ApiObserver<Boolean>(this, "正在提交...") {
                    @Override public void onSuccess(Boolean result) {
                        // A false result changes nothing, so newPassword stays as it was and no
                        // result is returned on back press.
                        if (result) {
                            showToast("修改成功");
                            TextView tvHint = (TextView) findViewCached(ViewIds.mSetPwdHintText);
                            // INVISIBLE rather than GONE keeps the hint's space in the layout.
                            tvHint.setVisibility(View.INVISIBLE);
                            LinearLayout layoutNewPwd = (LinearLayout) findViewCached(ViewIds.mNewPasswordLayout);
                            layoutNewPwd.setVisibility(View.VISIBLE);
                            TextView tvNewPwd = (TextView) findViewCached(ViewIds.mNewPasswordText);
                            tvNewPwd.setText(newPwd);
                            newPassword = newPwd;
                        }
                    }
                }));
    }

    @Override public void onBackPressed() {
        // Without a successful change no result is set, so the caller gets the default cancelled
        // result.
        if (!TextUtils.isEmpty(newPassword)) {
            Intent data = new Intent();
            data.putExtra("param_1", newPassword);
            setResult(RESULT_OK, data);
        }
        super.onBackPressed();
    }

    /** H --> View Cache Utils **/
    public HashMap viewCache;

    /**
     * The map is created on first use. A null from findViewById is stored too, but a null entry
     * reads the same as a missing one, so that id is looked up again on the next call.
     */
    public View findViewCached(int viewId) {
        if (viewCache == null)
            viewCache = new HashMap();

        View view = (View) viewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;
    }
    /** T --> View Cache Utils **/

}
