/*
 * Lets the user draw an unlock pattern across a 3x3 grid of nodes and reports it as a string of
 * node indices. onMeasure lays out the nine node squares in a square view. onTouchEvent hit-tests
 * move positions against them and feeds newly entered nodes to appendCell, which also fills in any
 * node skipped over in a straight line. onDraw paints the nodes, the selected halos and a line
 * from the chosen nodes to the finger. selectedCells, lastCellIndex and the touch coordinates are
 * the state these steps share; lifting or cancelling the touch hands the result to the listener
 * and clears them all.
 */
package com.velnevia.apartment.platform.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GestureLockView extends View {

    /**
     * Sizes are converted once, when the class loads, using the system display density rather than
     * the view's context.
     */
    public static final int NODE_RADIUS = dpToPx(24);
    public static final int HALO_RADIUS = dpToPx(36);
    public static final int NODE_SPACING = dpToPx(16);

    public static final int ACTIVE_COLOR = Color.parseColor("#5e9efc");
    public static final int NORMAL_COLOR = Color.parseColor("#D8E8FF");

    public static class Cell {
        public int index;
        public RectF bounds;

        public Cell(int i, RectF r) {
            index = i;
            bounds = r;
        }
    }

    public Paint paint;

    /**
     * Integer.MIN_VALUE marks that no move position is known yet; onDraw then skips the trailing
     * line, and hit-testing finds no node.
     */
    public float touchX = Integer.MIN_VALUE;
    public float touchY = Integer.MIN_VALUE;
    /**
     * Index of the node the finger was last found inside, so staying within one node doesn't offer
     * it again on every move; it is reset only when the gesture ends.
     */
    public int lastCellIndex = Integer.MIN_VALUE;

    /**
     * Squares of side 2 * NODE_RADIUS around each node center, in row-major order: indices 0-2 are
     * the top row, 3-5 the middle and 6-8 the bottom. Touches count only inside these squares, not
     * inside the halo.
     */
    public RectF[] nodeRects;
    public Cell[] cells;

    public Path path;

    /**
     * Nodes in the order they were entered, with no duplicates; their indices form the password.
     */
    public List<Cell> selectedCells;

    public OnGestureActiveListener listener;

    public interface OnGestureActiveListener {
        void onGestureTooShort();
        /**
         * pwd holds one digit 0-8 per node, in selection order, and is at least four digits long.
         */
        void onGestureComplete(String pwd);
    }

    public GestureLockView(Context context) {
        this(context, null);
    }

    public GestureLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(dpToPx(4));

        nodeRects = new RectF[9];
        cells = new Cell[9];
        for (int i = 0; i < 9; i++) {
            nodeRects[i] = new RectF();
            // Each Cell shares its RectF with nodeRects, so positions set in onMeasure are seen
            // through cell.bounds.
            cells[i] = new Cell(i, nodeRects[i]);
        }

        path = new Path();
        selectedCells = new ArrayList<>();

        // When every side is positive, padding is made equal on all sides using the smallest
        // value, because onMeasure reuses the horizontal grid offsets as vertical ones.
        int minPadding = Math.min(getPaddingLeft(), getPaddingRight());
        minPadding = Math.min(minPadding, getPaddingTop());
        minPadding = Math.min(minPadding, getPaddingBottom());
        if (minPadding > 0) setPadding(minPadding, minPadding, minPadding, minPadding);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Each of the three columns takes two halo radii plus two spacings; at density 1 that is 3
        // * (72 + 32) = 312 px.
        int defSize = 2 * HALO_RADIUS * 3 + 2 * NODE_SPACING * 3;
        int width = resolveSize(defSize, widthMeasureSpec);
        int height = resolveSize(defSize, heightMeasureSpec);
        // The view is square: the smaller resolved side is used for both width and height.
        int finalSize = Math.min(width, height);
        setMeasuredDimension(finalSize, finalSize);

        int realWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        float cx = getPaddingLeft() + realWidth / 2f;
        int nodeDiameter = NODE_RADIUS * 2;
        float spacing = NODE_SPACING;
        // When the space inside the padding is smaller than the default, the spacing shrinks so
        // three halos still fit: for a realWidth of 276 px at density 1, spacing = (276 - 216) / 6
        // = 10.
        if (realWidth < defSize) {
            spacing = (realWidth - 2 * HALO_RADIUS * 3) / 6f;
        }

        // These are the left/top edges of the node squares. Node centers end up at cx - 2*HALO -
        // 2*spacing, cx and cx + 2*HALO + 2*spacing, so at the default 312 px they sit 104 px
        // apart and the outer halos stop one spacing from the padding.
        float x1 = cx - HALO_RADIUS - 2 * spacing - (HALO_RADIUS - NODE_RADIUS) - nodeDiameter;
        float x2 = cx - NODE_RADIUS;
        float x3 = cx + HALO_RADIUS + 2 * spacing + (HALO_RADIUS - NODE_RADIUS);
        // The same three offsets serve as rows, which depends on top padding equalling left
        // padding and on the view being square.
        nodeRects[0].set(x1, x1, x1 + nodeDiameter, x1 + nodeDiameter);
        nodeRects[1].set(x2, x1, x2 + nodeDiameter, x1 + nodeDiameter);
        nodeRects[2].set(x3, x1, x3 + nodeDiameter, x1 + nodeDiameter);
        nodeRects[3].set(x1, x2, x1 + nodeDiameter, x2 + nodeDiameter);
        nodeRects[4].set(x2, x2, x2 + nodeDiameter, x2 + nodeDiameter);
        nodeRects[5].set(x3, x2, x3 + nodeDiameter, x2 + nodeDiameter);
        nodeRects[6].set(x1, x3, x1 + nodeDiameter, x3 + nodeDiameter);
        nodeRects[7].set(x2, x3, x2 + nodeDiameter, x3 + nodeDiameter);
        nodeRects[8].set(x3, x3, x3 + nodeDiameter, x3 + nodeDiameter);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Style is reset to FILL because the previous frame may have left it at STROKE after
        // drawing the path.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(NORMAL_COLOR);
        for (int i = 0; i < 9; i++) {
            RectF r = nodeRects[i];
            canvas.drawCircle(r.centerX(), r.centerY(), NODE_RADIUS, paint);
        }

        path.reset();
        final int size = selectedCells.size();
        for (int i = 0; i < size; i++) {
            Cell cell = selectedCells.get(i);
            paint.setColor(NORMAL_COLOR);
            // Each selected node gets a halo first, then the node redrawn on top in the active
            // color.
            canvas.drawCircle(cell.bounds.centerX(), cell.bounds.centerY(), HALO_RADIUS, paint);
            paint.setColor(ACTIVE_COLOR);
            canvas.drawCircle(cell.bounds.centerX(), cell.bounds.centerY(), NODE_RADIUS, paint);

            if (i == 0) {
                path.moveTo(cell.bounds.centerX(), cell.bounds.centerY());
            } else {
                path.lineTo(cell.bounds.centerX(), cell.bounds.centerY());
            }
        }
        // The path and the line to the finger are drawn only once a move has set the touch
        // position; the paint still holds ACTIVE_COLOR from the last selected node.
        if (size > 0 && touchX != Integer.MIN_VALUE && touchY != Integer.MIN_VALUE) {
            paint.setStyle(Paint.Style.STROKE);
            path.lineTo(touchX, touchY);
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (listener != null && selectedCells.size() > 0) {
                    // A gesture of fewer than four nodes is rejected, and one with no nodes
                    // reports nothing at all.
                    if (selectedCells.size() < 4) {
                        listener.onGestureTooShort();
                    } else {
                        StringBuilder sb = new StringBuilder();
                        for (Cell cell : selectedCells) sb.append(cell.index);
                        listener.onGestureComplete(sb.toString());
                    }
                }
                // The gesture is cleared here whether or not a listener is set.
                selectedCells.clear();
                lastCellIndex = Integer.MIN_VALUE;
                touchX = touchY = Integer.MIN_VALUE;
                invalidate();
                return true;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    performClick();
                    // The down position is not recorded, so a press selects nothing by itself; the
                    // first move inside a node starts the pattern.
                    touchX = touchY = Integer.MIN_VALUE;
                } else {
                    touchX = event.getX();
                    touchY = event.getY();
                }

                // The loop stops at the first node square containing the point.
                for (int i = 0; i < 9; i++) {
                    if (nodeRects[i].contains(touchX, touchY)) {
                        if (lastCellIndex != i) {
                            lastCellIndex = i;
                            appendCell(i);
                        }
                        break;
                    }
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /**
     * Adds a node to selectedCells, ignoring nodes already in it. If the previous node and this
     * one lie on a straight row, column or diagonal, the node midway between them is added first
     * unless it is already selected: previous 0 then 8 gives [0, 4, 8].
     */
    public final void appendCell(int index) {
        final int sz = selectedCells.size();
        if (sz == 0) {
            selectedCells.add(cells[index]);
            return;
        }
        if (selectedCells.contains(cells[index])) {
            return;
        }
        // Cell lying between the previously selected cell and this one, or -1
        int mid;
        // Only corner-to-corner and opposite-edge jumps have a midpoint; the center node 4 never
        // does, so it falls to the default.
        switch (index) {
            case 0: {
                if (selectedCells.get(sz - 1).index == 2) {
                    mid = 1;
                }
                else if (selectedCells.get(sz - 1).index == 6) {
                    mid = 3;
                }
                else if (selectedCells.get(sz - 1).index == 8) mid = 4;
                else mid = -1;
                break;
            }
            case 1: {
                if (selectedCells.get(sz - 1).index == 7) mid = 4;
                else mid = -1;
                break;
            }
            case 2: {
                if (selectedCells.get(sz - 1).index == 0) mid = 1;
                else if (selectedCells.get(sz - 1).index == 8) mid = 5;
                else if (selectedCells.get(sz - 1).index == 6) mid = 4;
                else mid = -1;
                break;
            }
            case 3: {
                if (selectedCells.get(sz - 1).index == 5) mid = 4;
                else mid = -1;
                break;
            }
            case 5: {
                if (selectedCells.get(sz - 1).index == 3) mid = 4;
                else mid = -1;
                break;
            }
            case 6: {
                if (selectedCells.get(sz - 1).index == 0) mid = 3;
                else if (selectedCells.get(sz - 1).index == 8) mid = 7;
                else if (selectedCells.get(sz - 1).index == 2) mid = 4;
                else mid = -1;
                break;
            }
            case 7: {
                if (selectedCells.get(sz - 1).index == 1) mid = 4;
                else mid = -1;
                break;
            }
            case 8: {
                if (selectedCells.get(sz - 1).index == 6) mid = 7;
                else if (selectedCells.get(sz - 1).index == 2) mid = 5;
                else if (selectedCells.get(sz - 1).index == 0) mid = 4;
                else mid = -1;
                break;
            }
            default:
                mid = -1;
        }
        if (mid != -1 && !selectedCells.contains(cells[mid])) {
            selectedCells.add(cells[mid]);
        }
        selectedCells.add(cells[index]);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void setOnGestureActiveListener(OnGestureActiveListener listener) {
        this.listener = listener;
    }

    /**
     * The float result is truncated toward zero by the cast.
     */
    public static int dpToPx(float dp) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }
}
