/*
 * Builds a bottom-sheet dialog with a title, a confirm label and a frame for content the caller
 * supplies. The constructor inflates the layout and caches its three views, so the getters work as
 * soon as an instance exists. Builder takes its settings in any order. build() then creates the
 * sheet, applies the title, custom view and label, and makes taps on the confirm label call the
 * listener.
 */
package app.ui.bottomsheet;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.growingio.android.sdk.instrumentation.Instrumented;
import com.velnevia.apartment.platform.xbzg.R;

public class ConfirmBottomSheet extends android.support.design.widget.BottomSheetDialog {
    public TextView titleText;
    public TextView confirmText;
    public FrameLayout customLayout;

    public interface OnConfirmListener {
        void onConfirm();
    }

    public ConfirmBottomSheet(Context context) {
        super(context);
        initView();
    }

    public final FrameLayout getCustomLayout() {
        return customLayout;
    }

    public TextView getConfirmText() {
        return confirmText;
    }

    public final TextView getTitleText() {
        return titleText;
    }

    public final void initView() {
        // Views are looked up on the inflated tree before it becomes the dialog content; the
        // getters and Builder.build() read these fields later.
        View layout = getLayoutInflater().inflate(R.layout.bottom_sheet, null);
        titleText = layout.findViewById(R.id.bottom_sheet_title_text);
        confirmText = layout.findViewById(R.id.bottom_sheet_title_confirm_text);
        customLayout = layout.findViewById(R.id.bottom_sheet_custom_layout);
        setContentView(layout);
    }

    /**
     * Title, label and custom view are copied into the sheet only inside build(). The click
     * handler reads listener from the builder at tap time, so calling setOnConfirmListener after
     * build() still changes what a tap does.
     */
    @Instrumented
    public static class Builder {
        public Context context;
        public String title;
        public View customView;
        public String confirmText;
        public OnConfirmListener listener;

        public Builder() {
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        public Builder setOnConfirmListener(OnConfirmListener listener) {
            this.listener = listener;
            return this;
        }

        public ConfirmBottomSheet build() {
            if (context == null) {
                throw new IllegalArgumentException("The context is null!");
            }
            ConfirmBottomSheet confirmBottomSheet = new ConfirmBottomSheet(context);
            confirmBottomSheet.getTitleText().setText(title);
            if (customView != null) {
                // addView places the view inside the frame; a view that already has a parent makes
                // addView throw.
                confirmBottomSheet.getCustomLayout().addView(customView);
            }
            // Without a label, the confirm text from the layout is kept.
            if (confirmText != null) {
                confirmBottomSheet.getConfirmText().setText(confirmText);
            }
            // The handler only calls the listener and does not dismiss the sheet, so the listener
            // or the user must close it.
            confirmBottomSheet.getConfirmText().setOnClickListener(v -> {
                if (listener != null)
                    listener.onConfirm();
            });
            return confirmBottomSheet;
        }
    }
}
