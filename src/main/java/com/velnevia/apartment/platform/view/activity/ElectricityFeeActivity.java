/*
 * Shows the meter's balance, this month's spending and degrees used, offers six fixed top-up
 * amounts in a three-column grid, and pays the checked amount through Alipay or WeChat, chosen in
 * a bottom sheet. fetchMeterInfo runs on create and again after an Alipay success. The meterId it
 * stores is read later by the records menu, the trend link and both payment requests. The
 * chargeEnabled flag is cleared when a payment starts and set again when that payment's observer
 * completes. Charge clicks are dropped while the flag is false.
 */
package com.velnevia.apartment.platform.view.activity;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jakewharton.rxbinding2.view.RxView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velnevia.apartment.platform.ApartNativeHelper;
import com.velnevia.apartment.platform.data.model.ElectricityMeterModel;
import com.velnevia.apartment.platform.data.model.WXPayInfoModel;
import com.velnevia.apartment.platform.view.fragment.PaymentResultFragment;
import com.velnevia.apartment.platform.xbzg.R;
import com.xw.repo.VectorCompatTextView;

import app.data.ApiObserver;
import app.data.ClickConsumer;
import app.data.repository.ElectricityService;
import app.data.repository.PaymentService;
import app.ui.base.BaseCollapsingActivity;
import app.widget.dialog.GridSpacingDecoration;
import d.o.a.a.util.CommonUtils;
import d.o.a.a.util.holder.ServiceHolder;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@Instrumented
public class ElectricityFeeActivity extends BaseCollapsingActivity {

    public TextView mBalanceText;
    public TextView mThisMonthText;
    public TextView mDegreeText;
    public RecyclerView mRecyclerView;
    public Button mChargeBtn;

    /**
     * Backs the grid; the adapter and the charge button both read the checked flags on these
     * objects, and the cell click handler keeps at most one of them checked.
     */
    public List<ChargeOption> feeOptions;

    /**
     * Gate on the charge button's click stream: false from the start of a payment until its
     * observer's onComplete, so taps in between are filtered out.
     */
    public boolean chargeEnabled = true;

    /**
     * One selectable amount in whole yuan; the label is the amount followed by the yuan sign, e.g.
     * 30 gives "30元", and checked mirrors the checked state of its grid cell.
     */
    public static class ChargeOption {
        public int amount;
        public String label;
        public boolean checked;

        public ChargeOption(int amount) {
            this.amount = amount;
            label = amount + "元";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_electricity_fee);
        ButterKnife.bind(this);
        // Paired with the unregister call in onDestroy.
        ServiceHolder.getInstance().register(this);

        setTitle("电费充值");
        // The lambda reads meterId when tapped, not now, so it uses whatever the latest
        // fetchMeterInfo stored; before the first fetch returns, that is null.
        setOptionMenu("记录", (view) -> {
            launchActivityWithExtras(ElectricityFeeBillActivity.class, meterId);
        });

        // Six amounts from 30 to 500, none checked at start, which fill two rows of the
        // three-column grid.
        feeOptions = new ArrayList<>();
        feeOptions.add(new ChargeOption(30));
        feeOptions.add(new ChargeOption(50));
        feeOptions.add(new ChargeOption(100));
        feeOptions.add(new ChargeOption(200));
        feeOptions.add(new ChargeOption(300));
        feeOptions.add(new ChargeOption(500));

        mRecyclerView.setAnimation(null);
        mRecyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        mRecyclerView.setAdapter(new RecyclerView.Adapter() {

            // The empty state set matches every cell, so it must stay after state_checked; checked
            // cells get white text, all others gray.
            final int[][] states = new int[][] {
                    new int[] { android.R.attr.state_checked },
                    new int[] { }
            };
            final int[] colors = new int[] {
                    getResources().getColor(android.R.color.white),
                    getResources().getColor(R.color.colorTextGray)
            };
            final ColorStateList colorStateList = new ColorStateList(states, colors);

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                final VectorCompatTextView textView = (VectorCompatTextView) getLayoutInflater().inflate(R.layout.item_fee_charge, parent, false);
                textView.setTextColor(colorStateList);
                return new RecyclerView.ViewHolder(textView) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // The click handler updates both option and the cell, keeping the data flag and
                // the view in step so a rebind shows the same state.
                final ChargeOption option = feeOptions.get(holder.getAdapterPosition());
                final VectorCompatTextView textView = (VectorCompatTextView) holder.itemView;
                textView.setText(feeOptions.get(position).label);
                textView.setChecked(feeOptions.get(position).checked);
                textView.setOnClickListener((view) -> {
                    // Tapping a checked cell unchecks it, leaving no amount selected; tapping an
                    // unchecked cell checks it.
                    final boolean checked = !textView.isChecked();
                    textView.setChecked(checked);
                    option.checked = checked;
                    if (checked) {
                        // only one amount may be selected at a time
                        for (int i = 0, len = feeOptions.size(); i < len; i++) {
                            // At most one other option can be checked, so the loop stops after
                            // clearing the first one it finds and unchecks that cell through the
                            // layout manager; e.g. with 50 checked, tapping 200 clears 50's flag
                            // and its cell.
                            if (feeOptions.get(i).checked && option != feeOptions.get(i)) {
                                feeOptions.get(i).checked = false;
                                final VectorCompatTextView child = (VectorCompatTextView) mRecyclerView.getLayoutManager().findViewByPosition(i);
                                child.setChecked(false);
                                return;
                            }
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return feeOptions.size();
            }
        });
        // Three columns with 8 dp spacing, matching the span count given to the layout manager.
        mRecyclerView.addItemDecoration(new GridSpacingDecoration(3, CommonUtils.dp2px(8), false));

        // throttleFirst keeps only the first click in each one-second window; the trend screen
        // needs a meter id, so an empty one only shows a toast saying no meter is bound to the
        // account.
        RxView.clicks(findViewById(R.id.fee_trend_text)).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new ClickConsumer<Object>() {
            @Override
            public void accept(Object ignored) {
                if (TextUtils.isEmpty(meterId)) {
                    showToast("该账号下未绑定电表");
                } else {
                    launchActivityWithExtras(ElectricityTrendActivity.class, meterId);
                }
            }
        });

        // Clicks get through only after throttling and while chargeEnabled is true.
        RxView.clicks(mChargeBtn).throttleFirst(1L, TimeUnit.SECONDS).filter(s -> chargeEnabled).subscribe(new ClickConsumer<Object>() {
            @Override
            public void accept(Object ignored) {
                boolean has = false;
                // The starting 100 is overwritten by the first checked option; when none is
                // checked, a toast asks the user to choose an amount and no sheet opens.
                double amount = 100;
                for (ChargeOption option : feeOptions) {
                    if (option.checked) {
                        has = true;
                        amount = option.amount;
                        break;
                    }
                }
                if (!has) {
                    showToast("请选择充值金额");
                } else {
                    openPayMethodSheet(amount);
                }
            }
        });

        // true is passed for the first load, while the refresh after an Alipay success passes
        // false.
        fetchMeterInfo(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases both services this screen used and drops the ServiceHolder registration made in
        // onCreate.
        ElectricityService.getInstance().release();
        PaymentService.getInstance().release();
        ServiceHolder.getInstance().unregister(this);
    }

    /**
     * Null until a fetch returns, and empty when the account has no bound meter.
     */
    public String meterId;

    /**
     * Set only after an Alipay success; while it is non-null, onBackPressed first asks it to
     * remove itself.
     */
    public PaymentResultFragment paymentFragment;

    /**
     * On success, fills the three figures and stores meterId. With no meter, it toasts and
     * disables the records menu; otherwise it enables the charge button. The observer is added to
     * subscriptions, which both payment methods clear.
     */
    public final void fetchMeterInfo(boolean delayLoading) {
        final Observable<ElectricityMeterModel> observable = ElectricityService.getInstance().getMeter();
        final ApiObserver<ElectricityMeterModel> observer = new ApiObserver<ElectricityMeterModel>(activity, delayLoading) {

            @Override
            public void onSuccess(ElectricityMeterModel model) {
                mBalanceText.setText(CommonUtils.formatMoney(model.getElectricityBalance()));
                mThisMonthText.setText(CommonUtils.formatMoney(model.getCurrentElectricityMoney()));
                mDegreeText.setText(model.getCurrentElectricityDegree() + "度");
                meterId = model.getElectricMeterId();
                if (TextUtils.isEmpty(meterId)) {
                    showToast("该账号下未绑定电表");
                    setOptionMenuEnabled(false);
                } else {
                    mChargeBtn.setEnabled(true);
                }
            }
        };

        observable.subscribe(observer);

        subscriptions.add(observer);
    }

    /**
     * Each payment row dismisses the sheet before starting its payment with the same amount;
     * cancel only dismisses.
     */
    public final void openPayMethodSheet(double amount) {
        final BottomSheetDialog sheet = new BottomSheetDialog(this);
        final View root = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_pay_methods, null);
        root.findViewById(R.id.bottom_sheet_pay_zfb).setOnClickListener((v) -> {
            sheet.dismiss();
            payByAlipay(amount);
        });
        root.findViewById(R.id.bottom_sheet_pay_wx).setOnClickListener((v) -> {
            sheet.dismiss();
            payByWeChat(amount);
        });
        root.findViewById(R.id.bottom_sheet_cancel_text).setOnClickListener((v) -> {
            sheet.dismiss();
        });
        sheet.setContentView(root);
        // root has a parent only after setContentView, so this must follow it; making that parent
        // transparent lets the layout's own background show, and a failed cast is only logged.
        try {
            ((ViewGroup) root.getParent()).setBackgroundResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        VdsAgent.showDialog(sheet);
    }

    /**
     * Requests order info for the amount and meter, runs the Alipay SDK's blocking payV2 on the io
     * scheduler, then switches back to the main thread to read resultStatus from the result map.
     */
    public final void payByAlipay(double amount) {
        chargeEnabled = false;
        // Removes previously registered observers from subscriptions before the payment observer
        // is added.
        subscriptions.clear();

        final Observable<Map<String, String>> chargeObservable = PaymentService.getInstance().createPrepayOrder(amount, meterId)
                .observeOn(Schedulers.io())
                .flatMap((Function<String, ObservableSource<Map<String, String>>>) info -> Observable.just(new PayTask(activity).payV2(info, true)))
                .observeOn(AndroidSchedulers.mainThread());

        final ApiObserver<Map<String, String>> observer = new ApiObserver<Map<String, String>>(activity) {
            @Override
            public void onComplete() {
                super.onComplete();
                chargeEnabled = true;
            }

            @Override
            public void onSuccess(Map<String, String> data) {
                final String status = data.get("resultStatus");
                // 9000 refreshes the meter without the delayed-loading flag and lays the result
                // fragment over the content view; commitAllowingStateLoss lets the commit go
                // through even after state was saved. 8000, 6001, 6002 and 4000 toast processing,
                // cancelled, network error and failure; any other code is shown inside the failure
                // toast.
                if (TextUtils.equals(status, "9000")) {
                    // 支付成功
                    fetchMeterInfo(false);
                    paymentFragment = new PaymentResultFragment();
                    getSupportFragmentManager()
                            .beginTransaction()
                            .add(android.R.id.content, paymentFragment, "paid_succeed")
                            .commitAllowingStateLoss();

                } else if (TextUtils.equals(status, "8000")) {
                    showToast("正在处理中");
                } else if (TextUtils.equals(status, "6001")) {
                    showToast("支付已取消");
                } else if (TextUtils.equals(status, "6002")) {
                    showToast("网络连接出错");
                } else if (TextUtils.equals(status, "4000")) {
                    showToast("支付失败");
                } else {
                    showToast("支付失败，错误码：" + status);
                }
            }
        };

        chargeObservable.subscribe(observer);

        subscriptions.add(observer);
    }

    /**
     * Sends the amount times 100, e.g. 50 becomes 5000.0, whereas the Alipay path sends it
     * unchanged; on success the returned fields fill a PayReq that is handed to the WeChat SDK.
     */
    public final void payByWeChat(double amount) {
        chargeEnabled = false;
        subscriptions.clear();

        final Observable<WXPayInfoModel> chargeObservable = PaymentService.getInstance().
                createWxPayInfo(amount * 100, meterId);

        final ApiObserver<WXPayInfoModel> observer = new ApiObserver<WXPayInfoModel>(activity) {
            @Override
            public void onComplete() {
                super.onComplete();
                chargeEnabled = true;
            }

            @Override
            public void onSuccess(WXPayInfoModel model) {
                final PayReq req = new PayReq();
                req.appId = ApartNativeHelper.getWeiXinAppId();
                req.partnerId = model.getPartnerId();
                req.prepayId = model.getPrepayId();
                // A fixed package value; the other signed fields come from the server's response.
                req.packageValue = "Sign=WXPay";
                req.nonceStr = model.getNonceStr();
                req.timeStamp = model.getTimeStamp();
                req.sign = model.getSign();

                IWXAPI wxapi = WXAPIFactory.createWXAPI(activity, null);
                // The same app id set on the request is registered before sendReq.
                wxapi.registerApp(ApartNativeHelper.getWeiXinAppId());
                wxapi.sendReq(req);
            }
        };

        chargeObservable.subscribe(observer);

        subscriptions.add(observer);
    }

    @Override
    public void onBackPressed() {
        // If removeSelf returns false, the press ends here; otherwise, or with no fragment, normal
        // back handling runs.
        if (paymentFragment != null) {
            if (!paymentFragment.removeSelf()) {
                return;
            }
        }
        super.onBackPressed();
    }
}
