/*
 * Stand-in for the view accessors that the kotlin-android-extensions compiler plugin generated from
 * layout/activity_modify_phone_step1.xml (the plugin no longer runs on a current Kotlin compiler): one property per id.
 */
package kotlinx.android.synthetic.main.activity_modify_phone_step1

import android.app.Activity
import android.widget.Button
import android.widget.TextView
import com.xw.repo.XEditText
import com.velnevia.apartment.platform.xbzg.R

val Activity.mPhoneText: TextView get() = findViewById(R.id.mPhoneText)
val Activity.mMsgCodeEdit: XEditText get() = findViewById(R.id.mMsgCodeEdit)
val Activity.mMsgCodeBtn: Button get() = findViewById(R.id.mMsgCodeBtn)
val Activity.mNextBtn: Button get() = findViewById(R.id.mNextBtn)
