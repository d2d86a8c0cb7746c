/*
 * Second step of the infrared pairing flow, which collects the password for the phone's current
 * Wi-Fi network. onCreateView fills the password field from a cached value. onResume reads the
 * connected SSID and BSSID, and clears that cache when the network differs from the one stored in
 * the host's searchParams[0]. A valid tap writes ssid, bssid and password into searchParams slots
 * 0 to 2 and calls goToConnectActivity. onResume runs after onCreateView, so ssid and bssid are
 * filled in before the button can be tapped.
 */
package com.velnevia.apartment.platform.view.fragment

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import d.o.a.a.util.SpUtils
import com.velnevia.apartment.platform.view.activity.infrared.IRConfigFlowActivity
import com.velnevia.apartment.platform.view.fragment.base.BaseFragment
import com.velnevia.apartment.platform.xbzg.R
import com.xw.repo.XEditText
import rx.bind.view.ViewClicks
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class IRConfigFlow2Fragment : BaseFragment() {

    private lateinit var mWifiNameTv: TextView
    private lateinit var mFlow2WifiPwdEt: XEditText

    /**
     * Hold the network read in onResume, with the surrounding quotes removed from ssid.
     */
    private var ssid: String? = null; private var bssid: String? = null

    private var password: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_ir_config_flow2, container, false)

        mWifiNameTv = view.findViewById(R.id.mFlow2WifiNameTv)
        mFlow2WifiPwdEt = view.findViewById(R.id.mFlow2WifiPwdEt)
        ViewClicks.clicks(view.findViewById<View>(R.id.mFlow2Btn))
                .throttleFirst(1, TimeUnit.SECONDS).subscribe(Consumer<Any> {
                    // The trimmed text is checked, so a password that is only spaces counts as
                    // empty.
                    password = mFlow2WifiPwdEt.trimmedString
                    // Check the input is valid
                    if (password.isNullOrEmpty()) {
                        showToast("请输入密码")
                    } else if (password!!.length < 8) {
                        showToast("密码至少为8位")
                    }
                    else {
                        // Load the wifi password to cache
                        SpUtils.putString(R.string.key_wifi_pwd, password)
                        (activity as IRConfigFlowActivity).searchParams[0] = ssid
                        (activity as IRConfigFlowActivity).searchParams[1] = bssid
                        (activity as IRConfigFlowActivity).searchParams[2] = password
                        (activity as IRConfigFlowActivity).goToConnectActivity()
                    }
                })

        // Fill the password from the cache
        val cachedPassword = SpUtils.getString(R.string.key_wifi_pwd, "")
        // The cache holds the last accepted password, or "" after a network change.
        mFlow2WifiPwdEt.setText(Editable.Factory().newEditable(cachedPassword))

        return view
    }

    override fun onResume() {
        super.onResume()

        // Fetch the current wifi name
        val wifiInfo = (activity.applicationContext.getSystemService(Context.
                WIFI_SERVICE) as WifiManager).connectionInfo
        // Remove the quotes
        this.ssid = wifiInfo.ssid
        // WifiManager may report the SSID wrapped in double quotes. For example, "\"Home\""
        // becomes "Home", and a name without quotes stays as it is.
        with(ssid!!) {
            if (startsWith("\"") && get(0) == '\"' && get(this.length -1) == '\"')
                ssid = substring(1, this.length -1)
        }

        this.bssid = wifiInfo.bssid

        // Compare with the old wifi,
        // if not the same then clear the password
        val oldSsid = (activity as IRConfigFlowActivity).searchParams[0]
        // oldSsid is null until the button has stored a network, so on a first visit the cache is
        // kept. After that, moving to a different network wipes both the cache and the field.
        if (oldSsid != null && oldSsid != ssid) {
            SpUtils.putString(R.string.key_wifi_pwd, "")
            mFlow2WifiPwdEt.setTextToSeparate("")
        }

        mWifiNameTv.text = ssid
    }

}
