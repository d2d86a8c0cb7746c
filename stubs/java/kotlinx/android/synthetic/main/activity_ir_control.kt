/*
 * Stand-in for the view accessors that the kotlin-android-extensions compiler plugin generated from
 * layout/activity_ir_control.xml (the plugin no longer runs on a current Kotlin compiler): one property per id.
 */
package kotlinx.android.synthetic.main.activity_ir_control

import android.app.Activity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.velnevia.apartment.platform.view.widget.VerticalSlidingView
import com.xw.repo.VectorCompatTextView
import com.velnevia.apartment.platform.xbzg.R

/**
 * Each read calls findViewById again, whereas the plugin's generated accessors cache found views
 * per activity; here every access searches the view tree anew.
 */
val Activity.mWeatherGroup: LinearLayout get() = findViewById(R.id.mWeatherGroup)
val Activity.mCityTv: TextView get() = findViewById(R.id.mCityTv)
val Activity.mTempTv: TextView get() = findViewById(R.id.mTempTv)
val Activity.mAqiTv: TextView get() = findViewById(R.id.mAqiTv)
val Activity.mContentLayout: LinearLayout get() = findViewById(R.id.mContentLayout)
val Activity.mVerticalSlidingView: VerticalSlidingView get() = findViewById(R.id.mVerticalSlidingView)
val Activity.mOnBtn: Button get() = findViewById(R.id.mOnBtn)
val Activity.mOffBtn: Button get() = findViewById(R.id.mOffBtn)
val Activity.mColdModeBtn: Button get() = findViewById(R.id.mColdModeBtn)
val Activity.mHeatModeBtn: Button get() = findViewById(R.id.mHeatModeBtn)
val Activity.mWindModeGroup: LinearLayout get() = findViewById(R.id.mWindModeGroup)
val Activity.mWindMode1Tv: VectorCompatTextView get() = findViewById(R.id.mWindMode1Tv)
val Activity.mWindMode2Tv: VectorCompatTextView get() = findViewById(R.id.mWindMode2Tv)
val Activity.mWindMode3Tv: VectorCompatTextView get() = findViewById(R.id.mWindMode3Tv)
val Activity.mWindLevelGroup: LinearLayout get() = findViewById(R.id.mWindLevelGroup)
val Activity.mWindLevel1Tv: VectorCompatTextView get() = findViewById(R.id.mWindLevel1Tv)
val Activity.mWindLevel2Tv: VectorCompatTextView get() = findViewById(R.id.mWindLevel2Tv)
val Activity.mWindLevel3Tv: VectorCompatTextView get() = findViewById(R.id.mWindLevel3Tv)
