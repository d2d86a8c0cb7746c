/*
 * Draws a five-row wheel picker and turns vertical drags into changes of the selected index. Items
 * arrive either as LoopItems or as plain strings wrapped into LoopItems. indexAt maps an offset
 * from the selection to a list index, wrapping round when looping and returning -1 past the ends
 * otherwise. Drawing and touch handling both go through it. The selected index is shared state
 * changed by setInitPosition, setObjectList and drags.
 */
package com.velnevia.apartment.platform.view.widget.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: the selected row sits in the middle with two rows above and below it. Dragging up
 * or down moves the selection one row per row height, wrapping round at the ends when it loops;
 * the listener hears the new index when the finger lifts.
 */
public class ULoopView extends View {
    /**
     * Odd, so VISIBLE_ROWS / 2 = 2 rows fall on each side of the middle one; the view is this many
     * row heights tall.
     */
    private static final int VISIBLE_ROWS = 5;

    public interface LoopItem {
        String getLoopText();
    }

    public interface LoopListener {
        void onItemSelect(int index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float rowHeight;
    private List<LoopItem> items = new ArrayList<>();
    private int selected;
    private boolean canLoop = true;
    private LoopListener listener;
    private float downY;

    public ULoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Row height is 40dp in pixels (for example 120 px at density 3), and the text size is
        // 16sp.
        rowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    /**
     * Not range-checked here; setObjectList clamps the index, so set the position before the data
     * to keep it within the list.
     */
    public void setInitPosition(int position) {
        selected = position;
    }

    public void setLoopListener(LoopListener listener) {
        this.listener = listener;
    }

    public void setDataList(List<String> data) {
        List<LoopItem> list = new ArrayList<>();
        for (String text : data) {
            // Each string becomes a lambda LoopItem that returns that string as its text.
            list.add(() -> text);
        }
        setObjectList(list);
    }

    public void setObjectList(List<LoopItem> data) {
        // Copies the list, so later changes to the caller's list do not affect the picker.
        items = new ArrayList<>(data);
        // Clamps the kept selection into the new list; for example, selected 7 with 5 items
        // becomes 4, and an empty list resets it to 0.
        selected = items.isEmpty() ? 0 : Math.max(0, Math.min(selected, items.size() - 1));
        invalidate();
    }

    public LoopItem getSelectedObject() {
        // Returns null on an empty list instead of failing with an index error.
        return items.isEmpty() ? null : items.get(selected);
    }

    public String getSelectedString() {
        return items.isEmpty() ? null : items.get(selected).getLoopText();
    }

    /**
     * The index offset rows away from the selection, or -1 past an end of a list that does not loop.
     */
    private int indexAt(int offset) {
        // The list must not be empty, since a size of 0 would divide by zero; onDraw and
        // onTouchEvent check this first.
        int index = selected + offset;
        if (canLoop) {
            // The double modulo brings negative offsets into range: selected 0, offset -2 and 5
            // items give ((-2 % 5) + 5) % 5 = 3.
            return ((index % items.size()) + items.size()) % items.size();
        }
        return index < 0 || index >= items.size() ? -1 : index;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec, while height is always five row heights, whatever
        // heightMeasureSpec says.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), (int) (rowHeight * VISIBLE_ROWS));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) {
            return;
        }
        // Offsets run from -2 to 2, and offset 0 is the selection in the middle row.
        for (int offset = -VISIBLE_ROWS / 2; offset <= VISIBLE_ROWS / 2; offset++) {
            int index = indexAt(offset);
            // A list that does not loop leaves blank rows past either end.
            if (index < 0) {
                continue;
            }
            paint.setColor(offset == 0 ? Color.parseColor("#333333") : Color.parseColor("#B4B4B4"));
            // The row's middle is rowHeight × (offset + 2.5), and subtracting half of ascent plus
            // descent moves the baseline so the glyphs centre on it; offset -2 centres on 0.5 row
            // heights down.
            float y = rowHeight * (offset + VISIBLE_ROWS / 2 + 0.5f) - (paint.ascent() + paint.descent()) / 2;
            canvas.drawText(items.get(index).getLoopText(), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            // Returning false on ACTION_DOWN with no items means the view receives none of that
            // gesture's later events.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                // Claims the gesture, so the move and up events that follow come here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Counts whole rows dragged since the last step; the int cast truncates toward
                // zero. A finger moving 100 px up with 40 px rows gives 2 and moves to later
                // items, and 50 px down gives -1.
                int rows = (int) ((downY - event.getY()) / rowHeight);
                // In a list that does not loop, a move past an end is refused and downY stays put.
                if (rows != 0 && indexAt(rows) >= 0) {
                    selected = indexAt(rows);
                    // Measuring restarts from the current finger position, so any leftover part of
                    // a row is dropped, for example 20 px of a 100 px drag.
                    downY = event.getY();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    // Fires on every finger lift, even a tap that left the selection unchanged.
                    listener.onItemSelect(selected);
                }
                return true;
            // Other actions, ACTION_CANCEL among them, are consumed without telling the listener.
            default:
                return true;
        }
    }
}
