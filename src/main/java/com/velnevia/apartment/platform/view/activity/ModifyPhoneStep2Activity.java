/*
 * Runs the second step of changing the account's phone number: the user enters a new number, asks
 * for a text code, types it in and submits. Requesting a code starts a 60-second countdown on the
 * code button, and the counting flag blocks further requests until it ends or the request fails.
 * The code returned by the request is kept in msgCode and compared locally before updateUserPhone
 * is called. On success, the new number is saved, the session is cleared, the login screen is
 * opened and all tracked activities are finished.
 */
package com.velnevia.apartment.platform.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velnevia.apartment.platform.xbzg.R;
import com.xw.repo.XEditText;

import app.res.base.core.ActivityTracker;
import app.res.SessionStore;
import app.res.ViewIds;
import app.data.ApiObserver;
import app.data.RxSchedulers;
import app.data.repository.LoginService;
import app.data.repository.TokenService;
import app.data.repository.UserRepository;
import app.ui.base.BaseCollapsingActivity;
import d.o.a.a.util.CommonUtils;
import d.o.a.a.util.SpUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * 修改手机号第2步：输入新手机号
 */
public final class ModifyPhoneStep2Activity extends BaseCollapsingActivity {

    /**
     * True from the start of a countdown until it completes or the code request fails; the
     * code-button click filter checks it.
     */
    public boolean counting;
    /**
     * Code returned by the last successful request; stays null until then, so any submit before
     * that fails the local comparison.
     */
    public String msgCode;
    public String authToken;
    public HashMap<Integer, View> viewCache;

    /**
     * interval(0, 1s) emits 0 at once, then 1 to 60, so take(61) gives 61 ticks, and
     * CountdownMapper(60) turns them into 60 down to 0, shown as "60s" through "0s". The button
     * stays disabled from subscription until completion re-enables it and resets its label.
     */
    public final void startCountdown() {
        counting = true;
        subscriptions.add(
                Observable.interval(0, 1, TimeUnit.SECONDS)
                        .take(61)
                        .map(new CountdownMapper(60))
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) throws Exception {
                                ((Button) findCachedViewById(ViewIds.mMsgCodeBtn)).setEnabled(false);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new ApiObserver<Long>() {
                            @Override
                            public void onSuccess(Long remaining) {
                                String btnText = String.valueOf(remaining) + "s";
                                ((Button) findCachedViewById(ViewIds.mMsgCodeBtn)).setText(btnText);
                            }

                            @Override
                            public void onComplete() {
                                ((Button) findCachedViewById(ViewIds.mMsgCodeBtn)).setEnabled(true);
                                ((Button) findCachedViewById(ViewIds.mMsgCodeBtn)).setText("重新获取");
                                counting = false;
                            }
                        }));
    }

    /**
     * Fetches an access token, then requests a code for the number in the phone field with that
     * token.
     */
    public final void requestMsgCode() {
        subscriptions.add(TokenService.getAccessToken()
                .flatMap(new Function<String, Observable<String>>() {
                    @Override
                    public Observable<String> apply(String authorization) throws Exception {
                        authToken = authorization;
                        return LoginService.getInstance()
                                .requestVerifyCode(((XEditText) findCachedViewById(ViewIds.mPhoneEdit)).getTrimmedString(),
                                        authorization);
                    }
                })
                .compose(RxSchedulers.<String>apply())
                .subscribeWith(new ApiObserver<String>(this) {
                    // The countdown starts when the request is subscribed, before any reply, so
                    // the button is disabled at once.
                    @Override
                    public void onStart() {
                        super.onStart();
                        startCountdown();
                    }

                    @Override
                    public void onSuccess(String msgCode) {
                        ModifyPhoneStep2Activity.this.msgCode = msgCode;
                        showToast("验证码已发送，请注意查收");
                    }

                    // On failure, the button is re-enabled and relabelled by hand, the
                    // subscriptions container is cleared and counting is reset so a new request
                    // can pass the click filter.
                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        ((Button) findCachedViewById(ViewIds.mMsgCodeBtn)).setEnabled(true);
                        ((Button) findCachedViewById(ViewIds.mMsgCodeBtn)).setText("重新获取");
                        subscriptions.clear();
                        counting = false;
                    }
                }));
    }

    /**
     * Sends both the typed code and the new number; the server's Boolean decides the outcome.
     */
    public final void verifyAndChangePhone() {
        subscriptions.add(
                UserRepository.getInstance()
                        .updateUserPhone(((XEditText) findCachedViewById(ViewIds.mMsgCodeEdit)).getTrimmedString(),
                                ((XEditText) findCachedViewById(ViewIds.mPhoneEdit)).getTrimmedString())
                        .subscribeWith(new ApiObserver<Boolean>() {
                            @Override
                            public void onSuccess(Boolean verified) {
                                // A false result does nothing here: no toast and no navigation.
                                if (verified) {
                                    SpUtils.putString(getString(R.string.key_phone),
                                            ((XEditText) findCachedViewById(ViewIds.mPhoneEdit)).getTrimmedString());
                                    SessionStore.clear();
                                    launchActivity(LoginActivity.class);
                                    ActivityTracker.finishAll();
                                    showToast("修改成功，请用新手机号重新登录");
                                }
                            }
                        }));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone_step2);
        setTitle("新手机号码");
        ((XEditText) findCachedViewById(ViewIds.mPhoneEdit)).setPattern(new int[]{3, 4, 4}, " ");
        // throttleFirst drops clicks within one second of an accepted one, and the filter drops
        // every click while a countdown runs.
        com.jakewharton.rxbinding2.view.RxView.clicks((Button) findCachedViewById(ViewIds.mMsgCodeBtn))
                .throttleFirst(1, TimeUnit.SECONDS)
                .filter(new Predicate<Object>() {
                    @Override
                    public boolean test(Object o) throws Exception {
                        return !counting;
                    }
                })
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ((XEditText) findCachedViewById(ViewIds.mMsgCodeEdit)).setText("");
                        requestMsgCode();
                    }
                });
        // textChanges also emits the current text on subscription, so the submit button starts
        // disabled while the field holds fewer than six characters.
        com.jakewharton.rxbinding2.widget.RxTextView.textChanges((XEditText) findCachedViewById(ViewIds.mMsgCodeEdit))
                .map(MinLengthCheck.instance)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean enabled) throws Exception {
                        ((Button) findCachedViewById(ViewIds.mSubmitBtn)).setEnabled(enabled);
                    }
                });
        com.jakewharton.rxbinding2.view.RxView.clicks((Button) findCachedViewById(ViewIds.mSubmitBtn))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        CommonUtils.hideKeyboard(ModifyPhoneStep2Activity.this);
                        // Compares against the stored code; equals(null) is false, so submitting
                        // before a code arrives shows the error toast.
                        if (((XEditText) findCachedViewById(ViewIds.mMsgCodeEdit)).getTrimmedString().equals(msgCode)) {
                            verifyAndChangePhone();
                        } else {
                            showToast("验证码错误");
                        }
                    }
                });
    }

    /**
     * Looks up a view by id, caching the result for later calls.
     */
    public View findCachedViewById(int id) {
        // The map is created on first use. A null result from findViewById is stored, but get then
        // returns null again, so the lookup is repeated on the next call.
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

    @Override
    public int[] getTouchIgnoredIds() {
        // Hands the base class a single id: the verification-code field.
        return new int[]{R.id.mMsgCodeEdit};
    }
}
