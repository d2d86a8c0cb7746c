/*
 * Bottom navigation bar inflated from a layout, holding four checkable tabs and a gate-opening
 * image. Tab clicks go through setTab, which checks one tab and reports its index to the switch
 * listener. Clicks on the image are forwarded to the gate listener. Both kinds of click let
 * through only the first click in each one-second window.
 */
package com.velnevia.apartment.platform.view.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.velnevia.apartment.platform.xbzg.R;
import com.xw.repo.VectorCompatTextView;

import java.util.concurrent.TimeUnit;

public class MainBottomTabLayout extends ConstraintLayout {

  public VectorCompatTextView tab1;
  public VectorCompatTextView tab3;
  public VectorCompatTextView tab4;
  public VectorCompatTextView tab2;

  public OnTabSwitchListener tabSwitchListener;
  public OnGateOpeningRequestListener gateOpeningListener;

  public MainBottomTabLayout(Context context) {
    this(context, null);
  }

  public void setOnGateOpeningRequestListener(OnGateOpeningRequestListener gateOpeningListener) {
    this.gateOpeningListener = gateOpeningListener;
  }

  public void setOnTabSwitchListener(OnTabSwitchListener tabSwitchListener) {
    this.tabSwitchListener = tabSwitchListener;
  }

  /**
   * Indices 0 to 3 map to tab1 to tab4. Any other value leaves every checked state unchanged but
   * still reaches the listener. Direct calls notify the listener just as clicks do.
   */
  public void setTab(int tab) {
    if (tab == 0) {
      tab1.setChecked(true);
      tab2.setChecked(false);
      tab3.setChecked(false);
      tab4.setChecked(false);
    } else if (tab == 1) {
      tab1.setChecked(false);
      tab2.setChecked(true);
      tab3.setChecked(false);
      tab4.setChecked(false);
    } else if (tab == 2) {
      tab1.setChecked(false);
      tab2.setChecked(false);
      tab3.setChecked(true);
      tab4.setChecked(false);
    } else if (tab == 3) {
      tab1.setChecked(false);
      tab2.setChecked(false);
      tab3.setChecked(false);
      tab4.setChecked(true);
    }

    if (tabSwitchListener != null) {
      tabSwitchListener.onTabSwitch(tab);
    }
  }

  public MainBottomTabLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MainBottomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    // Attaching the inflated children directly to this layout is what lets the findViewById calls
    // below find the tabs and the gate image.
    LayoutInflater.from(context).inflate(R.layout.layout_main_bottom_tab_layout, this, true);

    tab1 = findViewById(R.id.main_tab_1);
    tab2 = findViewById(R.id.main_tab_2);
    tab3 = findViewById(R.id.main_tab_3);
    tab4 = findViewById(R.id.main_tab_4);

    // 点击切换标签，1秒内只响应第一次点击
    com.jakewharton.rxbinding2.view.RxView.clicks(tab1).throttleFirst(1L, TimeUnit.SECONDS).subscribe(it -> {
      setTab(0);
    });
    com.jakewharton.rxbinding2.view.RxView.clicks(tab2).throttleFirst(1L, TimeUnit.SECONDS).subscribe(it -> {
      setTab(1);
    });
    com.jakewharton.rxbinding2.view.RxView.clicks(tab3).throttleFirst(1L, TimeUnit.SECONDS).subscribe(it -> {
      setTab(2);
    });
    com.jakewharton.rxbinding2.view.RxView.clicks(tab4).throttleFirst(1L, TimeUnit.SECONDS).subscribe(it -> {
      setTab(3);
    });

    // The filter reads gateOpeningListener on each click, so clicks made before a listener is set
    // are dropped instead of calling through null. Because throttling comes first, a dropped click
    // still opens a one-second window.
    com.jakewharton.rxbinding2.view.RxView.clicks(findViewById(R.id.main_open_gate_img)).throttleFirst(1L, TimeUnit.SECONDS).filter(it -> gateOpeningListener != null).subscribe((it) -> {
      gateOpeningListener.onGateOpeningRequest();
    });
  }

  /**
   * Receives whatever index was passed to setTab, whether it came from a click or from a direct
   * call.
   */
  public interface OnTabSwitchListener {
    void onTabSwitch(int tabPosition);
  }

  public interface OnGateOpeningRequestListener {
    void onGateOpeningRequest();
  }
}
