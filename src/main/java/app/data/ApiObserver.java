package app.data;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.velnevia.apartment.platform.data.StatusView;

import d.o.a.a.util.CommonUtils;

import io.reactivex.observers.DisposableObserver;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * The app's request observer. Subclasses override the hooks they need:
 * onStart / onSubscribe when the request starts; onNext, or onSuccess / onResult with the result;
 * onError(), onFailure(msg) and onError(msg) on an error (the last one shows the message);
 * onComplete / onCompleted at the end and onFinish after either end; onRetry when the user asks for
 * a retry. With a container (a list screen) an error shows a StatusView there: no data for an empty
 * list, else a connection error or timeout with a retry button.
 */
public class ApiObserver<T> extends DisposableObserver<T> {
    public Context context;
    public ProgressDialog loadingDialog;
    public String loadingText;
    public ViewGroup container;
    public int topMargin;
    public StatusView statusView;
    public int status;
    public boolean hasMore;

    public ApiObserver() {
    }

    public ApiObserver(Context context) {
        this.context = context;
    }

    public ApiObserver(Context context, boolean showLoading) {
        this(context, showLoading ? "加载中..." : null);
    }

    public ApiObserver(Context context, String loadingText) {
        this.context = context;
        this.loadingText = loadingText;
    }

    /**
     * A list screen's observer: errors show in the activity's content below topMargin.
     */
    public ApiObserver(Context context, int topMargin) {
        this(context, ((Activity) context).findViewById(android.R.id.content), topMargin);
    }

    public ApiObserver(Context context, ViewGroup container, int topMargin) {
        this.context = context;
        this.container = container;
        this.topMargin = topMargin;
    }

    public ApiObserver(Context context, boolean showLoading, int topMargin) {
        this(context, topMargin);
        this.loadingText = showLoading ? "加载中..." : null;
    }

    @Override
    public void onStart() {
        if (loadingText != null && context != null) {
            loadingDialog = ProgressDialog.show(context, null, loadingText);
        }
        refreshData();
        onSubscribe();
    }

    public void onSubscribe() {
    }

    /**
     * Takes away the state view of an earlier error, also one an earlier observer left in the
     * container.
     */
    public void refreshData() {
        for (int i = 0; statusView == null && container != null && i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof StatusView) statusView = (StatusView) container.getChildAt(i);
        }
        if (statusView != null) {
            statusView.removeStatusView();
            statusView = null;
        }
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
        onResult(t);
    }

    public void onSuccess(T t) {
    }

    public void onResult(T t) {
    }

    @Override
    public void onError(Throwable e) {
        dismissLoading();
        int code = e instanceof ApiException ? ((ApiException) e).getCode() : 0;
        status = code == -2 ? 0 : e instanceof SocketTimeoutException ? 2 : 1;
        String msg;
        if (e instanceof ApiException && !TextUtils.isEmpty(e.getMessage())) {
            msg = e.getMessage();
        } else if (code == -1 || code == -2) {
            msg = "暂无数据";
        } else if (e instanceof ApiException) {
            msg = "请求失败(" + code + ")";
        } else if (status == 2) {
            msg = "网络请求超时";
        } else if (e instanceof IOException || e instanceof retrofit2.HttpException) {
            msg = "网络连接错误";
        } else {
            msg = "请求失败";
        }
        onError();
        onFailure(msg);
        onError(msg);
        onFinish();
    }

    public void onError() {
        showRetryView();
    }

    /**
     * With a container, shows the state of the last error there: no data, or an error with retry.
     */
    public void showRetryView() {
        if (container != null) {
            statusView = new StatusView(container.getContext());
            statusView.setViewContainer(container);
            statusView.setOnReconnectListener(this::onRetry);
            statusView.replaceAndAttach(status, topMargin);
        }
    }

    public void onFailure(String msg) {
    }

    /**
     * Shows the message, unless a state view shows the error.
     */
    public void onError(String msg) {
        if (container == null) {
            CommonUtils.showToast(msg);
        }
    }

    public void onRetry() {
    }

    @Override
    public void onComplete() {
        dismissLoading();
        onFinish();
        onCompleted();
    }

    public void onCompleted() {
    }

    public void onFinish() {
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
