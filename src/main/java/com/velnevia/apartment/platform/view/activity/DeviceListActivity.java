/*
 * Lists the stored devices on this screen. It shows an IR box row and a linked AC row when a
 * stored IR-type record exists, and the add button when nothing is stored. onCreate wires
 * throttled click streams and then calls loadDevices, which reads stored records through the
 * scheduler transform and picks the first IR record as currentDevice. It also registers
 * netStatusListener at that point. The listener and updateStateText share currentDevice: a network
 * change for the same slave ID updates its state and refreshes both state labels on the UI thread.
 * A RESULT_OK return from the config flow reloads the list, and onDestroy unregisters the
 * listener.
 */
package com.velnevia.apartment.platform.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dalronex.deviceInfo.Slave;
import com.dalronex.devicesdk.DeviceNetStatusListener;
import com.dalronex.devicesdk.DeviceType;
import com.dalronex.sdk.DalronexDevice;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.velnevia.apartment.platform.view.activity.infrared.IRConfigFlowActivity;
import com.velnevia.apartment.platform.view.activity.infrared.IRControlActivity;
import com.velnevia.apartment.platform.view.activity.lock.LockSummaryActivity;
import com.velnevia.apartment.platform.xbzg.R;

import app.res.ViewIds;
import app.data.ApiObserver;
import app.data.RxSchedulers;
import d.o.a.a.storage.SlaveManager;
import d.o.a.a.storage.SlaveRecord;
import app.ui.base.BaseCollapsingActivity;

import rx.bind.view.ViewClicks;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public final class DeviceListActivity extends BaseCollapsingActivity {

    /**
     * Set only by loadDevices, to the first IR-type record. The listener ignores events while it
     * is null, and updateStateText expects it to be set.
     */
    public SlaveRecord currentDevice = null;

    /**
     * Created lazily by findCachedViewById and keyed by view id.
     */
    public HashMap<Integer, View> viewCache;

    /**
     * Events may arrive off the main thread, so the state is written here and the label refresh is
     * posted through runOnUiThread. Events for any other slave are dropped by comparing slave IDs.
     */
    public final DeviceNetStatusListener netStatusListener = new DeviceNetStatusListener() {
        @Override
        public final void netChange(final Slave slave, final int state) {
            if (slave != null && currentDevice != null && Intrinsics.areEqual(currentDevice.getSlaveID(), slave.getSlaveID())) {
                currentDevice.setState(state);
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        updateStateText();
                    }
                });
            }
        }
    };

    public final void loadDevices() {
        // Clears what the activity holds in subscriptions before a new load. The observer created
        // below is added back afterwards, so the next call reaches it.
        this.subscriptions.clear();
        // The empty string only triggers the map step and its value is ignored. The real work is
        // the storage read, run under the project's RxSchedulers transform.
        Observable devicesObservable = Observable.just("")
                .map(new Function<String, ArrayList<SlaveRecord>>() {
                    @Override
                    public ArrayList<SlaveRecord> apply(String it) {
                        // Anything loadSlaves returns that is not a SlaveRecord is skipped, so an
                        // empty result means no usable records.
                        ArrayList records = new ArrayList();
                        for (Object e : SlaveManager.getInstance().loadSlaves(DeviceListActivity.this)) {
                            if (e instanceof SlaveRecord) {
                                records.add(e);
                            }
                        }
                        return records;
                    }
                })
                .compose(RxSchedulers.apply());
        ApiObserver<ArrayList<SlaveRecord>> observer = new ApiObserver<ArrayList<SlaveRecord>>() {
            @Override
            public void onSuccess(ArrayList<SlaveRecord> list) {
                // With no records only the add button is shown; the device rows keep whatever
                // visibility they already had.
                if (list.isEmpty()) {
                    TextView mOptionMenuText = DeviceListActivity.this.optionMenuText;
                    // checkExpressionValueIsNotNull throws if the view reference is null, so a
                    // layout missing this view fails here.
                    Intrinsics.checkExpressionValueIsNotNull(mOptionMenuText, "mOptionMenuText");
                    optionMenuText.setVisibility(View.VISIBLE);
                } else {
                    // Only the first IR-type record is used: for a list of a lock record, an IR
                    // record and another IR record, the one at index 1 is chosen. A list with no
                    // IR record changes nothing on screen.
                    SlaveRecord irBoxSlave = null;
                    for (SlaveRecord s : list) {
                        Intrinsics.checkExpressionValueIsNotNull(s, "s");
                        if (s.getType() == DeviceType.DEVICE_TYPE_IR) {
                            irBoxSlave = s;
                            break;
                        }
                    }

                    if (irBoxSlave != null) {
                        currentDevice = irBoxSlave;
                        // The listener is registered only once an IR box is known, so netChange
                        // always has a device to compare slave IDs against.
                        DalronexDevice.getInstance().registerDeviceNetStatusListener(netStatusListener);
                        TextView mOptionMenuText = DeviceListActivity.this.optionMenuText;
                        Intrinsics.checkExpressionValueIsNotNull(mOptionMenuText, "mOptionMenuText");
                        // INVISIBLE rather than GONE keeps the add button's space in the layout
                        // while it is hidden.
                        optionMenuText.setVisibility(View.INVISIBLE);
                        ViewGroup mIRBoxLayout = (SwipeMenuLayout) findCachedViewById(ViewIds.mIRBoxLayout);
                        Intrinsics.checkExpressionValueIsNotNull(mIRBoxLayout, "mIRBoxLayout");
                        mIRBoxLayout.setVisibility(View.VISIBLE);
                        FrameLayout mACLayout = (FrameLayout) findCachedViewById(ViewIds.mACLayout);
                        Intrinsics.checkExpressionValueIsNotNull(mACLayout, "mACLayout");
                        mACLayout.setVisibility(View.VISIBLE);
                        // Fills both labels at once from the stored state instead of waiting for
                        // the first network event.
                        updateStateText();
                    }
                }
            }
        };
        devicesObservable.subscribeWith(observer);
        this.subscriptions.add(observer);
    }

    // Shows the IR box's network state on both the IR box and the AC rows.
    public final void updateStateText() {
        if (currentDevice == null) {
            throw null;
        }

        String state;

        // Three-way mapping: the offline state gives the offline label, the in-network state gives
        // the WiFi label, and any other value gives the remote label.
        if (currentDevice.getState() == DeviceType.DEVICE_STATE_OFFLINE) {
            state = "离线";
        } else {
            if (currentDevice.getState() == DeviceType.DEVICE_STATE_INNET) {
                state = "WiFi在线";
            } else {
                state = "远程在线";
            }
        }

        TextView mIRBoxStateTv = (TextView) findCachedViewById(ViewIds.mIRBoxStateTv);
        Intrinsics.checkExpressionValueIsNotNull(mIRBoxStateTv, "mIRBoxStateTv");
        mIRBoxStateTv.setText(state);
        // The AC row has no state of its own here and mirrors the IR box's state.
        TextView mACStateTv = (TextView) findCachedViewById(ViewIds.mACStateTv);
        Intrinsics.checkExpressionValueIsNotNull(mACStateTv, "mACStateTv");
        mACStateTv.setText(state);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled config flow, leaves the list as it
        // is.
        if (resultCode != RESULT_OK) {
            return;
        }
        // 34 is the request code passed to launchActivityForResult when onCreate opens
        // IRConfigFlowActivity.
        if (requestCode == 34) {
            this.loadDevices();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        setTitle("设备列表");
        TextView mOptionMenuText = this.optionMenuText;
        Intrinsics.checkExpressionValueIsNotNull(mOptionMenuText, "mOptionMenuText");
        // The add drawable sits centred in the option menu text view.
        optionMenuText.setGravity(Gravity.CENTER);
        // The empty menu text set below plus this start drawable makes the option menu an
        // icon-only add button.
        this.optionMenuText.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(activity, R.drawable.vector_add2), null, null, null);
        this.setOptionMenu("", new View.OnClickListener() {
            @Override
            @Instrumented
            public final void onClick(View it) {
                VdsAgent.onClick(this, it);
                // Launched for a result so that onActivityResult can reload the list after a
                // device is configured.
                launchActivityForResult(34, IRConfigFlowActivity.class);
            }
        });
        // throttleFirst keeps the first tap in each one-second window and drops the rest, so a
        // double tap opens one screen.
        ViewClicks.clicks((FrameLayout) findCachedViewById(ViewIds.mLockLayout)).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public final void accept(Object it) {
                launchActivity(LockSummaryActivity.class);
            }
        });

        // Both rows open the same control screen. Because the streams are merged before
        // throttling, a tap on one row also suppresses a tap on the other within that second.
        Observable.merge(ViewClicks.clicks((FrameLayout) findCachedViewById(ViewIds.mIRBoxLayout_)), ViewClicks.clicks((FrameLayout) findCachedViewById(ViewIds.mACLayout)))
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public final void accept(Object it) {
                        launchActivity(IRControlActivity.class);
                    }
                });

        ViewClicks.clicks((TextView) findCachedViewById(ViewIds.mIRBoxDeleteTv)).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public final void accept(Object it) {
                // Deletes every stored SlaveRecord, not only the IR box. The screen is then reset
                // by hand to its empty state without calling loadDevices.
                for (Object slave : SlaveManager.getInstance().loadSlaves(DeviceListActivity.this)) {
                    if (slave instanceof SlaveRecord) {
                        ((SlaveRecord) slave).delete();
                    }
                }
                TextView mOptionMenuText = DeviceListActivity.this.optionMenuText;
                Intrinsics.checkExpressionValueIsNotNull(mOptionMenuText, "mOptionMenuText");
                optionMenuText.setVisibility(View.VISIBLE);
                ((SwipeMenuLayout) findCachedViewById(ViewIds.mIRBoxLayout)).quickClose();
                ViewGroup mIRBoxLayout = (SwipeMenuLayout) findCachedViewById(ViewIds.mIRBoxLayout);
                Intrinsics.checkExpressionValueIsNotNull(mIRBoxLayout, "mIRBoxLayout");
                mIRBoxLayout.setVisibility(View.INVISIBLE);
                FrameLayout mACLayout = (FrameLayout) findCachedViewById(ViewIds.mACLayout);
                Intrinsics.checkExpressionValueIsNotNull(mACLayout, "mACLayout");
                mACLayout.setVisibility(View.INVISIBLE);
            }
        });
        // The first load runs only after all click streams are wired.
        this.loadDevices();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in loadDevices. The anonymous listener holds a reference to
        // this activity, so leaving it registered would keep the activity reachable.
        DalronexDevice.getInstance().unRegisterDeviceNetStatusListener(this.netStatusListener);
    }

    // Looks up views by id, caching each result.
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        // A null from findViewById is stored as well, and get returns null for it, so a missing id
        // is looked up again on every call.
        View view = this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

}
