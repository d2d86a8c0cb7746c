/*
 * Shows a full-size placeholder inside a caller's container for one of three states. State 0 means
 * no data, and states 1 and 2 mean a network error or a timeout; these two add a refresh button
 * that calls an OnReconnectListener. buildContent rebuilds the children for a state, and attach
 * inserts this view into container. replaceAndAttach, and show through it, first remove the first
 * StatusView already in container. container must be set by setViewContainer or attachTo before
 * show or replaceAndAttach run, or they throw a NullPointerException.
 */
package com.velnevia.apartment.platform.data;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnevia.apartment.platform.xbzg.R;

public class StatusView extends LinearLayout {

    /**
     * The view's handler. Its pending work is dropped on detach.
     */
    public Handler handler;

    /**
     * The parent that receives this view and is searched for older status views. It stays null
     * until setViewContainer or attachTo sets it.
     */
    public ViewGroup container;

    /**
     * Called when the refresh button is tapped. If it is null, the tap does nothing.
     */
    public OnReconnectListener reconnectListener;

    public int status;

    public StatusView(Context context) {
        super(context);
        handler = new Handler();
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // Being clickable makes the view consume taps, so they do not reach the views it covers.
        setClickable(true);

        TypedValue typedValue = new TypedValue();
        // Copies the theme's window background so the covered views are hidden. A color attribute
        // is used as a color directly; anything else is loaded as a drawable by its resource id.
        context.getTheme().resolveAttribute(android.R.attr.windowBackground, typedValue, true);
        if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            setBackgroundColor(typedValue.data);
        } else {
            setBackground(context.getResources().getDrawable(typedValue.resourceId));
        }

        // Builds the no-data content so the view has children even before its first attach.
        status = 0;
        buildContent(status);
    }

    public void show(int status) {
        // Uses the container already set and no top margin.
        replaceAndAttach(status, 0);
    }

    public int getStatus() {
        return status;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops work still queued, so it does not run after the view has left the window.
        handler.removeCallbacksAndMessages(null);
    }

    public void setOnReconnectListener(OnReconnectListener listener) {
        reconnectListener = listener;
    }

    public void setViewContainer(ViewGroup container) {
        this.container = container;
    }

    /**
     * Sets container and attaches, but unlike replaceAndAttach it removes no earlier StatusView
     * first.
     */
    public void attachTo(ViewGroup container, int status) {
        attachTo(container, status, 0);
    }

    public void attachTo(ViewGroup container, int status, int topMargin) {
        this.container = container;
        attach(status, topMargin);
    }

    /**
     * Adds this view without detaching it from any current parent, so calling this while the view
     * is still attached makes addView throw IllegalStateException. Error states 1 and 2 go last
     * and draw above the container's other children. Any other state goes to index 0, beneath
     * them.
     */
    public final void attach(int status, int topMargin) {
        buildContent(status);

        //添加
        if (topMargin > 0) {
            MarginLayoutParams layoutParams;
            if (container instanceof FrameLayout) {
                // A FrameLayout container gets its own LayoutParams type; other containers get
                // plain margin params. The margin is in pixels: 120 leaves a 120 px strip at the
                // top uncovered.
                layoutParams = new FrameLayout.LayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.MATCH_PARENT);
            } else {
                layoutParams = new MarginLayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.MATCH_PARENT);
            }
            layoutParams.topMargin = topMargin;

            if (status == 1  ||  status == 2) {
                container.addView(this, layoutParams);
            } else {
                container.addView(this, 0, layoutParams);
            }
        } else {
            // Without a margin, addView without params gives the view the container's default
            // layout params.
            if (status == 1  ||  status == 2) {
                container.addView(this);
            } else {
                container.addView(this, 0);
            }
        }
    }

    /**
     * 根据状态重建提示内容，网络错误和超时时附加刷新按钮
     */
    public final void buildContent(int status) {
        // Clears the previous state's text and button so repeated calls never stack content.
        removeAllViews();

        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.parseColor("#B4B4B4"));
        textView.setTextSize(16f);
        textView.setCompoundDrawablePadding(dpToPx(16));
        textView.setGravity(Gravity.CENTER);

        // A status other than 0, 1 or 2 leaves the text empty and the drawable null, so only a
        // blank TextView is shown.
        Drawable drawable = null;
        switch (status) {
            case 0: {
                textView.setText("空空如也");
                drawable = android.support.v7.content.res.AppCompatResources.getDrawable(getContext(), R.drawable.ic_status_no_data);
            }
            break;

            case 1: {
                textView.setText("网络连接错误");
                drawable = android.support.v7.content.res.AppCompatResources.getDrawable(getContext(), R.drawable.ic_status_connection_error);
            }
            break;

            case 2: {
                textView.setText("网络请求超时");
                drawable = android.support.v7.content.res.AppCompatResources.getDrawable(getContext(), R.drawable.ic_status_connection_time_out);
            }
            break;
        }
        // Places the icon above the text at its intrinsic size.
        textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);

        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        if (status == 1  ||  status == 2) {
            Button button = new Button(getContext());
            button.setTextColor(Color.WHITE);
            button.setText("点击刷新");
            button.setTextSize(16f);

            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            gradientDrawable.setCornerRadius(dpToPx(4));
            button.setBackground(gradientDrawable);

            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = dpToPx(40);
            // The listener is read when the button is clicked, so one set after the button was
            // built still receives the tap.
            button.setOnClickListener(v -> {
                if (reconnectListener != null) {
                    reconnectListener.onReconnect();
                }
            });
            addView(button, layoutParams);
        }
    }

    /**
     * 删除已经添加到container中的状态视图
     */
    public void removeStatusView() {
        if (container == null) {
            return;
        }

        //删除旧的可能已在container中
        int count = container.getChildCount();
        // Only the first StatusView found is removed, at once.
        for (int i = 0; i < count; i++) {
            // Matches any StatusView, which may be a different instance from this one.
            if (container.getChildAt(i) instanceof StatusView) {
                container.removeViewAt(i);
                break;
            }
        }
    }

    /**
     * Uses the system display metrics, not the context's, and truncates the result. At density
     * 2.625, 4 dp gives 10.5, which becomes 10 px.
     */
    public final int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * 此处需setViewContainer，再调用该方法
     */
    public void replaceAndAttach(int status, int topMargin) {
        //删除旧的可能已在container中
        int count = container.getChildCount();
        // The old view is removed before attach below adds the new one, so no index shifts in
        // between, and this view, shown again, has no parent when it is added.
        for (int i = 0; i < count; i++) {
            if (container.getChildAt(i) instanceof StatusView) {
                container.removeViewAt(i);
                break;
            }
        }

        // attach rebuilds the content for the new status, so the same instance can switch between
        // states.
        attach(status, topMargin);
    }

    /**
     * Receives the refresh button's tap in states 1 and 2; the view itself does nothing else on
     * that tap.
     */
    public interface OnReconnectListener {
        void onReconnect();
    }
}
