/*
 * Lets the user set or reset a gesture password in a fragment that slides up over its host. The
 * gesture is drawn twice: the first draw is held in password and the second is compared with it. A
 * match is encrypted and saved under key_gesture, then the fragment removes itself and, for two
 * host activity types, finishes the host. Clear returns to the first step. Mismatched or too-short
 * gestures turn the hint red and shake it.
 */
package com.velnevia.apartment.platform.view.fragment;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnevia.apartment.platform.view.activity.lock.LockActivity;
import com.velnevia.apartment.platform.view.activity.lock.LockGestureResetActivity;
import com.velnevia.apartment.platform.view.activity.lock.LockSummaryActivity;
import com.velnevia.apartment.platform.view.fragment.base.BaseFragment;
import com.velnevia.apartment.platform.view.widget.GestureLockView;
import com.velnevia.apartment.platform.view.widget.GestureReplicaView;
import com.velnevia.apartment.platform.xbzg.R;

import rx.bind.view.ViewClicks;
import app.data.ClickConsumer;
import d.o.a.a.util.SpUtils;
import app.security.crypto.aes.AesDecryptor;

import java.util.concurrent.TimeUnit;

public class GestureSettingFragment extends BaseFragment {
    public TextView mTitleText;
    public GestureReplicaView mGestureReplicaView;
    public TextView mGestureHintText1;
    public TextView mGestureHintText2;
    public GestureLockView mGestureLockView;
    public TextView mGestureClearText;

    public FragmentActivity hostActivity;
    /**
     * The first drawn gesture, waiting for confirmation. Null means the next complete gesture
     * counts as the first draw.
     */
    public String password;

    public boolean removed;

    /**
     * Set on success, so that onCreateAnimation returns null and the removal has no slide-out.
     */
    public boolean skipExitAnimation;

    /**
     * Returns true only when an earlier call already removed the fragment. With no host it returns
     * removed unchanged. Otherwise it commits the removal, marks it, and returns false. A close
     * click followed by a success therefore commits just one transaction. commitAllowingStateLoss
     * lets the removal commit even after the host has saved its state.
     */
    public boolean removeSelf() {
        if (hostActivity == null || removed) return removed;

        hostActivity.getSupportFragmentManager()
                .beginTransaction()
                .remove(GestureSettingFragment.this)
                .commitAllowingStateLoss();

        removed = true;
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity, or this cast throws.
        hostActivity = (FragmentActivity) context;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) {
            return AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_up);
        } else {
            return skipExitAnimation ? null : AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_down);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.fragment_gesture_setting, container, false);
        unbinder = ButterKnife.bind(this, view);

        // With no stored gesture (null or empty), the title says set; otherwise it says reset.
        String key = SpUtils.getString(getString(R.string.key_gesture), null);
        mTitleText.setText(TextUtils.isEmpty(key) ? "设置手势密码" : "重置手势密码");

        // listeners
        ViewClicks.clicks(view.findViewById(R.id.close_img))
                .throttleFirst(1, TimeUnit.SECONDS).subscribe(new ClickConsumer<Object>() {
            @Override
            public void accept(Object o) {
                removeSelf();
            }
        });
        // Clicks within one second of an accepted click are dropped, here and on the close button.
        ViewClicks.clicks(mGestureClearText).throttleFirst(1, TimeUnit.SECONDS).subscribe(
                new ClickConsumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        // Clearing restores the first-step hints and nulls password, so the next
                        // gesture starts over.
                        mGestureReplicaView.setPassword(null);
                        mGestureHintText1.setText("绘制解锁图案");
                        mGestureHintText2.setText("手势密码长度不能少于4个点");
                        mGestureHintText2.setTextColor(ContextCompat.getColor(hostActivity, R.color.colorTextBlack));
                        mGestureClearText.setVisibility(View.INVISIBLE);
                        password = null;
                    }
                }
        );

        mGestureLockView.setOnGestureActiveListener(new GestureLockView.OnGestureActiveListener() {
            @Override
            public void onGestureTooShort() {
                // 手势太短
                mGestureHintText2.setText("至少连接4个点");
                mGestureHintText2.setTextColor(ContextCompat.getColor(hostActivity, R.color.colorRed));
                shakeView(mGestureHintText2);
            }

            @Override
            public void onGestureComplete(String gesture) {
                if (password == null) {
                    mGestureHintText1.setText("再次绘制解锁图案");
                    mGestureHintText2.setText("");
                    password = gesture;
                } else {
                    if (password.equals(gesture)) {
                        // 一致
                        try {
                            // The stored value is the gesture encrypted by AesDecryptor, not the
                            // raw gesture. Any exception is only printed, so the fragment stays
                            // open.
                            String encrypted = new AesDecryptor(hostActivity).encrypt(gesture);
                            SpUtils.putString(getString(R.string.key_gesture), encrypted);

                            showToast("设置成功");
                            // Set before removeSelf so that this removal runs without an exit
                            // animation. The toast and removal happen even when the host is
                            // neither activity below.
                            skipExitAnimation = true;
                            removeSelf();

                            if (hostActivity instanceof LockGestureResetActivity) {
                                // in LockGestureResetActivity
                                hostActivity.finish();
                            } else if (hostActivity instanceof LockSummaryActivity) {
                                // in LockSummaryActivity
                                Bundle bundle = getArguments();
                                if (bundle != null) {
                                    // The parcelable stored as obj_1 in the arguments is forwarded
                                    // to LockActivity. Without arguments, the host is only
                                    // finished.
                                    navigateWithExtras(LockActivity.class, new Object[]{
                                            bundle.getParcelable("obj_1")});
                                }

                                hostActivity.finish();
                            }
                        } catch (Exception e) {
                            // Any failure in encryption, storage or navigation ends here; steps
                            // before the failing one keep their effect.
                            e.printStackTrace();
                        }
                    } else {
                        // On a mismatch, password stays set, so the user only has to redraw the
                        // confirmation.
                        mGestureHintText2.setText("与上一次输入不一致，请重新绘制");
                        mGestureHintText2.setTextColor(ContextCompat.getColor(hostActivity, R.color.colorRed));
                        shakeView(mGestureHintText2);
                    }
                }

                // Runs for every complete gesture, matched or not, showing the latest drawing and
                // the clear button.
                mGestureReplicaView.setPassword(gesture);
                mGestureClearText.setVisibility(View.VISIBLE);
            }
        });

        return view;
    }

    public ElasticOutInterpolator interpolator;

    /**
     * Created on the first shake and reused afterwards.
     */
    public ElasticOutInterpolator getInterpolator() {
        if (interpolator == null) {
            interpolator = new ElasticOutInterpolator();
        }

        return interpolator;
    }

    public static class ElasticOutInterpolator implements TimeInterpolator {

        public ElasticOutInterpolator() {
        }

        @Override
        public float getInterpolation(float input) {
            // s = 0.3 / (2π) · π/2 = 0.075, a quarter of the 0.3 period. At input 0 the sine term
            // is sin(−π/2), so the result is 0.
            double s = 0.3 / (2 * Math.PI) * Math.asin(1.0);
            // The sine has period 0.3 and amplitude 2^(−10·input), so the output overshoots 1 and
            // settles back. At input 1 it is about 1 + 0.5/1024.
            return (float) (Math.pow(2, -10.0f * input) *
                    Math.sin((input - s) * (2 * Math.PI) / 0.3) + 1);
        }
    }

    public final void shakeView(View view) {
        // Keyframes −100, 100 and 0 px along X: the view starts 100 px left, swings right, and
        // ends at rest over 500 ms. The elastic curve adds a decaying wobble near the end.
        ObjectAnimator animator = ObjectAnimator.ofFloat(
                view, View.TRANSLATION_X, -100, 100, 0);

        animator.setDuration(500);
        animator.setInterpolator(getInterpolator());
        animator.start();
    }
}
