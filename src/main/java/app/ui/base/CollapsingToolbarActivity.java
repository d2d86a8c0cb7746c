/*
 * Base activity for list screens, built on a fixed layout with a collapsing toolbar and a swipe
 * layout that handles pull-to-refresh and load-more. onCreate inflates that layout, binds the
 * views, makes the toolbar the action bar with an up arrow, and wires swipe callbacks. Those
 * callbacks adjust page and then call refresh or loadMore, which by default call loadData. After
 * loading, subclasses call finishLoading, which uses page to choose between ending the refresh and
 * ending the load-more, then reapplies loadMoreEnabled. Keyboard handling, intent extras and
 * toasts repeat BaseNavActivity's logic.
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
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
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
import com.velnevia.apartment.platform.view.widget.SuperSwipeRefreshLayout;
import com.velnevia.apartment.platform.xbzg.R;

import d.o.a.a.util.CommonUtils;

import d.o.a.a.util.StatusBarUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.io.Serializable;

@Instrumented
public abstract class CollapsingToolbarActivity extends AppCompatActivity {
    public AppBarLayout appBarLayout;
    public CollapsingToolbarLayout collapsingToolbar;

    public Toolbar toolbar;
    public AppCompatTextView optionMenuText;

    public SuperSwipeRefreshLayout swipeRefreshLayout;

    /**
     * finishLoading copies this to the swipe layout every time it runs.
     */
    public boolean loadMoreEnabled;
    /**
     * Page number starting at 1. A pull refresh or startRefresh resets it to 1, and each accepted
     * load-more adds one; for example, two load-mores on a fresh screen make it 3.
     */
    public int page = 1;

    public CompositeDisposable subscriptions = new CompositeDisposable();
    public Activity activity;


    /**
     * 设置加载更多
     */
    public void setupLoadMore() {
        // swipeRefreshLayout is bound in onCreate, so this must be called after super.onCreate.
        swipeRefreshLayout.setupLoadMore();
    }

    public void showLoading() {
        swipeRefreshLayout.setRefreshing(true);
    }

    public void loadData() {
        // clear() disposes every pending subscription but, unlike dispose(), leaves the container
        // usable. A new load therefore cancels the previous one's work and can still add its own.
        subscriptions.clear();
    }

    /**
     * 设置选项菜单
     *
     * @param text     按钮显示的字符串内容
     * @param listener 按钮点击监听器接口
     */
    public void setOptionMenu(String text, View.OnClickListener listener) {
        // optionMenuText is bound in onCreate, so this must also be called after super.onCreate.
        optionMenuText.setText(text);
        optionMenuText.setOnClickListener(listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTranslucentStatusBar(this);

        activity = this;
        // The layout is fixed here, and every field below depends on these ids existing in it.
        // findViewById returns null for any id that is missing.
        setContentView(R.layout.activity_base_collapsing_toolbar_super_swipe_refresh);
        CoordinatorLayout coordinatorLayout = findViewById(R.id.base_coordinatorLayout);
        appBarLayout = findViewById(R.id.base_appBarLayout);
        collapsingToolbar = findViewById(R.id.base_collapsingToolbarLayout);
        toolbar = findViewById(R.id.base_toolbar);
        optionMenuText = findViewById(R.id.base_optionMenuText);

        swipeRefreshLayout = findViewById(R.id.base_SuperSwipeRefreshLayout);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // createFromAsset throws a RuntimeException if font_title.ttf is not in the assets.
        Typeface titleTypeFace = Typeface.createFromAsset(getAssets(), "font_title.ttf");
        collapsingToolbar.setCollapsedTitleTypeface(titleTypeFace);//设置收缩后Toolbar上字体的样式
        collapsingToolbar.setExpandedTitleTypeface(titleTypeFace);//设置展开后Toolbar上字体的样式

        swipeRefreshLayout.setOnRefreshAndLoadMoreListener(new SuperSwipeRefreshLayout.OnRefreshAndLoadMoreListener() {
            @Override
            public void onRefresh() {
                // page is reset before refresh() so isFirstPage() is true during the reload.
                // finishLoading then stops the refresh spinner instead of ending load-more.
                page = 1;
                CollapsingToolbarActivity.this.refresh();
            }

            @Override
            public void onLoadMore() {
                // page only advances while load-more is enabled, so a callback arriving after
                // finishLoading has disabled load-more leaves page unchanged.
                if (swipeRefreshLayout.isLoadMoreEnabled()) {
                    page++;
                    CollapsingToolbarActivity.this.loadMore();
                }
            }
        });
        // The refresh indicator shows as soon as the screen is created. finishLoading clears it.
        swipeRefreshLayout.setRefreshing(true);
    }

    /**
     * Margin of 108dp converted to pixels once, when the class loads.
     */
    public static int toolbarTopMargin = CommonUtils.dp2px(20 + 88);

    /**
     * Shows the spinner, then loads from page 1. refresh() and loadMore() load without touching the
     * indicator, and they are the hooks subclasses override.
     */
    public void startRefresh() {
        // Unlike the pull gesture, this path calls loadData directly rather than refresh(), so an
        // override of refresh() is not reached from here.
        page = 1;
        swipeRefreshLayout.setRefreshing(true);
        loadData();
    }

    public void refresh() {
        loadData();
    }

    public void loadMore() {
        loadData();
    }

    public boolean isFirstPage() {
        return page == 1;
    }

    public void finishLoading() {
        // page decides which indicator to end. Page 1 comes from a refresh, so the spinner is
        // stopped; a later page such as 3 ends the load-more footer instead.
        if (isFirstPage()) {
            swipeRefreshLayout.stopRefresh();
        } else {
            swipeRefreshLayout.finishLoadMore();
        }
        swipeRefreshLayout.setLoadMoreEnable(loadMoreEnabled);
    }

    public RecyclerView getRecyclerView(){
        // Returns the list held inside the swipe layout, so it is only available after onCreate.
        return swipeRefreshLayout.getRecyclerView();
    }

    /**
     * @return int[] 数组，限制数据框，为空时表示不处理键盘
     */
    public int[] getTouchIgnoredIds() {
        return null;
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        // The home item is the up arrow enabled in onCreate. After onBackPressed it still goes on
        // to super, whose result is returned.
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
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_UP is checked. If the focused view is an EditText listed by
        // getTouchIgnoredIds, the keyboard is hidden, and the event always continues to super.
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
     * Matches EditText views by id only. Any other kind of focused view returns false.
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

    public void navigateTo(Class<?> activityClass, Object... params) {
        Intent intent = new Intent(this, activityClass);
        putExtras(intent, params);
        startActivity(intent);
    }

    /**
     * Unlike navigateTo, this overload attaches no extras.
     */
    public void navigateForResult(int requestCode, Class<?> activityClass) {
        Intent intent = new Intent(this, activityClass);
        startActivityForResult(intent, requestCode);
    }

    /**
     * There are three positional keys for primitives and Strings and two for Parcelable or
     * Serializable objects. These limits are the most each group can hold.
     */
    public static final String[] paramKeys = {"param_1", "param_2", "param_3"};
    public static final String[] objectKeys = {"obj_1", "obj_2"};

    public static Intent putExtras(Intent intent, Object... params) {
        int paramCounter = 0;
        int objectCounter = 0;
        // For example, ("x", 7L, anArrayList) stores "x" as param_1, 7L as param_2 and the list as
        // obj_1. A fourth primitive-group value throws ArrayIndexOutOfBoundsException. Null items
        // are skipped and use no key.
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
        // Centers the toast on screen. It is shown through VdsAgent.showToast rather than through
        // toast.show().
        toast.setGravity(Gravity.CENTER, 0, 0);
        VdsAgent.showToast(toast);
    }

}
