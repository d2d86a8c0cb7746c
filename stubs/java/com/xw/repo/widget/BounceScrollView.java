// Stand-in for BounceScrollView (com.xw.repo): a ScrollView that reports its scroll position.
package com.xw.repo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Reports scroll changes but has none of the library's edge bounce.
 */
public class BounceScrollView extends ScrollView {

    public interface OnScrollListener {
        void onScrolled(int scrollX, int scrollY);
    }

    private OnScrollListener listener;

    public BounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (listener != null) {
            listener.onScrolled(x, y);
        }
    }
}
