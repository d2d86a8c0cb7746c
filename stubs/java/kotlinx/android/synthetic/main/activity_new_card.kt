/*
 * Stand-in for the view accessors that the kotlin-android-extensions compiler plugin generated from
 * layout/activity_new_card.xml (the plugin no longer runs on a current Kotlin compiler): one property per id.
 */
package kotlinx.android.synthetic.main.activity_new_card

import android.app.Activity
import android.widget.Button
import android.widget.TextView
import com.xw.repo.XEditText
import com.velnevia.apartment.platform.xbzg.R

val Activity.mCardNumberEdit: XEditText get() = findViewById(R.id.mCardNumberEdit)
val Activity.mCardTypeText: TextView get() = findViewById(R.id.mCardTypeText)
val Activity.mAddCardBtn: Button get() = findViewById(R.id.mAddCardBtn)
