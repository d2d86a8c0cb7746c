/*
 * Shows a one-off tip overlay that is removed when the user taps it. Two optional int arguments
 * give a screen position. That position sets the TipsLayout clip point and places a placeholder
 * view through its end and bottom margins. Taps go through throttleFirst, one per second, and call
 * dismissFragment. The finished flag makes sure the fragment is removed at most once.
 */
package com.velnevia.apartment.platform.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import d.o.a.a.util.CommonUtils
import com.velnevia.apartment.platform.view.fragment.base.BaseFragment
import com.velnevia.apartment.platform.view.widget.TipsLayout
import com.velnevia.apartment.platform.xbzg.R
import rx.bind.view.ViewClicks
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class TipsFragment2 : BaseFragment() {
    private lateinit var mTipsLayout: TipsLayout
    private lateinit var mFakeView: View

    /**
     * Becomes true after the first successful removal.
     */
    private var finished = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_tips2, container, false)
        mTipsLayout = view.findViewById(R.id.tips_layout)
        mFakeView = view.findViewById(R.id.fake_view)
        ViewClicks.clicks(view.findViewById<View>(R.id.tips_layout)).throttleFirst(1, TimeUnit.SECONDS).subscribe(Consumer<Any> { dismissFragment() })
        if (arguments != null) {
            // A missing key defaults to 0.
            val clipLeft = getArguments()!!.getInt("param_1", 0)
            val clipTop = getArguments()!!.getInt("param_2", 0)
            // The clip point is the given position moved 20dp right and 24dp up.
            mTipsLayout.clipLeft = clipLeft + CommonUtils.dp2px(20)
            mTipsLayout.clipTop = clipTop - CommonUtils.dp2px(24)
            val dm = resources.displayMetrics
            val params = mFakeView.layoutParams as ViewGroup.MarginLayoutParams
            // The margin is measured from the right edge. For example, with a width of 1080px,
            // clipLeft 300 and dp2px(104) returning 312, marginEnd is 1080 − 312 − 300 = 468.
            params.marginEnd = dm.widthPixels - CommonUtils.dp2px(24 + 40 + 40) - clipLeft
            // The bottom margin is worked out the same way from the screen height, 64dp and
            // clipTop.
            params.bottomMargin = dm.heightPixels - CommonUtils.dp2px(24 + 40) - clipTop
            mFakeView.layoutParams = params
        }
        return view
    }

    fun dismissFragment(): Boolean {
        if (activity != null && !finished) {
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state.
            activity.supportFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            finished = !finished
            // The call that removes the fragment returns false, and later calls return true. If
            // there is no activity and nothing has been removed, the result is also false.
            return false
        }
        return finished
    }

}
