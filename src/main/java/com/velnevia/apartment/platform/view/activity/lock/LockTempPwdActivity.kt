/*
 * Shows the logs of temporary lock passwords the user has shared, and lets them create new shares
 * over WeChat, QQ or SMS. Log pages come from SmartLockService through loadData. After a page
 * loads, a 61-second countdown refreshes every item and then restarts itself. A share starts in
 * startSharing, goes through a remark dialog (for SMS, also a phone dialog that can be filled from
 * a picked contact), then createSharing, then dispatchShare. After a share succeeds, the page is
 * reset to 1 and the list reloads.
 */
package com.velnevia.apartment.platform.view.activity.lock

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.os.Bundle
import android.provider.ContactsContract
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.DrawableCompat
import android.support.v7.widget.AppCompatTextView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

import com.growingio.android.sdk.instrumentation.Instrumented
import com.jakewharton.rxbinding2.view.RxView
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.Tencent
import com.velnevia.apartment.platform.ApartNativeHelper
import com.velnevia.apartment.platform.data.model.ModelListBridge
import com.velnevia.apartment.platform.data.model.TempPwdSharingFlowModel
import com.velnevia.apartment.platform.data.model.TempPwdSharingLogModel
import com.velnevia.apartment.platform.data.model.TempPwdSharingResult
import com.velnevia.apartment.platform.xbzg.R
import com.xw.repo.XEditText
import com.yanzhenjie.permission.AndPermission

import app.data.ApiObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import app.data.repository.SmartLockService
import d.o.a.a.util.CommonUtils
import d.o.a.a.util.StatusBarUtils
import app.ui.base.CollapsingToolbarActivity
import app.platform.adapter.TempPwdLogAdapter
import app.widget.dialog.FullWidthDialog

import io.reactivex.Observable
import io.reactivex.functions.Function

import java.util.concurrent.TimeUnit

@Instrumented
class LockTempPwdActivity : CollapsingToolbarActivity() {
    /**
     * Assigned in onCreate before the first loadData call; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: TempPwdLogAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "临时密码"
        StatusBarUtils.setStatusBarStyle(this, true, false)
        collapsingToolbar.setCollapsedTitleTextColor(Color.WHITE)
        collapsingToolbar.setExpandedTitleColor(Color.WHITE)
        toolbar.navigationIcon?.let { icon -> DrawableCompat.setTint(icon, Color.WHITE) }
        appBarLayout.background = ContextCompat.getDrawable(this, R.color.colorPrimary)
        // Inserts a status-bar-high view in the primary colour at index 0 of the content
        // FrameLayout, so it sits beneath the other children and fills the area behind the status
        // bar.
        val toolbarContainer = View(this)
        toolbarContainer.setBackgroundResource(R.color.colorPrimary)
        val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.getStatusBarHeight())
        findViewById<FrameLayout>(android.R.id.content).addView(toolbarContainer, 0, lp)

        // The adapter must be attached before setupLoadMore and loadData, because loadData's
        // callbacks write into it.
        mAdapter = TempPwdLogAdapter()
        recyclerView.adapter = mAdapter
        setupLoadMore()
        loadData()
    }

    override fun loadData() {
        super.loadData()
        // Requests the current page with 10 logs per page.
        val logsApi = SmartLockService.getInstance().getSharingLogs(page, 10)
        val observer = object : ApiObserver<ModelListBridge<TempPwdSharingLogModel>>(this@LockTempPwdActivity, CollapsingToolbarActivity.toolbarTopMargin) {
            override fun onNext(listBridge: ModelListBridge<TempPwdSharingLogModel>) {
                // Load more stays on only while pages remain: page 2 of 3 enables it, page 3 of 3
                // disables it; a null pageInfo leaves the flag unchanged.
                listBridge.pageInfo?.let { pi -> loadMoreEnabled = pi.page < pi.totalPage }
                // The first page replaces the adapter's items; later pages are appended.
                if (isFirstPage) mAdapter.setItems(listBridge.data) else mAdapter.addItems(listBridge.data)
                // 开启定时器，定时刷新状态
                if (mAdapter.itemCount > 1) startCountdown()
            }

            override fun onRetry() {
                startRefresh()
            }

            override fun onFinish() {
                finishLoading()
            }
        }
        // The observer is also added to subscriptions, as every request in this class is.
        logsApi.subscribe(observer)
        subscriptions.add(observer)
    }

    fun startCountdown() {
        // interval(0, 1s) emits at once and then every second; take(61) gives ticks 0..60, which
        // CountdownMapper turns into 60..0.
        val countdown = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(60 + 1)
                .map(CountdownMapper(60))
                .observeOn(AndroidSchedulers.mainThread())
        val observer = object : ApiObserver<Long>() {
            // Once all 61 ticks have been emitted, each item recomputes its state and the list
            // redraws. The countdown then starts again, so the refresh repeats about once a
            // minute.
            override fun onComplete() {
                mAdapter.items.forEach { it.refreshData() }
                mAdapter.notifyDataSetChanged()
                startCountdown()
            }
        }
        countdown.subscribe(observer)
        subscriptions.add(observer)
    }

    /**
     * Builds the SMS share dialog, which has both a phone field and a contact picker. remark and
     * phone are prefilled only when they are non-empty, as they are after a contact has been
     * picked.
     */
    fun showShareDialog(remark: String?, phone: String?) {
        val dialog = FullWidthDialog(this, true)
        val contentView = layoutInflater.inflate(R.layout.layout_dialog_share_temp_pwd, null)
        val contactPicker = contentView.findViewById<View>(R.id.dialog_pick_contact_img)
        val remarkEdit = contentView.findViewById<XEditText>(R.id.dialog_remark_edit)
        val phoneEdit = contentView.findViewById<XEditText>(R.id.dialog_phone_edit)
        contactPicker.visibility = View.VISIBLE
        phoneEdit.visibility = View.VISIBLE
        if (!remark.isNullOrEmpty()) remarkEdit.setTextToSeparate(remark)
        if (!phone.isNullOrEmpty()) phoneEdit.setTextToSeparate(phone)
        // throttleFirst keeps only the first tap in each second. Picking a contact closes this
        // dialog, and onActivityResult or the permission callbacks open a new one.
        RxView.clicks(contactPicker)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe { dialog.dismiss(); requestContactPermission() }
        RxView.clicks(contentView.findViewById<View>(R.id.dialog_confirm_btn))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    val remarkText = remarkEdit.trimmedString
                    val phoneText = phoneEdit.trimmedString
                    // The checks run in order: empty remark, then empty phone, then phone format.
                    // The request is sent only when all three pass.
                    if (remarkText.isEmpty()) showToast("请输入备注")
                    else if (phoneText.isEmpty()) showToast("请输入手机号码")
                    else if (!CommonUtils.isPhoneNumber(phoneText)) showToast("手机号码格式有误，请检查")
                    else {
                        dialog.dismiss()
                        val observer = object : ApiObserver<TempPwdSharingResult>(activity) {
                            override fun onNext(result: TempPwdSharingResult) {
                                // Type 3 falls into dispatchShare's else branch, which only shows
                                // a toast, so the result object passed here is not read.
                                dispatchShare(3, TempPwdSharingResult())
                                // Resets paging to 1 before reloading, so the new share shows up
                                // in a fresh list.
                                page = 1
                                loadData()
                            }
                        }
                        SmartLockService.getInstance().createSharing(3, remarkText, phoneText)
                                .subscribe(observer)
                        subscriptions.add(observer)
                    }
                }

        dialog.setContentView(contentView)
        dialog.show()
    }

    fun startSharing(type: Int) {
        // Any type other than 3 gets a remark-only dialog, and no phone number is sent with the
        // request.
        if (type == 3) {    // 短信分享，可以读取联系人
            showShareDialog(null, null)
        } else {
            val dialog = FullWidthDialog(this, true)
            val contentView = layoutInflater.inflate(R.layout.layout_dialog_share_temp_pwd, null)
            val remarkEdit = contentView.findViewById<XEditText>(R.id.dialog_remark_edit)
            RxView.clicks(contentView.findViewById<View>(R.id.dialog_confirm_btn))
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe {
                        dialog.dismiss()
                        val sharingApi = SmartLockService.getInstance().createSharing(type, remarkEdit.trimmedString, null)
                        val observer = object : ApiObserver<TempPwdSharingResult>(activity) {
                            override fun onNext(result: TempPwdSharingResult) {
                                // Types 1 and 2 pass the server's title, url and content on to the
                                // WeChat or QQ share.
                                dispatchShare(type, result)
                                page = 1
                                loadData()
                            }
                        }
                        sharingApi.subscribe(observer)
                        subscriptions.add(observer)
                    }
            dialog.setContentView(contentView)
            dialog.show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 34：选择联系人的请求码
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == 34) {
            // A null data URI means nothing picked; the result is ignored.
            data.data?.let {
                var contactName = ""
                var contactPhone = ""
                var phoneCursor: Cursor? = null
                var cursor: Cursor? = null

                try {
                    cursor = contentResolver.query(it, arrayOf(ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER,
                            ContactsContract.Contacts.DISPLAY_NAME), null, null, null)
                    // An empty or null contact cursor is handled like a missing permission: a
                    // toast appears, the manual dialog opens, and the method returns. The finally
                    // block still closes the cursors.
                    if (cursor != null && cursor.moveToFirst()) {
                        contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                        val contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID))
                        val hasPhone = cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.HAS_PHONE_NUMBER))
                        if (hasPhone > 0) {
                            // Looks up phone rows by contact id; HAS_PHONE_NUMBER of 0 skips the
                            // query and leaves contactPhone empty.
                            phoneCursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null)
                            // Each row overwrites contactPhone, so a contact with several numbers
                            // ends up with the last row's number.
                            while (phoneCursor!!.moveToNext()) {
                                contactPhone = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                            }
                        }
                    } else {
                        showToast("未授予获取联系人权限，请手动输入接收人手机号码")
                        showShareDialog(null, null)
                        return
                    }
                } catch (e: Exception) {
                    // Any exception here leaves contactPhone as it was, usually empty, and the
                    // length check below then sends the user to manual input.
                    e.printStackTrace()
                } finally {
                    cursor?.close()
                    phoneCursor?.close()
                }

                // This counts the raw length, spaces and signs included, so a number with fewer
                // than 11 characters is rejected before its digits are extracted.
                if (contactPhone.isEmpty() || contactPhone.length < 11) {
                    showToast("无效手机号码，请手动输入")
                    showShareDialog(null, null)
                    return
                }

                // 从号码末尾取最多 11 位数字
                val sb = StringBuilder()
                // Scans from the end and prepends digits until 11 are collected. For example, "+86
                // 139 1234 5678" yields "13912345678", and the loop stops before it reaches the
                // 86.
                var index = contactPhone.length - 1
                while (index >= 0) {
                    val c = contactPhone[index]
                    if (c.isDigit()) sb.insert(0, c)
                    if (sb.length == 11) break
                    --index
                }

                contactPhone = sb.toString()
                // A string with fewer than 11 digits, or digits that fail isPhoneNumber, reopens
                // the dialog empty; otherwise it opens with the contact's name as remark and the
                // number.
                if (contactPhone.isEmpty() || !CommonUtils.isPhoneNumber(contactPhone)) {
                    showToast("无效手机号码，请手动输入")
                    showShareDialog(null, null)
                } else
                    showShareDialog(contactName, contactPhone)
            }
        }
    }

    /**
     * On grant, opens the contacts picker with request code 34, which onActivityResult handles. On
     * denial, the manual-entry fallback appears only when the permission is permanently denied.
     */
    fun requestContactPermission() {
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.READ_CONTACTS)
                .onGranted { _ ->
                    startActivityForResult(Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 34)
                }
                .onDenied { permissions ->
                    if (AndPermission.hasAlwaysDeniedPermission(this, permissions)) {
                        showToast("已拒绝读取联系人权限，请手动输入接收人手机号码")
                        showShareDialog(null, null)
                    }
                }
                .rationale { _, _, _ ->
                    if (AndPermission.hasPermissions(this, Manifest.permission.READ_CONTACTS))
                        return@rationale
                    showToast("已拒绝读取联系人权限，请手动输入接收人手机号码")
                    showShareDialog(null, null)
                }
                .start()
    }

    /**
     * Type 1 goes to WeChat and type 2 to QQ. Any other type, such as 3 for SMS, only shows a
     * toast, because the message is sent by the server.
     */
    fun dispatchShare(type: Int, result: TempPwdSharingResult) {
        when (type) {
            1 -> shareToWeChat(result)
            2 -> shareToQQ(result)
            else -> showToast("系统正在向接收人发送短信")
        }
    }

    fun shareToWeChat(result: TempPwdSharingResult) {
        val webpage = WXWebpageObject()
        webpage.webpageUrl = result.url
        val msg = WXMediaMessage(webpage).apply {
            title = result.title
            description = result.content
        }
        val req = SendMessageToWX.Req().apply {
            // The timestamp suffix gives each request its own transaction string.
            transaction = "text" + System.currentTimeMillis()
            message = msg
            // WXSceneSession sends the page to a chat rather than to the timeline.
            scene = SendMessageToWX.Req.WXSceneSession
        }
        WXAPIFactory.createWXAPI(activity, ApartNativeHelper.getWeiXinAppId()).sendReq(req)
    }

    fun shareToQQ(result: TempPwdSharingResult) {
        val params = Bundle()
        // Puts title, link and summary in a Bundle under string keys for Tencent.shareToQQ. If
        // createInstance returns null, the safe call skips the share.
        params.putInt("req_type", 1)
        params.putString("title", result.title)
        params.putString("targetUrl", result.url)
        params.putString("summary", result.content)
        Tencent.createInstance(ApartNativeHelper.getQQAppId(), applicationContext)?.shareToQQ(this, params, null)
    }

    /**
     * Loads the steps a shared password went through for one log. An empty list shows no dialog.
     */
    fun showFlowDialog(logId: String) {
        val observer = object : ApiObserver<List<TempPwdSharingFlowModel>>(activity) {
            @SuppressLint("SetTextI18n")
            override fun onNext(data: List<TempPwdSharingFlowModel>) {
                if (data.isEmpty()) return
                val dialog = FullWidthDialog(activity)
                val contentView = layoutInflater.inflate(R.layout.layout_dialog_share_temp_pwd_flow, null) as LinearLayout
                var index = 0
                for (item in data) {
                    val itemView = layoutInflater.inflate(R.layout.item_share_temp_pwd_flow, contentView, false)
                    // index++ reads the old value, so only the first row hides its upper
                    // connector. Afterwards index equals position + 1, so only the last row hides
                    // the lower one. With 3 rows, line1 is hidden on row 1 and line2 on row 3.
                    itemView.findViewById<View>(R.id.temp_line1).visibility = if (index++ == 0) View.INVISIBLE else View.VISIBLE
                    itemView.findViewById<View>(R.id.temp_line2).visibility = if (index == data.size) View.INVISIBLE else View.VISIBLE
                    itemView.findViewById<TextView>(R.id.temp_time_text).text = item.getTimeTrimmed()
                    itemView.findViewById<AppCompatTextView>(R.id.temp_stage_text).text = item.remark
                    contentView.addView(itemView)
                }
                // Adds a 24dp spacer after the last row.
                contentView.addView(Space(activity), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dp2px(24)))
                RxView.clicks(contentView.findViewById<View>(R.id.dialog_dismiss_img))
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .subscribe { dialog.dismiss() }
                dialog.setContentView(contentView)
                // Touching outside does not close the dialog; the dismiss image is the way out.
                dialog.setCanceledOnTouchOutside(false)
                dialog.show()
            }
        }
        SmartLockService.getInstance().getSharingFlows(logId)
                .subscribe(observer)
        subscriptions.add(observer)
    }

    /**
     * Turns a tick count into the seconds left: with total 60, tick 0 maps to 60 and tick 60 maps
     * to 0.
     */
    private class CountdownMapper constructor(private val total: Int) : Function<Long, Long> {
        override fun apply(aLong: Long): Long = total - aLong
    }

}
