/*
 * Verifies the user's current phone number by SMS before the number can be changed. A tap on the
 * code button fetches an access token, requests a code for the phone stored in SpUtils, and starts
 * a 60-second countdown. While the countdown runs, the countingDown flag blocks further requests.
 * The code returned by the request is kept in msgCode, and the next button opens
 * ModifyPhoneStep2Activity only when the typed code equals it. All Rx work goes into the base
 * class's subscriptions, so clearing them also stops the countdown.
 */
package com.velnevia.apartment.platform.view.activity

import android.os.Bundle
import android.text.TextUtils
import app.data.ApiObserver
import app.data.RxSchedulers
import app.data.repository.LoginService
import app.data.repository.TokenService
import app.ui.base.BaseCollapsingActivity
import d.o.a.a.util.CommonUtils
import d.o.a.a.util.SpUtils
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.velnevia.apartment.platform.xbzg.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_modify_phone_step1.*
import java.util.concurrent.TimeUnit

/**
 * 决定是否要换绑，先验证原手机号。
 *
 */
class ModifyPhoneStep1Activity : BaseCollapsingActivity() {
    /**
     * True while the resend countdown runs; the click filter in onCreate drops taps while it is
     * set, and both completion and request failure reset it.
     */
    private var countingDown = false
    private var msgCode: String? = null
    private var authToken:String?=null

    override fun getTouchIgnoredIds(): IntArray {
        return intArrayOf(R.id.mMsgCodeEdit)
    }


    /**
     * Ticks start at once, and take(61) maps 0..60 to 60..0, so the button shows 60s down to 0s
     * before onCompleted re-enables it with the retry text.
     */
    private fun startCountdown() {
        countingDown = true

        val second = 60
        subscriptions.add(Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(second + 1L)
                .map { aLong -> second - aLong }
                .doOnSubscribe { mMsgCodeBtn.isEnabled = false }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiObserver<Long>() {
                    override fun onNext(t: Long) {
                        mMsgCodeBtn.text = "${t}s"
                    }

                    override fun onCompleted() {
                        mMsgCodeBtn.isEnabled = true
                        mMsgCodeBtn.text = "重新获取"
                        countingDown = false
                    }
                }))
    }

    private fun requestMsgCode() {
        // The token is fetched first and flatMapped into the code request, so the request carries
        // the token just obtained.
        val codeRequest = TokenService.getAccessToken()
                .flatMap { authorization ->
                    this@ModifyPhoneStep1Activity.authToken=authorization
                    LoginService.getInstance().requestVerifyCode(SpUtils.getString(getString(R.string.key_phone),""), authorization)
                }
                .compose(RxSchedulers.apply())

        // The countdown starts on subscribe, before any response arrives, so the button is locked
        // even while the request is pending.
        subscriptions.add(object : ApiObserver<String>(this@ModifyPhoneStep1Activity) {
            override fun onNext(msgCode: String) {
                this@ModifyPhoneStep1Activity.msgCode = msgCode
                showToast("验证码已发送，请注意查收")
            }

            override fun onSubscribe() {
                super.onSubscribe()
                startCountdown()
            }

            override fun onError(msg: String) {
                super.onError(msg)
                mMsgCodeBtn.isEnabled = true
                mMsgCodeBtn.text = "重新获取"
                // Clearing subscriptions disposes the countdown started in onSubscribe, so the
                // button keeps the retry text instead of ticking on.
                subscriptions.clear()
                countingDown = false
            }

        }.also { codeRequest.subscribeWith(it) })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_modify_phone_step1)
        setTitle("修改手机号码")
        val phone= SpUtils.getString(getString(R.string.key_phone),"")
        // Only an 11-character number is masked; for example 13812345678 shows as 138****5678, and
        // anything else leaves the text as the layout set it.
        if (!TextUtils.isEmpty(phone)&&phone.length==11) {
            mPhoneText.text="${phone.substring(0,3)}****${phone.substring(7,11)}"
        }

        RxView.clicks(mMsgCodeBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .filter { !countingDown }
                .subscribe {
                    mMsgCodeEdit.setText("")
                    requestMsgCode()
                }

        RxTextView.textChanges(mMsgCodeEdit)
                .map { ch -> ch.length >= 6 }
                .subscribe { enabled -> mNextBtn.isEnabled = enabled }

        RxView.clicks(mNextBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    CommonUtils.hideKeyboard(this)

                    val code = mMsgCodeEdit.trimmedString
                    // msgCode stays null until a request succeeds, so before that no typed code
                    // matches.
                    if (code == msgCode) {
                        launchActivity(ModifyPhoneStep2Activity::class.java)
                    } else {
                        showToast("验证码错误")
                    }
                }
    }

}
