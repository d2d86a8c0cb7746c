/*
 * Tries to open one of three door-access devices and shows waiting and result text while it does.
 * onCreate fills in the device descriptions. onCreateView starts a 500 ms ticker that animates a
 * waiting hint, then calls openGate, which picks a device from a stored gate number and passes it
 * to the door library. The library's result callback moves to the UI thread, clears subscriptions,
 * shows a result message and removes the fragment 1.5 seconds later through removeSelf, whose
 * removed flag limits removal to one transaction.
 */
package com.velnevia.apartment.platform.view.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnevia.apartment.platform.ApartNativeHelper;
import com.velnevia.apartment.platform.view.fragment.base.BaseFragment;
import com.velnevia.apartment.platform.xbzg.R;

import app.data.ApiObserver;
import d.o.a.a.util.SpUtils;

import com.intelligoo.sdk.LibDevModel;
import com.intelligoo.sdk.LibInterface;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public final class OpenGateFrameFragment extends BaseFragment {
    public TextView mHintText;

    /**
     * Set once the removal transaction has been committed; later removeSelf calls see it and do
     * nothing.
     */
    public boolean removed = false;

    public HashMap viewCache;

    /**
     * Three device descriptions, indexed by the choice openGate makes; their fields are filled in
     * onCreate, so openGate must not run before it.
     */
    public final LibDevModel[] gates = new LibDevModel[]{new LibDevModel(), new LibDevModel(), new LibDevModel()};

    /**
     * Returns false when it commits the removal now or when there is no activity, and true on any
     * call after a removal; commitAllowingStateLoss lets the commit go through even after the
     * activity has saved its state.
     */
    public final boolean removeSelf() {
        if (activity != null && !removed) {
            final FragmentManager fragmentManager = activity.getSupportFragmentManager();
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(OpenGateFrameFragment.this);
            transaction.commitAllowingStateLoss();
            removed = true;
            return false;
        }
        return removed;
    }

    public final void openGate() {
        // A missing stored value reads as an empty string and falls to the default case below. For
        // example "24" selects gates[0], "25" selects gates[1], and "" or any other text selects
        // gates[2].
        String gate = SpUtils.getString(this.getString(R.string.key_gate_number), "");
        LibDevModel currentGate;
        if (gate != null) {
            switch (gate) {
                case "24":
                    currentGate = gates[0];
                    break;
                case "25":
                    currentGate = gates[1];
                    break;
                default:
                    currentGate = gates[2];
            }
        }else{
            currentGate = gates[2];
        }

        LibDevModel.openDoor(activity, currentGate, new LibInterface.ManagerCallback() {
            @Override
            public void setResult(int result, Bundle bundle) {
                Log.d("OpenGateFrameFragment", "result:" + result);
                // The result is moved to the UI thread because the hint text view is changed here.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clears the set holding the hint ticker added in onCreateView, before the
                        // result text is written.
                        subscriptions.clear();
                        String hint = "";
                        // Results 0 and 48 each have a fixed message; any other code is appended
                        // to the failure message, so result 7 gives text ending in 7.
                        switch (result) {
                            case 0:
                                hint = "欢迎回家";
                                break;
                            case 48:
                                hint = "操作超时，请重试";
                                break;
                            default:
                                hint = "开门失败，错误码：" + result;
                        }
                        mHintText.setText(hint);
                        // Leaves the result on screen for 1500 ms, then removes the fragment.
                        Observable.just("").delay(1500L, TimeUnit.MILLISECONDS).subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String s) {
                                removeSelf();
                            }
                        });
                    }
                });
            }

        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gates[0].devSn = "0160558163";
        gates[0].devMac = "DF:21:09:91:EC:53";
        gates[0].eKey = ApartNativeHelper.getEKey1();

        gates[1].devSn = "0160535803";
        gates[1].devMac = "DF:21:09:91:94:FB";
        gates[1].eKey = ApartNativeHelper.getEKey2();

        gates[2].devSn = "0159434866";
        gates[2].devMac = "DF:21:09:80:C8:72";
        gates[2].eKey = ApartNativeHelper.getEKey3();

        // Values shared by all three gates, set after the per-gate devSn, devMac and eKey.
        for (LibDevModel gate : gates) {
            gate.devType = 2;
            gate.h = "";
            gate.e = 3;
            gate.d_4 = 1;
            gate.g = "";
            gate.i = 0;
            gate.f = 1;
            gate.k = "123";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_open_gate_frame, container, false);
        // Assigned before openGate is called below, because its result callback writes to this
        // view.
        mHintText = view.findViewById(R.id.frame_hint_text);
        final ApiObserver<Long> hintObserver = new ApiObserver<Long>() {
            @Override
            public void onSuccess(Long tick) {
                updateHint(tick);
            }

            private void updateHint(Long tick) {
                String hint = "";
                // Cycles through four frames of growing padding and dots. Tick 5 gives 5 % 4 = 1,
                // the one-dot frame, and the pattern repeats every 2 seconds.
                switch ((int) (tick % 4)) {
                    case 0:
                        hint = "开门中，请靠近门禁";
                        break;
                    case 1:
                        hint = " 开门中，请靠近门禁.";
                        break;
                    case 2:
                        hint = "  开门中，请靠近门禁..";
                        break;
                    default:
                        hint = "   开门中，请靠近门禁...";
                }
                mHintText.setText(hint);
            }
        };
        // The first tick comes at once, then one every 500 ms, delivered on the main thread so the
        // observer can set the text directly.
        Observable.interval(0L, 500L, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(hintObserver);
        subscriptions.add(hintObserver);
        openGate();
        return view;
    }

    /**
     * Empties the view cache if one exists; called from onDestroyView so nothing from the
     * destroyed view hierarchy stays held.
     */
    public void clearFindViewByIdCache() {
        HashMap viewCache = this.viewCache;
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearFindViewByIdCache();
    }
}
