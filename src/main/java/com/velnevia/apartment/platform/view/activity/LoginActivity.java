/*
 * Phone-and-code login screen. onCreate prefills the saved phone and wires RxBinding streams that
 * enable the code button and the login button as the text changes; clicks pass through a
 * one-second throttle to requestVerifyCode and login. requestVerifyCode fetches an access token,
 * keeps it in authToken and asks for a code, starting a 60-second countdown when the request
 * subscribes; codeSending is true while that runs so the code button stays disabled. login sends
 * authToken with the phone and code, and on success saves the phone, binds the push alias and
 * opens MainActivity.
 */
package com.velnevia.apartment.platform.view.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.velnevia.apartment.platform.data.model.UserModel;
import com.velnevia.apartment.platform.xbzg.R;
import com.xw.repo.XEditText;

import app.res.SessionStore;
import app.data.ApiObserver;
import app.data.ClickConsumer;
import app.data.RxSchedulers;
import app.data.repository.LoginService;
import app.data.repository.TokenService;
import app.ui.base.BaseNavActivity;
import d.o.a.a.util.CommonUtils;
import d.o.a.a.util.SpUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 登录页面
 */
public class LoginActivity extends BaseNavActivity {

    public XEditText mPhoneEdit;
    public XEditText mMsgCodeEdit;
    public Button mMsgCodeBtn;
    public Button mLogBtn;
    public TextView mVersionText;

    /**
     * Set only by requestVerifyCode from the access token; login reads it, so it is null until a
     * code has been requested.
     */
    public String authToken;

    /**
     * Whether a verify code is sending now.
     */
    public boolean codeSending;

    @Override
    public int[] getTouchIgnoredIds() {
        return new int[] {
                R.id.phoneEdit, R.id.msgCodeEdit,
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        hideNavButton();

        // Prefills the phone from stored preferences under key_phone, defaulting to empty.
        String defaultPhone = SpUtils.getString(getString(R.string.key_phone), "");
        mPhoneEdit.setTextToSeparate(defaultPhone);

        Observable<CharSequence> phoneChanges = com.jakewharton.rxbinding2.widget.RxTextView.textChanges(mPhoneEdit);
        Observable<CharSequence> codeChanges = com.jakewharton.rxbinding2.widget.RxTextView.textChanges(mMsgCodeEdit);

        phoneChanges.map(new Function<CharSequence, Boolean>() {
            @Override
            public Boolean apply(CharSequence charSequence) {
                // codeSending is read only when the phone text changes; while a countdown runs,
                // the countdown itself sets the button's state.
                return CommonUtils.isPhoneNumber(mPhoneEdit.getTrimmedString()) && !codeSending;
            }
        }).subscribe(new ClickConsumer<Boolean>() {
            @Override
            public void onEvent(Boolean enabled) {
                mMsgCodeBtn.setEnabled(enabled);
            }
        });

        // combineLatest waits for both fields; textChanges emits the current text on subscribe, so
        // the login button gets its state at startup.
        Observable.combineLatest(phoneChanges, codeChanges, new BiFunction<CharSequence, CharSequence, Boolean>() {
            @Override
            public Boolean apply(CharSequence phoneSeq, CharSequence codeSeq) {
                return CommonUtils.isPhoneNumber(mPhoneEdit.getTrimmedString())
                        && isCodeValid(mMsgCodeEdit.getTrimmedString());
            }
        }).subscribe(new ClickConsumer<Boolean>() {
            @Override
            public void onEvent(Boolean enabled) {
                mLogBtn.setEnabled(enabled);
            }
        });

        // throttleFirst keeps only the first click in each one-second window, so a double tap
        // sends one request.
        com.jakewharton.rxbinding2.view.RxView.clicks(mMsgCodeBtn).throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(new ClickConsumer<Object>() {
                    @Override
                    public void onEvent(Object o) {
                        requestVerifyCode();
                    }
                });

        com.jakewharton.rxbinding2.view.RxView.clicks(mLogBtn).throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(new ClickConsumer<Object>() {
                    @Override
                    public void onEvent(Object o) {
                        login();
                    }
                });

        try {
            PackageManager packageManager = getPackageManager();
            if (packageManager != null) {
                PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
                // Shows the version name and code; if the package lookup fails, the text is left
                // as laid out.
                mVersionText.setText(String.format(Locale.CHINA, "%s：%s（Build %d）",
                        "版本号", packageInfo.versionName, packageInfo.versionCode));
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    public final boolean isCodeValid(String code) {
        // Only the length is checked: "12345" fails, "123456" and longer pass.
        return code.length() >= 6;
    }

    /**
     * Request the phone number for it's verify code.
     */
    public final void requestVerifyCode() {
        Observable<String> observable = TokenService.getAccessToken()
                .flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String token) {
                        // Saved before the code request so login can send the same token later.
                        authToken = token;
                        return LoginService.getInstance().requestVerifyCode(mPhoneEdit.getTrimmedString(), token);
                    }
                })
                .compose(RxSchedulers.apply());

        ApiObserver<String> observer = new ApiObserver<String>(activity) {
            @Override
            public void onSuccess(String s) {
                showToast("验证码已发送，请注意查收");
            }

            @Override
            public void onStart() {
                super.onStart();
                // The countdown starts when the request subscribes, before any response, so the
                // button is disabled while the request is in flight.
                startCountdown();
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                mMsgCodeBtn.setEnabled(true);
                mMsgCodeBtn.setText("重新获取");
                // On failure the button and codeSending are reset at once instead of waiting for
                // the countdown; the screen's subscriptions, which hold that countdown, are
                // cleared.
                subscriptions.clear();
                codeSending = false;
            }
        };

        observable.subscribeWith(observer);
        subscriptions.add(observer);
    }

    /**
     * Start counting down operate.
     */
    public final void startCountdown() {
        // Set before subscribing so phone edits during the countdown keep the code button
        // disabled.
        codeSending = true;

        // Emits ticks 0 through 60, one per second starting immediately, and disables the code
        // button on subscribe.
        Observable<Long> observable = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(61L)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) {
                        // Turns ticks 0..60 into 60 down to 0, so tick 5 shows "55s".
                        return 60L - aLong;
                    }
                })
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        // disable and start counting down.
                        mMsgCodeBtn.setEnabled(false);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());

        ApiObserver<Long> observer = new ApiObserver<Long>() {

            @Override
            public void onSuccess(Long number) {
                String countdownMsg = String.format("%ss", number);
                mMsgCodeBtn.setText(countdownMsg);
            }

            @Override
            public void onComplete() {
                // Runs after the 0 tick, about 60 seconds after start, re-enabling the button and
                // clearing codeSending.
                mMsgCodeBtn.setEnabled(true);
                mMsgCodeBtn.setText("重新获取");
                codeSending = false;
            }
        };

        observable.subscribeWith(observer);
        subscriptions.add(observer);
    }

    /**
     * Login by phone number and verify code.
     */
    public final void login() {
        // Sends authToken from the last code request with the trimmed phone and code; network work
        // runs on the io scheduler and results return on the main thread for the UI updates below.
        Observable<Boolean> observable = LoginService.getInstance()
                .loginByCode(authToken, mPhoneEdit.getTrimmedString(), mMsgCodeEdit.getTrimmedString())
                .flatMap(new Function<UserModel, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(UserModel userModel) {
                        // A returned user is handed to TokenService.login, whose Boolean is the
                        // result the observer sees.
                        return TokenService.login(userModel);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        ApiObserver<Boolean> observer = new ApiObserver<Boolean>(activity, "登录中...") {
            @Override
            public void onSuccess(Boolean succeed) {
                if (succeed) {
                    // The phone is saved only after a successful login.
                    SessionStore.savePhone(mPhoneEdit.getTrimmedString());
                    // 绑定推送别名
                    UserModel userModel = SessionStore.getUserModel();
                    if (userModel != null && !TextUtils.isEmpty(userModel.getAccountId())) {
                        // The push alias is the account id with hyphens removed, e.g. "ab-12-cd"
                        // becomes "ab12cd"; this is skipped when there is no user or the id is
                        // empty.
                        String alias = userModel.getAccountId().replace("-", "");
                        JPushInterface.setAlias(activity, 0x01, alias);
                        // A stopped push service is resumed after the alias is bound.
                        if (JPushInterface.isPushStopped(activity)) {
                            JPushInterface.resumePush(activity);
                        }
                    }
                    // Called after the session is stored and before MainActivity opens.
                    TokenService.resetAuthApi();
                    // success -> MainActivity
                    LoginActivity.super.getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    navigateTo(MainActivity.class);
                    // Finishing removes the login screen, so going back from MainActivity doesn't
                    // return to it.
                    finish();
                } else {
                    // A false result keeps the entered phone and code for a retry.
                    showToast("登录失败，请重试");
                }
            }
        };

        observable.subscribeWith(observer);
        subscriptions.add(observer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // LoginService is released after the base class's teardown.
        LoginService.getInstance().release();
    }
}
