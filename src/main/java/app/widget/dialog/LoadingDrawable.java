/*
 * Draws three concentric rings at the center of the bounds; they grow outward and fade one after
 * another as a looping loading animation. Each ring has its own ValueAnimator, started 0, 600 and
 * 1200 ms into a shared AnimatorSet, and each update moves one Circle's radius and alpha and then
 * redraws. onBoundsChange must run before the rings have useful sizes, because it sets the static
 * radii that every Circle reads. start and stop drive the set, and an end listener restarts it
 * until stop sets the stopped flag.
 */
package app.widget.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.animation.LinearInterpolator;

import com.velnevia.apartment.platform.xbzg.R;

/**
 * 页面加载动画
 */
public class LoadingDrawable extends Drawable implements Animatable {

    public RectF bounds;

    public AnimatorSet animatorSet;

    /**
     * Set by stop(), so that the end it causes does not restart the set.
     */
    public boolean stopped;

    public Paint paint;

    public LoadingDrawable.Circle[] circles;

    /**
     * A ring grows by twice this value in total, which is exactly the span from innerRadius to
     * maxRadius.
     */
    public static final int circleOffset = dpToPx(16);

    /**
     * These radii are static, so every instance shares them and the most recent onBoundsChange
     * sets them for all.
     */
    public static int maxRadius;

    public static int innerRadius;

    public LoadingDrawable(final Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dpToPx(1));
        paint.setColor(context.getResources().getColor(R.color.colorPrimary));

        bounds = new RectF();

        circles = new LoadingDrawable.Circle[]{new LoadingDrawable.Circle(), new LoadingDrawable.Circle(), new LoadingDrawable.Circle()};

        animatorSet = new AnimatorSet();

        ValueAnimator valueAnimator1 = ValueAnimator.ofFloat(0, circleOffset * 2);
        valueAnimator1.addUpdateListener(
                animation -> {
                    float value = (float) animation.getAnimatedValue();
                    LoadingDrawable.this.circles[0].update(value);
                    LoadingDrawable.this.invalidateSelf();
                }
        );

        ValueAnimator valueAnimator2 = ValueAnimator.ofFloat(0, circleOffset * 2);
        valueAnimator2.setStartDelay(600);
        valueAnimator2.addUpdateListener(
                animation -> {
                    float value = (float) animation.getAnimatedValue();
                    LoadingDrawable.this.circles[1].update(value);
                    LoadingDrawable.this.invalidateSelf();
                }
        );

        ValueAnimator valueAnimator3 = ValueAnimator.ofFloat(0, circleOffset * 2);
        valueAnimator3.setStartDelay(1200);
        valueAnimator3.addUpdateListener(
                animation -> {
                    float value = (float) animation.getAnimatedValue();
                    LoadingDrawable.this.circles[2].update(value);
                    LoadingDrawable.this.invalidateSelf();
                }
        );

        // setDuration gives each child 1800 ms, so with the 1200 ms delay one pass of the set
        // lasts 3000 ms before the end listener restarts it.
        animatorSet.setDuration(1800);
        animatorSet.playTogether(valueAnimator1, valueAnimator2, valueAnimator3);
        animatorSet.setInterpolator(new LinearInterpolator());
        // Restarting on end makes the set loop until stop().
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!LoadingDrawable.this.stopped) {
                    LoadingDrawable.this.animatorSet.start();
                }
            }
        });
    }

    public static class Circle {
        public int alpha = 255;
        public float radius;

        public Circle() {
            // This reads the static innerRadius, which stays 0 until some instance has had its
            // bounds set.
            radius = getInnerRadius();
        }

        public void update(float offset) {
            radius = getInnerRadius() + offset;
            // Alpha drops by 100 per circleOffset of growth. With circleOffset at 32 px, offset 32
            // gives radius inner+32 and alpha 155; at offset 64 the radius reaches maxRadius, so
            // the ring goes back to the inner size with alpha 0.
            alpha = 255 - (int) (offset * 100 / getCircleOffset());
            if (radius >= getMaxRadius()) {
                radius = getInnerRadius();
                alpha = 0;
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        for (LoadingDrawable.Circle circle : circles) {
            // The paint is shared, so its alpha is set for each ring before that ring is drawn.
            paint.setAlpha(circle.alpha);
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), circle.radius, paint);
        }
    }

    @Override
    public boolean isRunning() {
        return animatorSet.isRunning();
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        this.bounds.set(bounds);
        // The radius is half the shorter side, and an 80 dp outer radius replaces it when it is
        // under twice circleOffset. For example, 200×100 px bounds with circleOffset at 32 px give
        // 50, which is below 64, so maxRadius becomes dpToPx(80).
        int radius = Math.min(bounds.width(), bounds.height()) / 2;
        maxRadius = radius >= circleOffset * 2 ? radius : dpToPx(80);
        innerRadius = maxRadius - circleOffset * 2;
    }

    @Override
    public void start() {
        // Returning while running keeps a pass from restarting midway.
        if (isRunning()) {
            return;
        }
        // Clearing the flag here lets the end listener loop again after an earlier stop.
        stopped = false;
        animatorSet.start();
    }

    @Override
    public void stop() {
        stopped = true;
        animatorSet.end();
    }

    public static int getInnerRadius() {
        return innerRadius;
    }

    public static AnimatorSet getAnimatorSet(LoadingDrawable loadingDrawable) {
        return loadingDrawable.animatorSet;
    }

    public static int getMaxRadius() {
        return maxRadius;
    }

    public static int getCircleOffset() {
        return circleOffset;
    }

    public static int dpToPx(int dp) {
        // This uses the system display metrics, so it does not depend on any context.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
