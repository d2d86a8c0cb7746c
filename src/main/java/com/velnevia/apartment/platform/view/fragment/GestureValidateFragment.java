/*
 * Shows a gesture-unlock panel over the host activity and checks the drawn pattern against a
 * stored, AES-decrypted gesture. onCreateView inflates and binds the layout, wires the close and
 * forgot-password taps, registers the GestureLockView listener and then loads the expected gesture
 * into gesturePassword. A matching gesture opens LockActivity, forwarding the "obj_1" parcelable
 * when arguments exist, then removes the fragment and finishes the host. A too-short or wrong
 * gesture turns the hint red and shakes it with ElasticInterpolator. skipExitAnimation must be set
 * before dismiss() so that onCreateAnimation drops the slide-out for those exits.
 */
package com.velnevia.apartment.platform.view.fragment;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;
import app.res.SessionStore;
import app.data.ClickConsumer;
import d.o.a.a.util.SpUtils;
import app.security.crypto.aes.AesDecryptor;
import com.velnevia.apartment.platform.view.activity.lock.LockActivity;
import com.velnevia.apartment.platform.view.activity.lock.LockGestureResetActivity;
import com.velnevia.apartment.platform.view.fragment.base.BaseFragment;
import com.velnevia.apartment.platform.view.widget.GestureLockView;
import com.velnevia.apartment.platform.xbzg.R;

import java.util.concurrent.TimeUnit;

/**
 * 手势密码输入Fragment
 */
public class GestureValidateFragment extends BaseFragment {

    public TextView mAddressText;
    public TextView mGestureHintText;
    public GestureLockView mGestureLockView;

    /**
     * Expected gesture as plain text. It stays null if the stored value is missing or decryption
     * throws, and then no drawn gesture can equal it, because String.equals(null) is false.
     */
    public String gesturePassword;
    /**
     * Created lazily by getInterpolator and reused for every shake.
     */
    public ElasticInterpolator interpolator;
    /**
     * Read by onCreateAnimation when the removal runs; true makes the exit animation null, so the
     * fragment disappears without sliding down.
     */
    public boolean skipExitAnimation;
    /**
     * Set once the removal transaction has been committed, so later dismiss calls do nothing.
     */
    public boolean dismissed;

    public ElasticInterpolator getInterpolator() {
        if (this.interpolator == null) {
            this.interpolator = new ElasticInterpolator();
        }
        return this.interpolator;
    }

    /**
     * Slides in on enter. On exit it returns null when skipExitAnimation is set and otherwise
     * slides down; transit and nextAnim are ignored.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) {
            return AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_up);
        } else {
            if (skipExitAnimation) {
                return null;
            } else {
                return AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_down);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LayoutInflater layoutInflater = getLayoutInflater();
        View rootView = layoutInflater.inflate(R.layout.fragment_lock_validate, container, false);
        // Fills the three bound fields and keeps the Unbinder in the inherited field.
        unbinder = ButterKnife.bind(this, rootView);

        // Needs SessionStore to hold a current house at this point, since getHouseName is called
        // on it with no null check.
        mAddressText.setText(SessionStore.getCurrentHouse().getHouseName());

        // throttleFirst passes the first tap and ignores taps for the next second, so a double tap
        // cannot dismiss twice.
        RxView.clicks(rootView.findViewById(R.id.close_img))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new ClickConsumer<Object>() {
                    @Override
                    public void consume(Object o) {
                        GestureValidateFragment.this.dismiss();
                    }
                });

        RxView.clicks(rootView.findViewById(R.id.forgot_gesture_password_text))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new ClickConsumer<Object>() {
                    @Override
                    public void consume(Object o) {
                        navigateTo(LockGestureResetActivity.class);

                        // Set before dismiss so the fragment leaves without the slide-down while
                        // the reset activity opens.
                        skipExitAnimation = true;
                        GestureValidateFragment.this.dismiss();
                    }
                });

        mGestureLockView.setOnGestureActiveListener(new GestureLockView.OnGestureActiveListener() {
            @Override
            public void onGestureTooShort() {
                mGestureHintText.setText("至少连接4个点");
                mGestureHintText.setTextColor(ContextCompat.getColor(activity, R.color.colorRed));
                shake(mGestureHintText);
            }

            @Override
            public void onGestureComplete(String gesture) {
                // Compares the drawn gesture string with the decrypted one. On a match the
                // fragment is removed without animation and the host activity is finished too.
                if (gesture.equals(gesturePassword)) {
                    Bundle arguments = getArguments();
                    // When arguments exist, the "obj_1" parcelable is passed to navigateWithExtras
                    // in a one-element array; otherwise LockActivity is opened through navigateTo.
                    if (arguments != null) {
                        navigateWithExtras(LockActivity.class,
                                new Object[]{arguments.getParcelable("obj_1")});
                    } else {
                        navigateTo(LockActivity.class);
                    }

                    skipExitAnimation = true;
                    GestureValidateFragment.this.dismiss();
                    activity.finish();
                } else {
                    mGestureHintText.setText("手势错误");
                    mGestureHintText.setTextColor(ContextCompat.getColor(activity, R.color.colorRed));
                    shake(mGestureHintText);
                }
            }
        });

        // Runs after the listener is registered. Any failure in reading or decrypting is printed
        // and leaves gesturePassword null.
        try {
            // 读取sp中的手势密码，并对其解密
            String encrypt = SpUtils.getString(getString(R.string.key_gesture), null);
            gesturePassword = new AesDecryptor(activity).decrypt(encrypt);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    /**
     * Removes this fragment with commitAllowingStateLoss, which does not throw if the activity
     * state was already saved. Returns false when it commits the removal and true when an earlier
     * call already did. It returns false without doing anything if activity is null.
     */
    public boolean dismiss() {
        if (activity != null && !dismissed) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(GestureValidateFragment.this);
            transaction.commitAllowingStateLoss();
            dismissed = true;
            return false;
        }

        return dismissed;
    }

    /**
     * Moves the view's translationX from -100 to 100 and back to 0 over 500 ms, timed by the
     * shared ElasticInterpolator.
     */
    public final void shake(View view) {
        ObjectAnimator oa = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, -100, 100, 0);
        oa.setDuration(500);
        oa.setInterpolator(getInterpolator());
        oa.start();
    }

    /**
     * Elastic ease-out: 2^(-10v)·sin((v − s)·2π/0.3) + 1, with s = 0.3/(2π)·asin(1) = 0.075. At v
     * = 0 the sine is sin(−π/2) = −1, giving 0. At v = 1 the 2^−10 factor shrinks the swing to
     * under 0.001, giving about 1, with damped overshoots in between.
     */
    public static class ElasticInterpolator implements TimeInterpolator {
        @Override
        public float getInterpolation(float v) {
            double s = 0.3 / (2 * Math.PI) * Math.asin(1);
            return (float) (Math.pow(2, -10 * v) * Math.sin((v - s) * (2 * Math.PI) / 0.3) + 1);
        }
    }
}
