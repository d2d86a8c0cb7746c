/*
 * Paints a translucent mask with a transparent circular hole placed by clipLeft, clipTop, radius
 * and the fullscreen flag. onMeasure allocates an off-screen bitmap the size of the view. onDraw
 * refills that bitmap with maskColor, clears the circle and copies the result to the view's
 * canvas. The setters move the circle through updateCircle and request a redraw. Because a
 * ViewGroup's onDraw runs before its children are drawn, child views appear above the mask.
 */
package com.velnevia.apartment.platform.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.velnevia.apartment.platform.xbzg.R;
import d.o.a.a.util.CommonUtils;

// 带圆形镂空的遮罩层
public class TipsLayout extends ConstraintLayout {
  public Bitmap maskBitmap;
  public Canvas maskCanvas;
  public Paint clearPaint;
  public int maskColor;

  public float circleX, circleY;
  /** 圆的半径，当其为0时，只展示遮罩层 */
  public float radius;

  /** 裁剪区域相对于左边的距离 */
  private int clipLeft;

  /** 裁剪区域相对于上边的距离，全屏时从状态栏底部算起 */
  private int clipTop;

  /** 是否填充整个屏幕 */
  public boolean fullscreen;

  public TipsLayout(Context context) {
    this(context, null);
  }

  public TipsLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TipsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TipsLayout);

    // Indices are positions in R.styleable.TipsLayout: 0 left, 1 radius, 2 top, 3 fullscreen, 4
    // color. They must stay in that order.
    clipLeft = array.getDimensionPixelOffset(R.styleable.TipsLayout_clipLeft, 0);
    clipTop = array.getDimensionPixelOffset(R.styleable.TipsLayout_clipTop, 0);
    fullscreen = array.getBoolean(R.styleable.TipsLayout_fullscreen, false);
    radius = array.getDimensionPixelOffset(R.styleable.TipsLayout_clipRadius, dpToPx(32));
    maskColor = array.getColor(R.styleable.TipsLayout_maskColor, 0);

    array.recycle();

    // A transparent color, whether defaulted or set explicitly in XML, is replaced by
    // half-transparent black.
    if (maskColor == 0) {
      maskColor = Color.parseColor("#80000000");
    }

    updateCircle();

    // ViewGroups skip onDraw by default, and without this the mask would never be painted.
    setWillNotDraw(false);

    clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    clearPaint.setColor(Color.TRANSPARENT);
    // Drawing with CLEAR sets the covered pixels of the mask bitmap to fully transparent, which
    // cuts the hole.
    clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
  }

  /** 裁剪区域相对于左边的距离 */
  public int getClipLeft() {
    return clipLeft;
  }

  /** 裁剪区域相对于上边的距离 */
  public int getClipTop() {
    return clipTop;
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    if (maskBitmap != null && !maskBitmap.isRecycled()) {
      maskBitmap.recycle();
    }
    // 重新附加时由onMeasure重新创建
    maskBitmap = null;
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Refilling first erases the previous hole, so a moved circle leaves no gap behind.
    maskCanvas.drawColor(maskColor);
    maskCanvas.drawCircle(circleX, circleY, radius, clearPaint);
    canvas.drawBitmap(maskBitmap, 0, 0, null);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Created at the first nonzero size, and again whenever the measured size changes.
    if ((maskBitmap == null || maskBitmap.getWidth() != getMeasuredWidth() || maskBitmap.getHeight() != getMeasuredHeight())
        && getMeasuredWidth() * getMeasuredHeight() > 0) {
      // ARGB_8888 uses four bytes per pixel, so a 1080 by 1920 view holds 1080 * 1920 * 4 =
      // 8,294,400 bytes.
      maskBitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
      maskCanvas = new Canvas(maskBitmap);
    }
  }

  /** 裁剪区域相对于左边的距离 */
  public void setClipLeft(int clipX) {
    // Returning early on an unchanged value avoids a redraw. postInvalidate lets these setters be
    // called from a thread other than the UI thread.
    if (this.clipLeft == clipX) return;

    this.clipLeft = clipX;

    updateCircle();
    postInvalidate();
  }

  /** 裁剪区域相对于上边的距离，全屏时从状态栏底部算起 */
  public void setClipTop(int clipY) {
    if (this.clipTop == clipY) return;

    this.clipTop = clipY;

    updateCircle();
    postInvalidate();
  }

  public void setFullscreen(boolean fullscreen) {
    if (this.fullscreen == fullscreen) return;

    this.fullscreen = fullscreen;

    updateCircle();
    postInvalidate();
  }

  /**
   * The center lies half a radius right of and below the clip origin. Example: clipLeft 100,
   * clipTop 200 and radius 64 give a center of (132, 232), and fullscreen then adds the status bar
   * height to y. Assigning radius directly does not move the center until a setter or this method
   * runs.
   */
  public final void updateCircle() {
    circleX = clipLeft + radius / 2;
    circleY = clipTop + radius / 2;

    if (fullscreen) {
      circleY += (float) CommonUtils.getStatusBarHeight();
    }
  }

  public final int dpToPx(int dp) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
  }
}
