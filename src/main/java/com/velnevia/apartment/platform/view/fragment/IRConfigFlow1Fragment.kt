/*
 * Draws the first step of the infrared pairing flow. The screen shows an animated GIF and two
 * instruction lines with parts of their text coloured colorPrimary. Its button advances the flow
 * by calling selectStep(1) on the host activity. throttleFirst lets the first tap through and
 * drops further taps for one second. The host must be an IRConfigFlowActivity, or the cast in the
 * click handler throws.
 */
package com.velnevia.apartment.platform.view.fragment

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatImageView
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bumptech.glide.Glide
import com.velnevia.apartment.platform.view.activity.infrared.IRConfigFlowActivity
import com.velnevia.apartment.platform.view.fragment.base.BaseFragment
import com.velnevia.apartment.platform.xbzg.R
import rx.bind.view.ViewClicks
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class IRConfigFlow1Fragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_ir_config_flow1, container, false)

        // GIF in ImageView
        val imageView = view.findViewById<AppCompatImageView>(R.id.mFlow1Iv)
        // Glide.with(activity) ties the GIF request to the activity's lifecycle.
        Glide.with(activity).load(R.drawable.gif_ir_box).into(imageView)

        // Stylish the Tv
        val highlightColor1 = ContextCompat.getColor(activity, R.color.colorPrimary)
        var spannable1 = SpannableString("1、请插上红外伴侣，蓝灯亮起后，拔掉重新插上，反复3~5次。")
        // Span ranges are character offsets with an exclusive end, so [10, 15) colours five
        // characters. Editing the text moves the highlighted words, and the offsets must change
        // with it. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge uncoloured.
        spannable1.setSpan(ForegroundColorSpan(highlightColor1), 10, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable1.setSpan(ForegroundColorSpan(highlightColor1), 23, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        view.findViewById<TextView>(R.id.mFlow1Tv1).text = spannable1
        // The variable is reused for the second instruction, which gets its own offsets [6, 10)
        // and [16, 19).
        spannable1 = SpannableString("2、蓝灯变为闪烁绿灯，此时可进入下一步。")
        spannable1.setSpan(ForegroundColorSpan(highlightColor1), 6, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable1.setSpan(ForegroundColorSpan(highlightColor1), 16, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        view.findViewById<TextView>(R.id.mFlow1Tv2).text = spannable1

        // Button Event
        ViewClicks.clicks(view.findViewById<View>(R.id.mFlow1Btn))
                .throttleFirst(1, TimeUnit.SECONDS).subscribe(Consumer<Any> { ((activity) as IRConfigFlowActivity).selectStep(1) })
        // The click subscription lives for as long as the view exists.
        return view
    }

}
