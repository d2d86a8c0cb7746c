/*
 * Base activity whose setContentView wraps every subclass layout in a shared collapsing-toolbar
 * frame, with helpers for the toolbar's text option menu, for starting activities with positional
 * extras, and for centred toasts. onCreate sets the status bar style and caches the activity
 * reference. setContentView must run before the option-menu helpers, because it is the only place
 * that assigns the toolbar, coordinator and option-text fields. Work added to subscriptions lives
 * until onDestroy disposes it. On each touch release, touch dispatch hides the soft keyboard when
 * the focused field is one of the ids a subclass returns from getTouchIgnoredIds.
 */
package app.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.velnevia.apartment.platform.xbzg.R;

import d.o.a.a.util.CommonUtils;
import d.o.a.a.util.StatusBarUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.io.Serializable;

/**
 * 基类 Activity，提供 CollapsingToolbar 功能
 */
@Instrumented
public abstract class BaseCollapsingActivity extends android.support.v7.app.AppCompatActivity {
    /**
     * Computed once, when the class loads, from the system display density: 108 dp becomes 216 px
     * at density 2.0.
     */
    public static int toolbarHeightPx = CommonUtils.dp2px(108);
    /**
     * putExtras assigns these keys in order to recognized boxed or String values, so the first
     * such value is stored under param_1, the second under param_2, and so on; at most three fit.
     */
    public static final String[] paramKeys = {"param_1", "param_2", "param_3"};
    /**
     * putExtras assigns these keys in order to Parcelable or Serializable values that are not
     * among the recognized types; at most two fit.
     */
    public static final String[] objectKeys = {"obj_1", "obj_2"};
    /**
     * Holds subscriptions owned by the activity until onDestroy disposes it; after that, a
     * CompositeDisposable disposes anything added to it immediately.
     */
    public CompositeDisposable subscriptions = new CompositeDisposable();
    public Activity activity;
    public CoordinatorLayout coordinatorLayout;
    public CollapsingToolbarLayout collapsingToolbar;
    public Toolbar toolbar;
    public AppCompatTextView optionMenuText;

    @Override
    public void setContentView(int layoutResID) {
        // The base layout becomes the real content root, and the given layout id is only inflated
        // further down into its coordinator, so the views below have to be looked up first.
        super.setContentView(R.layout.activity_base_collapsing_toolbar);

        coordinatorLayout = findViewById(R.id.base_coordinatorLayout);
        AppBarLayout appBarLayout = findViewById(R.id.base_appBarLayout);
        collapsingToolbar = findViewById(R.id.base_collapsingToolbarLayout);
        toolbar = findViewById(R.id.base_toolbar);
        optionMenuText = findViewById(R.id.base_optionMenuText);
        // Installing the toolbar as the action bar makes the up arrow send android.R.id.home,
        // which onOptionsItemSelected turns into a back press.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The font file must exist in assets; the same typeface is used for both the collapsed and
        // the expanded title.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font_title.ttf");
        collapsingToolbar.setCollapsedTitleTypeface(typeface);
        collapsingToolbar.setExpandedTitleTypeface(typeface);

        // 添加内容
        View contentView = getLayoutInflater().inflate(layoutResID, coordinatorLayout, false);
        // The content is inflated against the coordinator without being attached, so it keeps its
        // own layout params; the ScrollingViewBehavior set here places it beneath the app bar and
        // ties its scrolling to the collapsing toolbar.
        CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams
                .MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT);
        lp.setBehavior(new AppBarLayout.ScrollingViewBehavior());
        coordinatorLayout.addView(contentView, lp);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the release of a touch triggers the check, and the event is still passed to super
        // afterwards, so hiding the keyboard never consumes the touch.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int ignoredIds[] = getTouchIgnoredIds();
            // 非正常键盘流程, 主动关闭键盘; 避免潜在NPE
            View v = getCurrentFocus();
            // The keyboard is hidden only when a subclass lists ids, some view holds focus, and
            // that view is an EditText with one of those ids; with the default null list nothing
            // happens.
            if (ignoredIds != null && ignoredIds.length > 0 && v != null && isEditTextWithId(v,
                    ignoredIds)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager
                            .HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Subclasses override this to return the EditText ids whose focus should lead to the keyboard
     * being hidden on touch release; null or an empty array turns the behaviour off.
     */
    public int[] getTouchIgnoredIds() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the shared status bar style, with dark icons on API 23 and up, for every
        // subclass.
        StatusBarUtils.setTranslucentStatusBar(this);
        this.activity = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends every subscription still held in subscriptions once the activity is destroyed.
        subscriptions.dispose();
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        // The up arrow maps to a back press; the item is still passed to super, and super's result
        // is what gets returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        boolean returnValue = super.onOptionsItemSelected(item);
        // The boxed result is reported to VdsAgent and then returned unchanged.
        VdsAgent.handleClickResult(new Boolean(returnValue));
        return returnValue;
    }

    /**
     * Requires setContentView to have run, since optionMenuText is only assigned there; the
     * listener goes on this text view, not on a menu item.
     */
    public void setOptionMenu(final String optionsMenuText, final View.OnClickListener
            listener) {
        optionMenuText.setText(optionsMenuText);
        optionMenuText.setOnClickListener(listener);
    }

    public void setOptionMenu(final String optionsMenuText, final boolean enabled,
                              final View.OnClickListener listener) {
        // The enabled state is set before the text and the listener; a disabled view does not
        // deliver clicks to the listener.
        optionMenuText.setEnabled(enabled);
        setOptionMenu(optionsMenuText, listener);
    }

    public void setOptionMenuEnabled(final boolean enabled) {
        optionMenuText.setEnabled(enabled);
    }

    /**
     * 是否是某一个输入框
     */
    public final boolean isEditTextWithId(View v, int... ids) {
        // A view that is not an EditText gives false, and so does an empty id list; the first
        // matching id returns true.
        if (v instanceof EditText) {
            EditText editText = (EditText) v;
            for (int id : ids) {
                if (editText.getId() == id) {
                    return true;
                }
            }
        }
        return false;
    }

    public void launchActivity(Class activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    /**
     * putExtras stores the extras under positional keys, so the target must read them in the order
     * they are passed here.
     */
    public void launchActivityWithExtras(Class activityClass, Object... extras) {
        Intent intent = new Intent(this, activityClass);
        putExtras(intent, extras);
        startActivity(intent);
    }

    public void launchActivityForResult(final int requestCode, final Class activityClass) {
        startActivityForResult(new Intent(this, activityClass), requestCode);
    }

    /**
     * The requestCode comes back in onActivityResult; the extras follow the same positional key
     * rules as launchActivityWithExtras.
     */
    public void launchActivityForResultWithExtras(int requestCode, Class activityClass,
                                                  Object... extras) {
        Intent intent = new Intent(this, activityClass);
        putExtras(intent, extras);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Walks the extras in order, keeping separate counters for the two key arrays: (5, "a",
     * aParcelable) yields param_1=5, param_2="a", obj_1=aParcelable. String, Integer and the other
     * recognized types are tested before Serializable, so they take a param key even though they
     * are Serializable. Null and values of any other type are skipped without using up a key. A
     * fourth recognized value, or a third object value, indexes past its array and throws.
     */
    public static Intent putExtras(Intent intent, Object... extras) {
        // extra key
        int extraKeyIndex = 0;
        int extraObjectKeyIndex = 0;
        for (Object value : extras) {
            // Decides which counter advances after the put below, so it has to list exactly the
            // types handled by the first six branches.
            boolean isValueRecognized =
                    value instanceof Integer
                            || value instanceof Boolean
                            || value instanceof Float
                            || value instanceof Double
                            || value instanceof String
                            || value instanceof Long;

            // check type
            if (value instanceof Integer) {
                intent.putExtra(paramKeys[extraKeyIndex], ((Integer) value).intValue());
            } else if (value instanceof Boolean) {
                intent.putExtra(paramKeys[extraKeyIndex], ((Boolean) value).booleanValue());
            } else if (value instanceof Float) {
                intent.putExtra(paramKeys[extraKeyIndex], ((Float) value).floatValue());
            } else if (value instanceof Double) {
                intent.putExtra(paramKeys[extraKeyIndex], ((Double) value).doubleValue());
            } else if (value instanceof String) {
                intent.putExtra(paramKeys[extraKeyIndex], (String) value);
            } else if (value instanceof Long) {
                intent.putExtra(paramKeys[extraKeyIndex], ((Long) value).longValue());
            } else if (value instanceof Parcelable) {
                intent.putExtra(objectKeys[extraObjectKeyIndex], (Parcelable) value);
            } else if (value instanceof Serializable) {
                intent.putExtra(objectKeys[extraObjectKeyIndex], (Serializable) value);
            }

            if (isValueRecognized) {
                extraKeyIndex++;
            } else if (value instanceof Parcelable || value instanceof Serializable) {
                extraObjectKeyIndex++;
            }
        }

        return intent;
    }

    public void showToast(String msg) {
        // The toast is shown centred and passed to VdsAgent.showToast.
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        if (toast instanceof Toast) {
            VdsAgent.showToast(toast);
        } else {
            toast.show();
        }
    }
}
