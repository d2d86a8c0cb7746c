/*
 * Collects a new door card's type and number and passes the number on to LockEditCardActivity. The
 * type is picked from a bottom sheet offering access card and bank card, and its display text is
 * kept in cardType. The add button is enabled only when a type is chosen and the trimmed number is
 * non-empty. That check runs on every text change and after every pick, since either step can be
 * the one that completes the pair.
 */
package com.velnevia.apartment.platform.view.activity.lock

import android.os.Bundle
import android.text.TextUtils
import app.ui.base.BaseCollapsingActivity
import app.ui.bottomsheet.ListBottomSheet
import app.ui.bottomsheet.SelectableItem
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.velnevia.apartment.platform.xbzg.R
import kotlinx.android.synthetic.main.activity_new_card.*
import java.util.concurrent.TimeUnit

class LockNewCardActivity : BaseCollapsingActivity() {
    /**
     * Both card types are singleton objects whose only data is their display label.
     */
    private object BankCardType : SelectableItem {
        override fun displayString(): String = "银行卡"
    }

    private object AccessCardType : SelectableItem {
        override fun displayString(): String = "门禁卡"
    }

    /**
     * Empty until the picker is used; it then holds the chosen item's display string, and the
     * add-button checks test it for emptiness.
     */
    private var cardType: String = ""

    override fun getTouchIgnoredIds(): IntArray {
        return intArrayOf(R.id.mCardNumberEdit)
    }

    private fun showCardTypePicker() {
        ListBottomSheet.Builder().also { b ->
            b.context = this@LockNewCardActivity
            b.items = ArrayList<SelectableItem>().also {
                it.add(AccessCardType)
                it.add(BankCardType)
            }
            b.title = "选择卡片类型"
            b.listener = object : ListBottomSheet.OnItemSelectListener {
                override fun onItemSelected(selectItem: SelectableItem) {
                    val type = selectItem.displayString()
                    mCardTypeText.text = type
                    cardType = type
                    mAddCardBtn.isEnabled = mCardNumberEdit.trimmedString.isNotEmpty()
                }
            }
        }.show()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_card)
        setTitle("添加门卡")

        RxTextView.textChanges(mCardNumberEdit)
                .subscribe {
                    mAddCardBtn.isEnabled = it.toString().trim().isNotEmpty() && !TextUtils.isEmpty(cardType)
                }

        RxView.clicks(mCardTypeText)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    showCardTypePicker()
                }

        RxView.clicks(mAddCardBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    // Only the trimmed card number goes along as the extra; the chosen type stays
                    // in this activity.
                    this@LockNewCardActivity.launchActivityWithExtras(LockEditCardActivity::class.java,
                            mCardNumberEdit.trimmedString)
                }

    }

}
