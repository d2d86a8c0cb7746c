/*
 * Binds HomeFragment's six view fields and six menu entries from the inflated home layout. Each
 * menu view gets a DebouncingOnClickListener that forwards the tapped view to onViewClicked, where
 * the view's id picks the target. The menu views are kept in fields so that unbind can detach
 * those listeners. unbind clears the fragment's fields, removes the listeners and may run only
 * once.
 */
package com.velnevia.apartment.platform.view.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnevia.apartment.platform.xbzg.R;
import com.xw.repo.VectorCompatTextView;

public class HomeFragment_ViewBinding implements Unbinder {
    public HomeFragment target;

    /**
     * Held only so that unbind can remove their click listeners and drop the references.
     */
    public View lockMenuView;
    public View powerMenuView;
    public View butlerMenuView;
    public View messageMenuView;
    public View serviceMenuView;
    public View billMenuView;

    public HomeFragment_ViewBinding(final HomeFragment target, View source) {
        this.target = target;

        // Each lookup fails if the id is missing or the view has another type; the description
        // string names the field in that error.
        target.mAddressText = Utils.findRequiredViewAsType(source, R.id.home_address_text, "field 'mAddressText'", VectorCompatTextView.class);
        target.mTemperatureText = Utils.findRequiredViewAsType(source, R.id.home_temperature_text, "field 'mTemperatureText'", TextView.class);
        target.mWeatherConditionText = Utils.findRequiredViewAsType(source, R.id.home_weather_condition_text, "field 'mWeatherConditionText'", TextView.class);
        target.mAirConditionText = Utils.findRequiredViewAsType(source, R.id.home_ari_condition_text, "field 'mAirConditionText'", TextView.class);
        target.mCityText = Utils.findRequiredViewAsType(source, R.id.home_city_text, "field 'mCityText'", VectorCompatTextView.class);
        target.mNewMsgMark = Utils.findRequiredView(source, R.id.home_new_msg_mark, "field 'mNewMsgMark'");
        // One local variable is reused for every menu view, and each view is stored in its own
        // field before its listener is set.
        View view;
        view = Utils.findRequiredView(source, R.id.home_menu_lock_text, "method 'onViewClicked'");
        lockMenuView = view;
        // All six listeners call the same onViewClicked, and the view passed in carries the id
        // that the switch there uses.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.home_menu_power_text, "method 'onViewClicked'");
        powerMenuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.home_menu_butler_text, "method 'onViewClicked'");
        butlerMenuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.home_menu_message_text, "method 'onViewClicked'");
        messageMenuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.home_menu_service_text, "method 'onViewClicked'");
        serviceMenuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.home_menu_bill_text, "method 'onViewClicked'");
        billMenuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        HomeFragment target = this.target;
        // Throws on a second call, because the first call nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAddressText = null;
        target.mTemperatureText = null;
        target.mWeatherConditionText = null;
        target.mAirConditionText = null;
        target.mCityText = null;
        target.mNewMsgMark = null;

        // Listeners are removed before the references are dropped, so the views no longer point at
        // the fragment.
        lockMenuView.setOnClickListener(null);
        lockMenuView = null;
        powerMenuView.setOnClickListener(null);
        powerMenuView = null;
        butlerMenuView.setOnClickListener(null);
        butlerMenuView = null;
        messageMenuView.setOnClickListener(null);
        messageMenuView = null;
        serviceMenuView.setOnClickListener(null);
        serviceMenuView = null;
        billMenuView.setOnClickListener(null);
        billMenuView = null;
    }
}
