/*
 * Dialog in the Custom_AlertDialog style whose window width is set in onCreate to the screen's
 * shorter side minus a margin. Its content comes from a layout inflated by inflateView or
 * inflateViewCancelable, and the dialog dismisses itself when it is detached from its window while
 * still showing.
 */
package app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.velnevia.apartment.platform.xbzg.R;

public class FullWidthDialog extends Dialog {

    public FullWidthDialog(Context context) {
        super(context, R.style.Custom_AlertDialog);
    }

    public View inflateView(int resourceId) {
        return inflateViewCancelable(resourceId, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            Resources res = Resources.getSystem();
            // Taking the shorter of the two screen sides keeps the width the same in either
            // orientation; with a 1080 px side and a 144 px dp_48 dimension, the window is 936 px
            // wide.
            int screenWidth = Math.min(res.getDisplayMetrics().widthPixels, res.getDisplayMetrics().heightPixels);
            window.getAttributes().width = screenWidth - getContext().getResources().getDimensionPixelSize(R.dimen.dp_48);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isShowing()) dismiss();
    }

    public FullWidthDialog(Context context, boolean showKeyboard) {
        this(context);
        if (showKeyboard) {
            Window window = getWindow();
            if (window != null) window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public View inflateViewCancelable(int resourceId, boolean cancelable) {
        // The layout is inflated with no parent and then set as content; cancelable decides
        // whether a touch outside closes the dialog.
        View view = LayoutInflater.from(getContext()).inflate(resourceId, null);
        setContentView(view);
        setCanceledOnTouchOutside(cancelable);
        return view;
    }

}
