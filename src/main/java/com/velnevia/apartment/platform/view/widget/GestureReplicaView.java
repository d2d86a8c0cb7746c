/*
 * Draws a small 3x3 grid of dots and colors each dot whose index digit appears in the string given
 * to setPassword, using the same row-major digits GestureLockView reports. setPassword splits the
 * string into single characters and redraws. onDraw only checks membership, so order and repeats
 * don't show, and no lines connect the dots.
 */
package com.velnevia.apartment.platform.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GestureReplicaView extends View {

    public static final int DOT_RADIUS = dpToPx(4);

    public Paint paint;

    public RectF[] dotRects;
    public List<String> password;

    public GestureReplicaView(Context context) {
        this(context, null);
    }

    public GestureReplicaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureReplicaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(dpToPx(4));

        dotRects = new RectF[9];
        for (int i = 0; i < 9; i++) {
            dotRects[i] = new RectF();
        }
        password = new ArrayList<>();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Width defaults to 48 dp, and the height is forced to the same value.
        int w = resolveSize(dpToPx(48), widthMeasureSpec);
        final int sz = DOT_RADIUS * 2;

        // This spacing puts the last dot's right edge exactly at w: at 48 px with DOT_RADIUS 4,
        // spacing is 20, dots start at 0, 20 and 40, and the last ends at 48. Padding is not taken
        // into account.
        float spacing = w / 2f - DOT_RADIUS;
        for (int i = 0; i < 9; i++) {
            float x = i % 3 * spacing;
            float y = i / 3 * spacing;
            dotRects[i].set(x, y, x + sz, y + sz);
        }
        setMeasuredDimension(w, w);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < 9; i++) {
            boolean selected = false;
            for (String p : password) {
                if (String.valueOf(i).equals(p)) {
                    selected = true;
                    break;
                }
            }
            // Characters other than 0-8 match no dot and are ignored.
            paint.setColor(Color.parseColor(selected ? "#5e9efc" : "#D5EBFE"));
            canvas.drawCircle(dotRects[i].centerX(), dotRects[i].centerY(), DOT_RADIUS, paint);
        }
    }

    public void setPassword(String pwd) {
        password.clear();
        // A null or empty string leaves every dot unselected.
        if (pwd != null && !pwd.isEmpty()) {
            for (int i = 0; i < pwd.length(); i++) {
                password.add(pwd.substring(i, i + 1));
            }
        }
        invalidate();
    }

    public static int dpToPx(float dp) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }
}
