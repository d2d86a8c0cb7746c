/*
 * Drives the home tab: it shows the current property address, the weather for a located city and
 * an unread-message mark, and routes menu taps to other activities. A LocalBroadcastManager
 * receiver, registered in onCreate and removed in onDestroy, reacts to the located action by
 * reading the saved city and calling loadWeather. loadWeather reformats the temperature, fills the
 * weather views and saves the model as JSON. onViewCreated loads the house, either from
 * SessionStore or from the server, and the unread count. The count is kept as a preference flag
 * that onResume applies to mNewMsgMark. Requests are added to the inherited subscriptions
 * container.
 */
package com.velnevia.apartment.platform.view.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.jakewharton.rxbinding2.view.RxView;
import app.res.SessionStore;
import app.data.ApiObserver;
import app.data.ClickConsumer;
import app.data.repository.ButlerHouseService;
import app.data.repository.ClubService;
import app.data.repository.WeatherRepository;
import d.o.a.a.util.CommonUtils;
import d.o.a.a.util.SpUtils;
import com.velnevia.apartment.platform.data.model.HouseModel;
import com.velnevia.apartment.platform.data.model.WeatherModel;
import com.velnevia.apartment.platform.view.activity.BillActivity;
import com.velnevia.apartment.platform.view.activity.ButlerActivity;
import com.velnevia.apartment.platform.view.activity.DeviceListActivity;
import com.velnevia.apartment.platform.view.activity.ElectricityFeeActivity;
import com.velnevia.apartment.platform.view.activity.HouseActivity;
import com.velnevia.apartment.platform.view.activity.MessageActivity;
import com.velnevia.apartment.platform.view.activity.ServiceActivity;
import com.velnevia.apartment.platform.view.fragment.base.BaseFragment;
import com.velnevia.apartment.platform.xbzg.R;
import com.xw.repo.VectorCompatTextView;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class HomeFragment extends BaseFragment {

    public VectorCompatTextView mAddressText;
    public TextView mTemperatureText;
    public TextView mWeatherConditionText;
    public TextView mAirConditionText;
    public VectorCompatTextView mCityText;
    public View mNewMsgMark;

    /**
     * Created and registered in onCreate and kept for the fragment's whole lifetime, until
     * onDestroy unregisters it.
     */
    public LocationReceiver locationReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationReceiver = new LocationReceiver();

        LocalBroadcastManager.getInstance(activity).registerReceiver(locationReceiver,
                new IntentFilter(getString(R.string.action_located)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LayoutInflater layoutInflater = getLayoutInflater();
        View rootView = layoutInflater.inflate(R.layout.fragment_home, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mAddressText.getLayoutParams();
        // Top margin is the status bar height plus dp2px(16), pushing the address text down past
        // the status bar.
        params.setMargins(0, CommonUtils.getStatusBarHeight() + CommonUtils.dp2px(16), 0, 0);
        mAddressText.setLayoutParams(params);

        RxView.clicks(mAddressText)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new ClickConsumer<Object>() {
                    @Override
                    public void consume(Object o) {
                        // Request code 16 is matched in onActivityResult to refresh the address on
                        // return.
                        navigateForResult(16, HouseActivity.class);
                    }
                });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadHouseInfo();

        loadUnreadCount();
    }

    /**
     * 加载物业信息
     */
    public final void loadHouseInfo() {
        // A house already in SessionStore wins and no request is made; the list is fetched only
        // when none is cached.
        HouseModel model = SessionStore.getCurrentHouse();
        if (model != null) {
            mAddressText.setText(model.getHouseName());
            return;
        }
        subscriptions.add(ButlerHouseService.getInstance()
                .getHouses()
                .subscribeWith(new ApiObserver<List<HouseModel>>(activity) {
                    @Override
                    public void onSuccess(List<HouseModel> houses) {
                        // The first house of a non-empty list becomes the current house, and its
                        // user becomes the current user. An empty or null list leaves the session
                        // and the text unchanged.
                        if (houses != null && !houses.isEmpty()) {
                            HouseModel model = houses.get(0);
                            mAddressText.setText(model.getHouseName());

                            SessionStore.setCurrentHouse(model);
                            SessionStore.setCurrentUser(model.getUser());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        showToast("暂无已绑定的物业地址");
                    }
                }));
    }

    public final void loadUnreadCount() {
        ClubService clubService = ClubService.getInstance();
        // ClubService.getInstance may return null here, in which case no count is requested.
        if (clubService == null) return;
        subscriptions.add(clubService.getUnreadCount()
                .subscribeWith(new ApiObserver<Integer>(activity) {
                    @Override
                    public void onSuccess(Integer count) {
                        // A positive count saves the flag and shows the mark. Zero only clears the
                        // saved flag, and the mark is then hidden on the next onResume.
                        if (count > 0) {
                            SpUtils.putBoolean(R.string.key_show_unread_mark, true);
                            mNewMsgMark.setVisibility(View.VISIBLE);
                        } else {
                            SpUtils.putBoolean(R.string.key_show_unread_mark, false);
                        }
                    }
                }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. For code 16 the address is re-read from SessionStore's
        // current house.
        if (resultCode != Activity.RESULT_OK) return;

        switch (requestCode) {
            case 16:
                mAddressText.setText(SessionStore.getCurrentHouse().getHouseName());
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (locationReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(locationReceiver);
        }

        // Calls release on each of the three repositories this fragment used.
        ButlerHouseService.getInstance().release();
        WeatherRepository.getInstance().release();
        ClubService.getInstance().release();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The saved flag, written by loadUnreadCount, decides the mark on every resume. INVISIBLE
        // keeps the mark's space in the layout.
        boolean showUnreadMark = SpUtils.getBoolean(R.string.key_show_unread_mark, false);
        mNewMsgMark.setVisibility(showUnreadMark ? View.VISIBLE : View.INVISIBLE);
    }

    public void onViewClicked(View view) {
        // The lock, power and butler entries need a current house and show a toast otherwise.
        // Service, bill and message open directly.
        switch (view.getId()) {
            case R.id.home_menu_lock_text:
                if (SessionStore.getCurrentHouse() != null) {
                    navigateTo(DeviceListActivity.class);
                } else {
                    showToast("还未绑定物业地址");
                }
                break;
            case R.id.home_menu_power_text:
                if (SessionStore.getCurrentHouse() != null) {
                    navigateTo(ElectricityFeeActivity.class);
                } else {
                    showToast("还未绑定物业地址");
                }
                break;
            case R.id.home_menu_butler_text:
                if (SessionStore.getCurrentHouse() != null) {
                    navigateTo(ButlerActivity.class);
                } else {
                    showToast("还未绑定物业地址");
                }
                break;
            case R.id.home_menu_service_text:
                navigateTo(ServiceActivity.class);
                break;
            case R.id.home_menu_bill_text:
                navigateTo(BillActivity.class);
                break;
            case R.id.home_menu_message_text:
                navigateTo(MessageActivity.class);
                break;
        }
    }

    /**
     * city is shown as given and passed to the repository. The stored JSON carries the reformatted
     * temperature, because the model is updated before it is serialised.
     */
    public final void loadWeather(String city) {
        subscriptions.add(WeatherRepository.getInstance().getWeather(city)
                .subscribeWith(new ApiObserver<WeatherModel>(activity) {
                    @Override
                    public void onSuccess(WeatherModel model) {
                        String degree = model.getTemperatureDegree();
                        // Replaces a trailing degree-Celsius sign with a plain degree sign by
                        // dropping the last character: "23℃" (length 3) becomes "23" + "°". The
                        // check looks anywhere in the string, but the cut always removes the final
                        // character.
                        if (degree != null && degree.contains("℃")) {
                            degree = degree.subSequence(0, degree.length() - 1) + "°";
                        }
                        model.setTemperatureDegree(degree);
                        mTemperatureText.setText(degree);

                        String aqi = "空气质量 " + model.getAqiDescription();
                        mAirConditionText.setText(aqi);

                        mCityText.setVisibility(View.VISIBLE);
                        mCityText.setText(city);

                        // Only the first forecast entry's type is shown. With no forecast, the
                        // condition text keeps its old value.
                        if (model.getForecast() != null && !model.getForecast().isEmpty()) {
                            WeatherModel.WeatherForecast forecast = model.getForecast().get(0);
                            mWeatherConditionText.setText(forecast.type);
                        }

                        Gson serializer = new Gson();
                        String json = serializer.toJson(model);
                        SpUtils.putString(R.string.key_weather, json);
                    }
                }));
    }

    public class LocationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-checks the action, then reads the saved city, falling back to the default string
            // "成都" when none is stored.
            if (getString(R.string.action_located).equals(intent.getAction())) {
                String city = SpUtils.getString(getString(R.string.key_city), "成都");
                loadWeather(city);
            }
        }

    }

}
