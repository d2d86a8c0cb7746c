/*
 * Draws a horizontal progress track with a dark rounded label box above it, whose arrow points at
 * the current position. setDaysLeft turns a remaining-day count into the fraction stored in
 * progress. onDraw then lays out the box, arrow, text and track from that fraction and the
 * measured width. The label reads "N days left" in Chinese, or "expired" once progress reaches 1.
 * All drawing shares one Paint, so onDraw sets or resets shader, color, stroke width and cap
 * before each part that needs them.
 */
package com.velnevia.apartment.platform.view.widget;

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
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class IndicatorProgressBar extends View {
    /**
     * These defaults show a half-filled bar labelled 50 days until setDaysLeft is called.
     */
    public int daysLeft = 50;
    public float progress = 0.5f;
    public Paint paint;

    public Rect textBounds;
    public RectF boxRect, capRect;
    public Path arrowPath;

    /**
     * These are computed once when the class loads, from the system display metrics rather than
     * the view's context, and dpToPx truncates each toward zero.
     */
    public static final int BOX_PADDING = dpToPx(4);
    public static final int GAP_SMALL = dpToPx(2);
    public static final int ARROW_HALF_WIDTH = dpToPx(3);
    public static final int ARROW_HEIGHT = dpToPx(4);
    public static final int LINE_RADIUS = dpToPx(3);
    public static final int LINE_STROKE_WIDTH = LINE_RADIUS * 2;
    /**
     * The arrow center keeps this inset plus another half arrow width from each padded edge, so
     * the arrow's sides never cross the padding.
     */
    public static final int MARGIN_HORIZONTAL = dpToPx(2) + ARROW_HALF_WIDTH;

    public static final int COLOR_DARK = Color.parseColor("#3f3f3f");
    public static final int COLOR_TRACK_GRAY = Color.parseColor("#D8D8D8");
    public static final int COLOR_START_YELLOW = Color.parseColor("#FFCF02");
    public static final int COLOR_END_ORANGE = Color.parseColor("#FF6800");

    public LinearGradient gradient;

    public IndicatorProgressBar(Context context) {
        this(context, null);
    }

    public IndicatorProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, Resources.getSystem().getDisplayMetrics()));

        textBounds = new Rect();
        boxRect = new RectF();
        capRect = new RectF();
        arrowPath = new Path();
    }

    /**
     * A negative daysLeft is clamped to 0, which makes progress 1. The call is ignored, with no
     * redraw, when totalDays is not positive or is smaller than daysLeft. Example: totalDays 30
     * and daysLeft 12 give progress (30 - 12) / 30 = 0.6.
     */
    public void setDaysLeft(int totalDays, int daysLeft) {
        if (daysLeft < 0) {
            daysLeft = 0;
        }

        if (totalDays > 0 && totalDays >= daysLeft) {
            this.daysLeft = daysLeft;
            this.progress = (totalDays - daysLeft) * 1.0f / totalDays;
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getMeasuredWidth();

        // The gradient set during the previous draw is still on the shared paint, and clearing it
        // keeps the box, arrow and text in solid colors.
        paint.setShader(null);

        String text;
        if (progress == 1) {
            text = "已到期";
        } else {
            text = "还剩" + daysLeft + "天";
        }

        paint.getTextBounds(text, 0, text.length(), textBounds);

        // The text gets two BOX_PADDING on each side horizontally and one above and below, and
        // drawText below starts at left plus 2 * BOX_PADDING to match.
        int boxWidth = BOX_PADDING * 2 * 2 + textBounds.width();
        int boxHeight = BOX_PADDING * 2   + textBounds.height();
        // The arrow moves linearly across the padded width less the inset on both sides. At
        // density 1, with width 300 and no padding, the inset is 5 + 3 = 8, so arrowCenterX = 8 +
        // 284 * progress, which gives 150 at progress 0.5.
        float arrowCenterX = MARGIN_HORIZONTAL + ARROW_HALF_WIDTH + (width - getPaddingStart() - getPaddingEnd() - MARGIN_HORIZONTAL * 2 - ARROW_HALF_WIDTH * 2) * progress;
        arrowCenterX += getPaddingStart();

        // 算出Box左侧的位置，保证Box在左右边距以内，文字可以显示完全(居中)
        float boxStartX = arrowCenterX <= width / 2f ?
                (arrowCenterX < getPaddingStart() + boxWidth / 2f ?
                        getPaddingStart() :
                        arrowCenterX - boxWidth / 2f) :
                (arrowCenterX > width - getPaddingEnd() - boxWidth / 2f ?
                        (boxWidth + (arrowCenterX - boxWidth / 2f) > width - getPaddingEnd() - boxWidth ? width - getPaddingEnd() - boxWidth : arrowCenterX - boxWidth / 2f) :
                        arrowCenterX - boxWidth / 2f);

        float boxStartY = getPaddingTop();
        float boxEndY = boxStartY + boxHeight;
        // boxStartX centers the box on the arrow. In the left half, a box that would cross the
        // start padding is pinned to it. In the right half, a box that would cross the end padding
        // is pinned so its right edge sits at width minus end padding.
        boxRect.set(boxStartX, boxStartY, boxWidth + boxStartX, boxEndY);

        paint.setColor(COLOR_DARK);
        canvas.drawRoundRect(boxRect, BOX_PADDING, BOX_PADDING, paint);

        // The arrow is a downward triangle hanging from the box's bottom edge, filled with the
        // same dark color as the box.
        arrowPath.reset();
        arrowPath.moveTo(arrowCenterX, boxEndY);
        arrowPath.lineTo(arrowCenterX + ARROW_HALF_WIDTH, boxEndY);
        arrowPath.lineTo(arrowCenterX, boxEndY + ARROW_HEIGHT);
        arrowPath.lineTo(arrowCenterX - ARROW_HALF_WIDTH, boxEndY);
        arrowPath.close();
        canvas.drawPath(arrowPath, paint);

        paint.setColor(Color.WHITE);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // 让文字在Box内垂直居中的基线位置
        float baseline = boxRect.top + (boxRect.height() - fontMetrics.ascent - fontMetrics.descent) / 2;
        canvas.drawText(text, boxRect.left + BOX_PADDING * 2, baseline, paint);

        // The track's center line sits one radius below the arrow tip plus gap, so the
        // round-capped stroke of width 2 * LINE_RADIUS starts right under the gap. Its ends are
        // inset one extra radius, so each rounded end stops at the farthest point the arrow center
        // can reach.
        float lineY = boxEndY + ARROW_HEIGHT + GAP_SMALL + LINE_RADIUS;
        float lineStartX = MARGIN_HORIZONTAL + ARROW_HALF_WIDTH + LINE_RADIUS;
        lineStartX += getPaddingStart();
        float lineEndX = width - getPaddingEnd() - MARGIN_HORIZONTAL - ARROW_HALF_WIDTH - LINE_RADIUS;

        // 画灰轨
        paint.setStrokeWidth(LINE_STROKE_WIDTH);
        paint.setColor(COLOR_TRACK_GRAY);
        paint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawLine(lineStartX, lineY, lineEndX, lineY, paint);

        // 画彩轨
        if (progress != 0) {
            if (gradient == null) {
                // The gradient is built once, from the track coordinates of the first draw with
                // nonzero progress, and reused on later draws.
                gradient = new LinearGradient(lineStartX, lineY, lineEndX, lineY, new int[]{COLOR_START_YELLOW, COLOR_END_ORANGE}, new float[]{0, 1f}, Shader.TileMode.CLAMP);
            }
            paint.setShader(gradient);
            // BUTT ends keep the colored stroke from running past its endpoints, and the yellow
            // and orange half circles below supply the rounded ends.
            paint.setStrokeCap(Paint.Cap.BUTT);

            if (progress == 1) {
                canvas.drawLine(lineStartX, lineY, lineEndX, lineY, paint);
            } else {
                canvas.drawLine(lineStartX, lineY, arrowCenterX, lineY, paint);
            }
        }

        // 画彩轨两端的圆帽子
        paint.setStrokeCap(Paint.Cap.ROUND);
        if (progress > 0) {
            paint.setColor(COLOR_START_YELLOW);
            capRect.set(lineStartX - LINE_RADIUS, lineY - LINE_RADIUS, lineStartX + LINE_RADIUS, lineY + LINE_RADIUS);
            // Sweeping 180 degrees from 90 fills the left half of the circle around lineStartX,
            // which paints the gray track's rounded start yellow.
            canvas.drawArc(capRect, 90, 180, true, paint);
        }

        if (progress == 1) {
            paint.setColor(COLOR_END_ORANGE);
            capRect.set(lineEndX - LINE_RADIUS, lineY - LINE_RADIUS, lineEndX + LINE_RADIUS, lineY + LINE_RADIUS);
            // Starting at 270, the sweep fills the right half. It is added only for a full track,
            // since a partial fill ends at the arrow.
            canvas.drawArc(capRect, 270, 180, true, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Measuring a three-digit sample keeps the size independent of the current daysLeft.
        paint.getTextBounds("还剩365天", 0, "还剩365天".length(), textBounds);

        // Width asks for three sample-label widths plus padding and is resolved against the
        // parent's spec. Height is fixed to the box, arrow, gap and track stroke, and
        // heightMeasureSpec is ignored.
        int widthSpecSize = getPaddingStart() + textBounds.width() * 3 + getPaddingEnd();
        int heightSpecSize = getPaddingTop() +
                BOX_PADDING + textBounds.height() + BOX_PADDING +
                ARROW_HEIGHT + GAP_SMALL + LINE_STROKE_WIDTH
                + getPaddingBottom();

        setMeasuredDimension(resolveSize(widthSpecSize, widthMeasureSpec), heightSpecSize);
    }

    public static int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }
}
