/*
 * Drives an infrared remote screen: it loads IR data, then restores the saved remote state into
 * the views, and each control press updates that state and sends it. onCreate fills the weather
 * labels and calls loadIrData. Only if that succeeds does loadRemoteParams create remoteParams and
 * reveal the content layout. Every click handler and the slider listener follows the same order:
 * set mode to tag the changed control, edit remoteParams, mirror the change in the views, then
 * call sendIrCommand. sendIrCommand transmits through dalronexIR and writes the state back for the
 * next open.
 */
package com.velnevia.apartment.platform.view.activity.infrared

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.google.gson.Gson
import com.jakewharton.rxbinding2.view.RxView
import com.dalronex.deviceInfo.Slave
import com.dalronex.sdk.DalronexDevice
import com.dalronex.sdk.DalronexIR
import com.velnevia.apartment.platform.data.model.RemoteParams
import com.velnevia.apartment.platform.data.model.WeatherModel
import com.velnevia.apartment.platform.view.widget.VerticalSlidingView
import com.velnevia.apartment.platform.xbzg.R
import d.o.a.a.util.SpUtils
import d.o.a.a.util.StatusBarUtils
import d.o.a.a.storage.SlaveManager
import app.data.ApiObserver
import app.data.RxSchedulers
import app.ui.base.BaseNavActivity
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_ir_control.*
import java.util.Locale
import java.util.concurrent.TimeUnit

class IRControlActivity : BaseNavActivity() {
    /**
     * Target device for every send: the first entry of the slave list loaded in loadIrData.
     */
    private var slave: Slave? = null
    private var dalronexIR: DalronexIR? = null
    /**
     * Shared remote state. It stays null until loadRemoteParams runs; after that every handler
     * edits it and sendIrCommand persists it.
     */
    private var remoteParams: RemoteParams? = null
    /**
     * Tags which control changed in the next send, as set by the handlers below: 0 on/off, 1
     * cold/heat, 2 temperature, 3 wind level, 4 wind mode. It starts at 2.
     */
    private var mode = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ir_control)
        StatusBarUtils.setStatusBarStyle(this, true, false)
        adjustNavButtonMargin()
        setNavButtonTint(Color.WHITE)
        setupClickListeners()
        // With no saved weather this is null. Gson returns null for null input, so the three
        // labels keep their layout text.
        val weatherJson = SpUtils.getString(R.string.key_weather, null)
        val weatherModel = Gson().fromJson(weatherJson, WeatherModel::class.java)
        if (weatherModel != null) {
            mCityTv.text = String.format(Locale.CHINA, "城市 %s", weatherModel.city)
            mTempTv.text = String.format(Locale.CHINA, "温度 %s", weatherModel.temperatureDegree)
            mAqiTv.text = String.format(Locale.CHINA, "空气质量 %s", weatherModel.aqiDescription)
        }
        // Content stays hidden until this load succeeds, because only loadRemoteParams makes
        // mContentLayout visible.
        loadIrData()
    }

    private fun setupClickListeners() {
        // throttleFirst passes the first click and drops further clicks on the same button for one
        // second, so rapid taps produce a single send.
        RxView.clicks(mOnBtn).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            // The enable and dim swap runs only on an off-to-on change; switchOn is still set to
            // true and sent afterwards in either case.
            if (!remoteParams!!.switchOn) {
                mVerticalSlidingView.open()
                mWindMode1Tv.isEnabled = true
                mWindMode2Tv.isEnabled = true
                mWindMode3Tv.isEnabled = true
                mWindLevel1Tv.isEnabled = true
                mWindLevel2Tv.isEnabled = true
                mWindLevel3Tv.isEnabled = true
                mOffBtn.isEnabled = true
                mColdModeBtn.isEnabled = true
                mHeatModeBtn.isEnabled = true
                mOnBtn.isEnabled = false
                mOnBtn.alpha = 0.5f
                mWeatherGroup.alpha = 1f
                mWindModeGroup.alpha = 1f
                mWindLevelGroup.alpha = 1f
                mOffBtn.alpha = 1f
                mColdModeBtn.alpha = 1f
                mHeatModeBtn.alpha = 1f
            }
            mode = 0
            remoteParams!!.switchOn = true
            sendIrCommand()
        }
        RxView.clicks(mOffBtn).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            // Mirror of the on handler: controls are disabled and dimmed only on an on-to-off
            // change, while the off command is sent regardless.
            if (remoteParams!!.switchOn) {
                mVerticalSlidingView.close()
                mWindMode1Tv.isEnabled = false
                mWindMode2Tv.isEnabled = false
                mWindMode3Tv.isEnabled = false
                mWindLevel1Tv.isEnabled = false
                mWindLevel2Tv.isEnabled = false
                mWindLevel3Tv.isEnabled = false
                mOffBtn.isEnabled = false
                mColdModeBtn.isEnabled = false
                mHeatModeBtn.isEnabled = false
                mOnBtn.isEnabled = true
                mOnBtn.alpha = 1f
                mWeatherGroup.alpha = 0.5f
                mWindModeGroup.alpha = 0.5f
                mWindLevelGroup.alpha = 0.5f
                mOffBtn.alpha = 0.5f
                mColdModeBtn.alpha = 0.5f
                mHeatModeBtn.alpha = 0.5f
            }
            mode = 0
            remoteParams!!.switchOn = false
            sendIrCommand()
        }
        // Cold and heat both use mode 1 and differ only in isHeatMode, which is also pushed into
        // the slider view.
        RxView.clicks(mColdModeBtn).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            mode = 1
            remoteParams!!.isHeatMode = false
            mVerticalSlidingView.heatMode = false
            sendIrCommand()
        }
        RxView.clicks(mHeatModeBtn).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            mode = 1
            remoteParams!!.isHeatMode = true
            mVerticalSlidingView.heatMode = true
            sendIrCommand()
        }
        // The three wind mode flags act as a radio group: each handler sets exactly one flag and
        // its checked view true and clears the other two.
        RxView.clicks(mWindMode1Tv).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            mode = 4
            remoteParams!!.isWindMode1 = true
            remoteParams!!.isWindMode2 = false
            remoteParams!!.isWindMode3 = false
            mWindMode1Tv.isChecked = true
            mWindMode2Tv.isChecked = false
            mWindMode3Tv.isChecked = false
            sendIrCommand()
        }
        RxView.clicks(mWindMode2Tv).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            mode = 4
            remoteParams!!.isWindMode1 = false
            remoteParams!!.isWindMode2 = true
            remoteParams!!.isWindMode3 = false
            mWindMode1Tv.isChecked = false
            mWindMode2Tv.isChecked = true
            mWindMode3Tv.isChecked = false
            sendIrCommand()
        }
        RxView.clicks(mWindMode3Tv).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            mode = 4
            remoteParams!!.isWindMode1 = false
            remoteParams!!.isWindMode2 = false
            remoteParams!!.isWindMode3 = true
            mWindMode1Tv.isChecked = false
            mWindMode2Tv.isChecked = false
            mWindMode3Tv.isChecked = true
            sendIrCommand()
        }

        // Wind levels follow the same one-of-three pattern as wind modes, but they send with mode
        // 3.
        RxView.clicks(mWindLevel1Tv).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            mode = 3
            remoteParams!!.isWindLevel1 = true
            remoteParams!!.isWindLevel2 = false
            remoteParams!!.isWindLevel3 = false
            mWindLevel1Tv.isChecked = true
            mWindLevel2Tv.isChecked = false
            mWindLevel3Tv.isChecked = false
            sendIrCommand()
        }
        RxView.clicks(mWindLevel2Tv).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            mode = 3
            remoteParams!!.isWindLevel1 = false
            remoteParams!!.isWindLevel2 = true
            remoteParams!!.isWindLevel3 = false
            mWindLevel1Tv.isChecked = false
            mWindLevel2Tv.isChecked = true
            mWindLevel3Tv.isChecked = false
            sendIrCommand()
        }
        RxView.clicks(mWindLevel3Tv).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            mode = 3
            remoteParams!!.isWindLevel1 = false
            remoteParams!!.isWindLevel2 = false
            remoteParams!!.isWindLevel3 = true
            mWindLevel1Tv.isChecked = false
            mWindLevel2Tv.isChecked = false
            mWindLevel3Tv.isChecked = true
            sendIrCommand()
        }

        // The slider reports the chosen temperature; it is stored as is, and sendIrCommand applies
        // the offset when sending.
        mVerticalSlidingView.setOnSlideListener(object : VerticalSlidingView.OnSlideListener {
            override fun onTemperatureSelected(temperature: Int) {
                mode = 2
                remoteParams!!.temperature = temperature
                sendIrCommand()
            }
        })
    }

    /**
     * Restores remoteParams from storage and syncs every control to it. Runs once, after IR data
     * has loaded.
     */
    private fun loadRemoteParams() {
        val str = SpUtils.getString(R.string.key_remote_params, null)
        // Parsing is skipped for a null or empty string, and the fallback below builds defaults if
        // parsing gives null.
        if (!TextUtils.isEmpty(str)) {
            remoteParams = Gson().fromJson(str, RemoteParams::class.java)
        }
        if (remoteParams == null) {
            remoteParams = RemoteParams()
        }
        // Off state: the slider keeps the stored temperature, every control except the on button
        // is disabled, and the views are dimmed to half alpha.
        if (!remoteParams!!.switchOn) {
            mVerticalSlidingView.setPreTemperature(remoteParams!!.temperature)
            mWindMode1Tv.isEnabled = false
            mWindMode2Tv.isEnabled = false
            mWindMode3Tv.isEnabled = false
            mWindLevel1Tv.isEnabled = false
            mWindLevel2Tv.isEnabled = false
            mWindLevel3Tv.isEnabled = false
            mOffBtn.isEnabled = false
            mColdModeBtn.isEnabled = false
            mHeatModeBtn.isEnabled = false
            mOnBtn.isEnabled = true
            mOnBtn.alpha = 1f
            mVerticalSlidingView.alpha = 0.5f
            mWeatherGroup.alpha = 0.5f
            mWindModeGroup.alpha = 0.5f
            mWindLevelGroup.alpha = 0.5f
            mOffBtn.alpha = 0.5f
            mColdModeBtn.alpha = 0.5f
            mHeatModeBtn.alpha = 0.5f
        } else if (!TextUtils.isEmpty(str)) {
            mOnBtn.isEnabled = false
            mOnBtn.alpha = 0.5f
        }

        // Both branches end here, so the slider and all six checked views always reflect
        // remoteParams, whether it was loaded or defaulted.
        mVerticalSlidingView.temperature = remoteParams!!.temperature
        mVerticalSlidingView.setOn(remoteParams!!.switchOn)
        mVerticalSlidingView.heatMode = remoteParams!!.isHeatMode

        mWindMode1Tv.isChecked = remoteParams!!.isWindMode1
        mWindMode2Tv.isChecked = remoteParams!!.isWindMode2
        mWindMode3Tv.isChecked = remoteParams!!.isWindMode3

        mWindLevel1Tv.isChecked = remoteParams!!.isWindLevel1
        mWindLevel2Tv.isChecked = remoteParams!!.isWindLevel2
        mWindLevel3Tv.isChecked = remoteParams!!.isWindLevel3

        mContentLayout.visibility = View.VISIBLE
    }

    private fun loadIrData() {
        Observable.just("")
                .map { _ ->
                    slave = SlaveManager.getInstance().loadSlaves(activity)[0] as Slave
                    dalronexIR = DalronexDevice.getInstance().dalronexIR
                    // Looks up the stored IR code set by a fixed key; null means no entry was
                    // found, and the screen then closes.
                    val data = DalronexDevice.getInstance().dalronexIRDatabase.getIRData("85511c597abb2b47300d83a208dea59d")
                    if (data != null) {
                        dalronexIR!!.load(data)
                        return@map true
                    }
                    return@map false
                }
                .compose(RxSchedulers.apply())
                .subscribe(object : ApiObserver<Boolean>(activity, true) {
                    // true continues to loadRemoteParams; false shows a toast and closes the
                    // activity, so the controls never appear without IR data.
                    override fun onResult(success: Boolean) {
                        if (success) {
                            loadRemoteParams()
                        } else {
                            showToast("加载遥控器数据失败")
                            finish()
                        }
                    }
                })
    }

    /**
     * Sends the full current state, not just the changed field, with mode marking which key
     * changed. The state is saved even when dalronexIR is null or send throws, so the screen reopens
     * with the last selected values.
     */
    private fun sendIrCommand() {
        // The try covers only the send, so the save below runs whether the send succeeds or
        // throws.
        try {
            // Example: a temperature of 26 goes out as 10. The opcode getters on remoteParams
            // supply the other values from its current flags.
            if (dalronexIR != null) {
                // temperature is sent as an offset from 16
                dalronexIR!!.send(slave, remoteParams!!.switchOpsCode,
                        remoteParams!!.heatModeOpsCode,
                        remoteParams!!.temperature - 16,
                        remoteParams!!.windLevelOpsCode,
                        remoteParams!!.windModeOpsCode, mode)
            }
        } catch (e: Exception) {
            showToast("初始化失败，请退出界面重试")
        }

        // The key matches the one loadRemoteParams reads, so the next open restores the state
        // written here.
        SpUtils.putString(R.string.key_remote_params, Gson().toJson(remoteParams!!))
    }
}
