/*
 * A custom view for picking an air-conditioner temperature from 16 to 30 by dragging up and down a
 * rounded track. It draws a gradient fill below a triangle marker, with the mode label and the
 * value beside it. onMeasure lays out the shared rectangles and indicatorY, and onDraw paints from
 * them. onTouchEvent, setTemperature, setOn and the open/close animation move indicatorY and
 * thumbRect together and then invalidate. The 14 degrees map linearly onto the track height, with
 * 30 at the top, and the chosen value reaches OnSlideListener when a touch ends.
 */
package com.velnevia.apartment.platform.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * 纵向滑动选择空调温度
 */
public class VerticalSlidingView extends View {


    /**
     * Shared by every drawing step; onDraw changes its shader, style, shadow and text size, then
     * sets the text size back to 35sp because onMeasure measures the temperature text with
     * whatever size is current.
     */
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Cached fill gradient; null means createGradient must build it again in the current mode's
     * colours.
     */
    public LinearGradient gradient;
    //橙红: #FFDFB9 -> #FF8787
    public static final int[] heatGradientColors = new int[]{
            Color.parseColor("#FFDFB9"),
            Color.parseColor("#FF8787"),};
    //青黄: #EEF67E - #FFDA83
    public static final int[] coolGradientColors = new int[]{
            Color.parseColor("#EEF67E"),
            Color.parseColor("#FFDA83"),};
    /**
     * Called on ACTION_UP or ACTION_CANCEL; may be null.
     */
    public OnSlideListener slideListener;

    /**
     * Pixel sizes computed once at class load from the system display metrics.
     */
    public static int trackWidth = dpToPx(26);
    public static int thumbHeight = dpToPx(48);
    public static int margin = dpToPx(8);

    public RectF sliderBounds;
    public RectF fillRect;
    public RectF trackRect;

    public Path path;

    /**
     * When false, onMeasure raises the indicator by one margin, and setOn(false) parks it at the
     * 16-degree limit.
     */
    public boolean on = true;
    public int strokeWidth;
    /**
     * The triangle tip, the top of the fill and the centre of the thumb all follow this y.
     */
    public float indicatorY;
    public RectF strokeRect;
    public Rect textBounds;
    private int temperature = 26;
    /**
     * Hit area for starting a drag: the full view width, thumbHeight tall, centred on indicatorY.
     */
    public RectF thumbRect;
    //记录预设温度，打开时动画到该温度
    public int preTemperature = temperature;

    //模式
    private boolean heatMode;

    /**
     * Set once a move lands in thumbRect and held until the touch ends, so the finger may leave
     * the thumb while dragging.
     */
    public boolean dragging = false;

    public String modeLabel = "制冷";

    public VerticalSlidingView(Context context) {
        this(context, null);
    }

    public VerticalSlidingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalSlidingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextSize(spToPx(35));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeCap(Paint.Cap.ROUND);

        textBounds = new Rect();
        path = new Path();
        sliderBounds = new RectF();
        trackRect = new RectF();
        strokeRect = new RectF();
        fillRect = new RectF();
        thumbRect = new RectF();

        // Software layer so the setShadowLayer shadows on the round rects are drawn; on older
        // Android versions, hardware rendering supports shadow layers only for text.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setOnSlideListener(OnSlideListener slideListener) {
        this.slideListener = slideListener;
    }

    /**
     * Builds a new vertical gradient only when recreate is true or none is cached, taking its
     * colours from heatMode at that moment; otherwise the coordinates are ignored and the cached
     * shader is returned.
     */
    public final LinearGradient createGradient(boolean recreate, float x0, float y0, float x1, float y1) {
        if (recreate || gradient == null) {
            gradient = new LinearGradient(x0, y0, x1, y1,
                    heatMode ? heatGradientColors[0] : coolGradientColors[0],
                    heatMode ? heatGradientColors[1] : coolGradientColors[1], Shader.TileMode.CLAMP);
        }
        return gradient;
    }

    /**
     * One degree is a fourteenth of the track height, measured down from the top padding plus four
     * margins, and the cast truncates toward zero. Example: a 280 px track gives 20 px per degree,
     * so 60 px below that origin yields 27, while 290 px below yields 15.5, cast to 15, which
     * onTouchEvent rejects.
     */
    public final int yToTemperature(float y) {
        float degreeHeight = trackRect.height() / 14;
        return (int) (30 - (y - getPaddingTop() - margin * 4) / degreeHeight);
    }

    public int getTemperature() {
        return temperature;
    }

    public String getTemperatureStr() {
        return temperature + "℃";
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.WHITE);
        // Plain white track, drawn before any shader is set.
        canvas.drawRoundRect(trackRect, trackWidth / 2f, trackWidth / 2f,
                paint);
        // The fill runs from the indicator to the track bottom, so a lower temperature shows less
        // colour.
        fillRect.top = indicatorY;
        // Passing false reuses the cached gradient. It spans the whole track, and setHeatMode
        // drops it so that it is rebuilt here in the new colours.
        paint.setShader(createGradient(false, trackRect.centerX(), trackRect.top,
                trackRect.centerX(), trackRect.bottom));
        paint.setShadowLayer(margin / 4, 0, 0,
                Color.argb(45, 0xA0, 0x8F, 0xC3));
        canvas.drawRoundRect(fillRect, trackWidth / 2f, trackWidth / 2f, paint);

        //关闭填充效果
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setShadowLayer(margin / 2, 0, 0,
                Color.argb(45, 0xA0, 0x8F, 0xC3));
        //绘制边框
        canvas.drawRoundRect(strokeRect, thumbHeight / 2f, thumbHeight / 2f,
                paint);
        // Fill style with no shadow for the triangle and text that follow.
        paint.setStyle(Paint.Style.FILL);
        paint.clearShadowLayer();

        // The triangle tip sits one margin right of the slider and points left at indicatorY; its
        // base lies two margins further right and is two margins tall.
        float offsetX = sliderBounds.right + margin;
        //绘制指示标(白)
        path.reset();
        path.moveTo(offsetX, indicatorY);
        path.lineTo(offsetX + 2 * margin, indicatorY - margin);
        path.rLineTo(0, 2 * margin);
        path.close();
        paint.setColor(Color.WHITE);
        canvas.drawPath(path, paint);

        //画模式文字
        paint.setTextSize(spToPx(14));
        paint.setTextAlign(Paint.Align.LEFT);
        // Text starts after the triangle plus a one-margin gap, the same widths reserved in
        // onMeasure.
        offsetX = offsetX + 2 * margin + margin;
        // The label baseline sits half the temperature text's height plus a margin above the
        // indicator, placing the label over the value.
        canvas.drawText(modeLabel, offsetX, indicatorY - textBounds.height() / 2 - margin
                , paint);
        //画温度
        paint.setTextSize(spToPx(35));
        paint.setTextAlign(Paint.Align.CENTER);
        // textBounds holds the 35sp value text, so centring at half its width lines the value's
        // left edge up with the label, and a baseline half its height below indicatorY centres it
        // on the marker.
        offsetX += textBounds.width() / 2;
        canvas.drawText(getTemperatureStr(), offsetX, indicatorY + textBounds.height() / 2,
                paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        String tempStr = getTemperatureStr();
        paint.getTextBounds(tempStr, 0, tempStr.length(), textBounds);
        // Width sums the slider column (margin, thumbHeight, margin), the triangle and gap (three
        // margins), the measured value text and the padding. Example at density 1 with 40 px text:
        // 8 + 48 + 8 + 16 + 8 + 40 = 128 px plus padding. Height is 400dp unless the spec fixes
        // it.
        setMeasuredDimension(
                resolveSize(margin + thumbHeight + margin + 2 * margin + margin + textBounds.width() + getPaddingStart() + getPaddingEnd(), widthMeasureSpec),
                resolveSize(dpToPx(400), heightMeasureSpec));

        float left = getPaddingStart() + margin;
        float top = getPaddingTop() + 2 * margin + dpToPx(2);
        // The bordered slider is thumbHeight wide and reaches down to one margin above the bottom
        // padding.
        sliderBounds.set(left, top, left + thumbHeight,
                getMeasuredHeight() - getPaddingBottom() - margin);

        //轨道
        trackRect.set(sliderBounds.centerX() - trackWidth / 2f, sliderBounds.top + 2 * margin,
                sliderBounds.centerX() + trackWidth / 2f, sliderBounds.bottom - 2 * margin);

        //指示标y
        indicatorY = trackRect.top + trackRect.height() * (30 - temperature) / 14;
        // At 16 the formula gives exactly trackRect.bottom, and raising it one margin matches the
        // bottom limit used by updateThumbPosition, setOn and dragging; the same shift applies
        // whenever the view is off.
        if (!on || temperature == 16) {
            indicatorY -= margin;
        }

        //填充矩形
        fillRect.set(trackRect);
        fillRect.top = indicatorY;

        thumbRect.set(getPaddingStart(), indicatorY - thumbHeight / 2f,
                getMeasuredWidth() - getPaddingEnd(), indicatorY + thumbHeight / 2f);

        // Example at density 1: 48 / 2 - 8 - 2 = 14 px.
        strokeWidth = thumbHeight / 2 - margin - dpToPx(2);
        // A stroke is drawn centred on its path, so insetting by half its width keeps the outer
        // edge on sliderBounds, with 2dp more at top and bottom.
        float strokeWidthOffset = strokeWidth / 2f;
        strokeRect.set(sliderBounds.left + strokeWidthOffset, sliderBounds.top + strokeWidthOffset + dpToPx(2),
                sliderBounds.right - strokeWidthOffset, sliderBounds.bottom - strokeWidthOffset - dpToPx(2));
    }

    @Override
    public void onRestoreInstanceState(Parcelable parcelableState) {
        // Only the Bundle written by onSaveInstanceState is unpacked; any other state goes
        // straight to the superclass.
        if (parcelableState instanceof Bundle) {
            Bundle bundle = (Bundle) parcelableState;
            // Missing keys fall back to 26 degrees and cooling.
            temperature = bundle.getInt("temp", 26);
            heatMode = bundle.getBoolean("model", false);
            // trackRect may still be empty before the first measure, but onMeasure recomputes
            // indicatorY and thumbRect from temperature, so the restored value shows once laid
            // out.
            updateThumbPosition(temperature);
            // A later open() then animates back to the restored value.
            preTemperature = temperature;
            modeLabel = heatMode ? "制热" : "制冷";

            super.onRestoreInstanceState(bundle.getParcelable("saved_state"));
        } else {
            super.onRestoreInstanceState(parcelableState);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // The superclass state is nested under its own key so restore can hand it back unchanged;
        // Android saves view state only for views with an id.
        Parcelable superState = super.onSaveInstanceState();
        Bundle state = new Bundle();
        state.putParcelable("saved_state", superState);
        state.putInt("temp", temperature);
        state.putBoolean("model", heatMode);
        return state;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view never drags and leaves events to the default handling.
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Runs any click listener at each touch down.
                performClick();
                dragging = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                //多点触控忽略
                break;
            case MotionEvent.ACTION_MOVE:
                float touchY = event.getY();
                if (!dragging) {
                    // A touch that starts elsewhere can still begin dragging by moving onto the
                    // thumb.
                    dragging = thumbRect.contains(event.getX(), touchY);
                }
                if (dragging) {
                    // This local shadows the field, which is assigned only once the value is in
                    // range.
                    int temperature = yToTemperature(touchY);
                    // Out-of-range positions are ignored, leaving the indicator and value where
                    // they were.
                    if (temperature < 16 || temperature > 30) {
                        break;
                    }
                    touchY = touchY < trackRect.top ? trackRect.top : touchY;
                    touchY = touchY > trackRect.bottom ? trackRect.bottom : touchY;
                    //边界温度时吸附到轨道端点
                    if (temperature == 30) {
                        touchY = trackRect.top;
                    }
                    // 16 snaps to one margin above the track bottom, the limit updateThumbPosition
                    // also applies.
                    if (temperature == 16) {
                        touchY = trackRect.bottom - margin;
                    }
                    // The hit area follows the finger.
                    thumbRect.top = touchY - thumbHeight / 2f;
                    thumbRect.bottom = touchY + thumbHeight / 2f;
                    this.indicatorY = touchY;

                    //更新温度并重绘
                    this.temperature = temperature;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // 多点触控的时候某一个手指离开屏幕的事件,不作处理
                break;
            case MotionEvent.ACTION_CANCEL:
            // Up and cancel both report the current value, even when no drag happened, and store
            // it as the target of the next open().
            case MotionEvent.ACTION_UP:
                dragging = false;
                if (slideListener != null) {
                    slideListener.onTemperatureSelected(temperature);
                }
                preTemperature = temperature;
                break;
            default:
                break;

        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }


    public boolean getHeatMode() {
        return heatMode;
    }

    public void setHeatMode(boolean heatMode) {
        if (this.heatMode == heatMode) return;
        this.heatMode = heatMode;
        modeLabel = this.heatMode ? "制热" : "制冷";
        //设置渐变
        gradient = null;
        invalidate();
    }

    public void setOn(boolean on) {
        if(this.on == on){
            return;
        }
        this.on = on;
        // Turning off drops the value to 16 at the bottom limit; turning on only re-enables touch
        // and leaves the indicator where it is, and it is open() that animates it back up.
        if (!this.on) {
            temperature = 16;
            indicatorY = trackRect.bottom - margin;
        }
        this.setEnabled(on);
        invalidate();
    }

    /**
     * Sets only the target of the next open(); the indicator does not move.
     */
    public void setPreTemperature(int preTemperature) {
        this.preTemperature = preTemperature;
    }

    /**
     * 设置温度并更新滑块位置
     *
     * @param temperature 假如温度是16，更新滑动块位置到轨道底边界
     */
    public void setTemperature(int temperature) {
        if (this.temperature == temperature) return;

        this.temperature = temperature;
        // Keeps preTemperature in step so that open() returns to this value.
        preTemperature = this.temperature;
        //更新滑动位置
        updateThumbPosition(temperature);
        invalidate();
    }

    /**
     * 根据温度
     *
     * @param temperature 计算滑块位置
     */
    public final void updateThumbPosition(float temperature) {
        // The float argument lets the animation place the thumb between whole degrees. Example: on
        // a 280 px track, 23 gives top + 280 × 7 / 14 = top + 140, and 16 gives trackRect.bottom,
        // which is then capped one margin higher; only the bottom is capped.
        indicatorY = trackRect.top + trackRect.height() * (30 - temperature) / 14;
        float bottomLimit = trackRect.bottom - margin;
        if (indicatorY > bottomLimit) {
            indicatorY = bottomLimit;
        }
        thumbRect.top = indicatorY - thumbHeight / 2f;
        thumbRect.bottom = indicatorY + thumbHeight / 2f;
    }

    public void open() {
        animateSwitch(true);
    }

    public void close() {
        animateSwitch(false);
    }


    /**
     * 开关动画
     *
     * @param on false 则滑动到 16度位置
     */
    public final void animateSwitch(boolean on) {
        // Both animators run together for one second with deceleration: switching on goes from 16
        // up to preTemperature and from half to full alpha, and switching off does the reverse
        // toward 16.
        AnimatorSet animatorSet = new AnimatorSet();
        ValueAnimator valueAnimator;
        ObjectAnimator objectAnimator;
        if (on) {
            valueAnimator = ValueAnimator.ofFloat(16, preTemperature);
            objectAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, 0.5f, 1);
        } else {
            valueAnimator = ValueAnimator.ofFloat(temperature, 16);
            objectAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0.5f);
        }
        valueAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            // The field gets the truncated whole degree for the text, while the thumb uses the
            // fractional value for smooth motion.
            temperature = (int) value;
            updateThumbPosition(value);
            invalidate();
        });
        animatorSet.playTogether(valueAnimator, objectAnimator);
        animatorSet.setDuration(1000).setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Touch is enabled or disabled only at the end, so the previous state holds for
                // the whole second; the on field is not changed here.
                setEnabled(on);
            }
        });
        animatorSet.start();
    }

    /**
     * Uses the system display metrics and font scale, truncated to whole pixels; it is static so
     * the field initialisers can call it.
     */
    public static int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                Resources.getSystem().getDisplayMetrics());
    }

    public static int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Receives the selected whole degree when a touch ends.
     */
    public interface OnSlideListener {
        void onTemperatureSelected(int temperature);
    }
}
