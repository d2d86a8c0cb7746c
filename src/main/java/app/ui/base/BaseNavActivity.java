/*
 * Base activity that wraps each screen's layout in a full-screen FrameLayout and lays a tinted
 * back button over it, below the translucent status bar. setContentView must run before
 * hideNavButton, adjustNavButtonMargin or setNavButtonTint, because those read navButton and would
 * throw on null otherwise. When a touch is released, the keyboard is hidden if the focused
 * EditText's id is listed by getTouchIgnoredIds. Static helpers store up to three primitive or
 * String values and two Parcelable or Serializable objects as positional intent extras for
 * navigation. onDestroy disposes the shared subscriptions container.
 */
package app.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageButton;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.velnevia.apartment.platform.xbzg.R;

import d.o.a.a.util.CommonUtils;

import d.o.a.a.util.StatusBarUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.io.Serializable;

@Instrumented
public abstract class BaseNavActivity extends AppCompatActivity {
    public FrameLayout navContainer;
    public AppCompatImageButton navButton;

    /**
     * Holds the Rx subscriptions for the screen's lifetime. After onDestroy disposes it, RxJava
     * disposes anything added later at once.
     */
    public CompositeDisposable subscriptions = new CompositeDisposable();
    public Activity activity;

    private final static int toolbarTopMargin = CommonUtils.dp2px(20 + 88);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtils.setTranslucentStatusBar(this);

        activity = this;
    }

    public void hideNavButton() {
        // The tag makes removal happen only once. It is cleared here, so a second call finds null
        // and does nothing, and later tint or margin calls are skipped as well.
        if ("nav" == navButton.getTag()) {
            navButton.setTag(null);
            navContainer.removeView(navButton);
        }
    }

    /**
     * Subclasses return the EditText ids for which a touch release hides the keyboard. Returning
     * null or an empty array turns that behaviour off.
     */
    public int[] getTouchIgnoredIds(){
        return null;
    }

    /**
     * 将导航按钮的上边距设为状态栏高度
     */
    public void adjustNavButtonMargin() {
        if ("nav" == navButton.getTag()) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) navButton.getLayoutParams();
            // Only the top margin is overwritten. The height set from actionBarSize in
            // setContentView stays as it was.
            layoutParams.topMargin = CommonUtils.getStatusBarHeight();
            navButton.setLayoutParams(layoutParams);
        }
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        // After onBackPressed the home item still goes on to super, and super's result is what
        // this method returns.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        subscriptions.dispose();
    }

    @Override
    public void setContentView(int layoutResID) {
        // A new container is built on each call, so calling setContentView again replaces both the
        // container and the back button.
        navContainer = new FrameLayout(this);
        navContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Lets child views draw into the container's padding area.
        navContainer.setClipToPadding(false);

        super.setContentView(navContainer);
        // With attachToRoot true, the layout becomes the container's first child, so the button
        // added at the end is drawn on top of it.
        getLayoutInflater().inflate(layoutResID, navContainer, true);

        navButton = new AppCompatImageButton(BaseNavActivity.this, null, R.attr.toolbarNavigationButtonStyle);
        navButton.setImageResource(R.drawable.abc_ic_ab_back_material);
        // The "nav" tag marks the button as still attached. The other nav methods check it before
        // touching the button.
        navButton.setTag("nav");

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Moves the button below the translucent status bar set in onCreate.
        lp.topMargin = CommonUtils.getStatusBarHeight();

        TypedValue actionBarSize = new TypedValue();
        // If the theme has no actionBarSize, the height stays WRAP_CONTENT. Otherwise the button
        // matches the action bar height; for example, 56dp becomes 168 px at density 3.
        if (getTheme().resolveAttribute(R.attr.actionBarSize, actionBarSize, true)) {
            lp.height = TypedValue.complexToDimensionPixelSize(actionBarSize.data, getResources().getDisplayMetrics());
        }

        Drawable backIcon = navButton.getDrawable();
        if (backIcon != null) {
            DrawableCompat.setTint(backIcon, ContextCompat.getColor(this, R.color.colorTextBlackTitle));
        }
        navButton.setOnClickListener(v -> {
            onBackPressed();
        });

        navContainer.addView(navButton, lp);

    }

    /**
     * color is an ARGB int, not a resource id. Nothing happens once hideNavButton has run.
     */
    public void setNavButtonTint(int color) {
        if ("nav" == navButton.getTag()) {
            Drawable backIcon = navButton.getDrawable();
            if (backIcon != null) {
                DrawableCompat.setTint(backIcon, color);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the end of a gesture is checked, so the keyboard stays up while a finger is down.
        // The event is always passed on to super afterwards.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int[] exemptIds = getTouchIgnoredIds();
            View v = getCurrentFocus();
            if (exemptIds != null && exemptIds.length > 0 && v != null && isTargetEditText(v, exemptIds)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Matches by id only, and only for EditText views. Any other kind of focused view, or an empty
     * id list, returns false.
     */
    public final boolean isTargetEditText(View v, int... exemptIds) {
        if (v instanceof EditText) {
            for (int id : exemptIds) {
                if (((EditText) v).getId() == id) {
                    return true;
                }
            }
        }
        return false;
    }

    public void navigateTo(Class<?> activityClass) {
        Intent intent = new Intent(this, activityClass);
        startActivity(intent);
    }

    public void navigateTo(Class<?> activityClass, Object... params) {
        Intent intent = new Intent(this, activityClass);
        putExtras(intent, params);
        startActivity(intent);
    }

    public void navigateForResult(int requestCode, Class<?> activityClass, Object... params) {
        Intent intent = new Intent(this, activityClass);
        putExtras(intent, params);
        startActivityForResult(intent, requestCode);
    }

    public static void navigateTo(Context context, Class<?> activityClass, Object... params) {
        Intent intent = new Intent(context, activityClass);
        putExtras(intent, params);
        context.startActivity(intent);
    }

    public static void navigateForResult(int requestCode, Activity activity, Class<?> activityClass, Object... params) {
        Intent intent = new Intent(activity, activityClass);
        putExtras(intent, params);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Extras are keyed by their position within their group. The first primitive or String goes
     * under param_1, and the first Parcelable or Serializable goes under obj_1.
     */
    public static final String[] paramKeys = {"param_1", "param_2", "param_3"};
    public static final String[] objectKeys = {"obj_1", "obj_2"};

    public static Intent putExtras(Intent intent, Object... params) {
        int paramCounter = 0;
        int objectCounter = 0;
        // For example, (5, "a", parcel, true) stores 5 as param_1, "a" as param_2, parcel as obj_1
        // and true as param_3. A fourth primitive-group value, or a third object, indexes past its
        // key array and throws ArrayIndexOutOfBoundsException. Null or unsupported items are
        // skipped and use no key.
        for (Object p : params) {
            if (p instanceof Integer) {
                intent.putExtra(paramKeys[paramCounter], (int) p);
            } else if (p instanceof Boolean) {
                intent.putExtra(paramKeys[paramCounter], (boolean) p);
            } else if (p instanceof Float) {
                intent.putExtra(paramKeys[paramCounter], (float) p);
            } else if (p instanceof Double) {
                intent.putExtra(paramKeys[paramCounter], (double) p);
            } else if (p instanceof String) {
                intent.putExtra(paramKeys[paramCounter], (String) p);
            } else if (p instanceof Long) {
                intent.putExtra(paramKeys[paramCounter], (long) p);
            } else if (p instanceof Parcelable) {
                intent.putExtra(objectKeys[objectCounter], (Parcelable) p);
            } else if (p instanceof Serializable) {
                intent.putExtra(objectKeys[objectCounter], (Serializable) p);

            }
            // else 跳过不支持的类型(对象、数组等)
            if (p instanceof Integer || p instanceof Boolean || p instanceof Float || p instanceof Double || p instanceof String || p instanceof Long) {
                paramCounter++;
            } else if (p instanceof Parcelable || p instanceof Serializable) {
                objectCounter++;
            }
        }
        return intent;
    }

    public void showToast(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        // Centers the toast. It is shown through VdsAgent.showToast rather than through
        // toast.show().
        toast.setGravity(Gravity.CENTER, 0, 0);
        VdsAgent.showToast(toast);
    }

}
