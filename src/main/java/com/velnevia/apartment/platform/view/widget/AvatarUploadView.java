/*
 * Avatar widget that compresses a chosen photo with Luban, uploads it as multipart form data, and
 * shows progress and retry states over the image. Four children are stacked: the image, a tinted
 * overlay, a spinner and a retry label, and each stage toggles their visibility.
 * setPhotoPathAndUpload stores the path and calls compressAndUpload, which compresses off the UI
 * thread and hands the file to upload. upload posts the file and reads the server path from the
 * Data field of the JSON reply for the listener. Both stages go through transformer and are held
 * in subscriptions, which is disposed on detach.
 */
package com.velnevia.apartment.platform.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.velnevia.apartment.platform.xbzg.R;

import app.res.SessionStore;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.disposables.CompositeDisposable;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;

import java.io.File;
import java.util.concurrent.TimeUnit;

import top.zibin.luban.Luban;

import org.json.JSONObject;

import uoko.android.img.lib.preview.UltraImageView;

@Instrumented
public class AvatarUploadView extends FrameLayout {
    public UltraImageView ultraImageView;
    public View overlay;
    public ProgressBar progressBar;
    public TextView retryText;
    public String photoPath;
    public OnAvatarUploadListener listener;

    public CompositeDisposable subscriptions = new CompositeDisposable();
    /**
     * Subscribes upstream on the IO scheduler and delivers on the main thread, so compression and
     * network calls run off the UI thread while view updates run on it.
     */
    public ObservableTransformer transformer = upstream -> upstream.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());

    /**
     * onAvatarClick fires for taps anywhere on the view, and onUploaded receives the server path
     * taken from the reply's Data field.
     */
    public interface OnAvatarUploadListener {
        void onAvatarClick();
        void onUploaded(UltraImageView avatar, String objectName);
    }

    public UltraImageView getUltraImageView() {
        return ultraImageView;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After this dispose, any task started later is disposed as soon as it is added to
        // subscriptions.
        subscriptions.dispose();
    }

    public AvatarUploadView(Context context) {
        this(context, null);
    }

    public AvatarUploadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarUploadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Missing attributes read as 0. When only avatarSrc is given it also serves as placeholder
        // and error image, so src set with loading and error unset gives all three the same
        // drawable.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AvatarUploadView, defStyleAttr, 0);
        int loading = typedArray.getResourceId(R.styleable.AvatarUploadView_avatarLoading, 0);
        int error = typedArray.getResourceId(R.styleable.AvatarUploadView_avatarError, 0);
        int src = typedArray.getResourceId(R.styleable.AvatarUploadView_avatarSrc, 0);
        typedArray.recycle();

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ultraImageView = new UltraImageView(context);
        overlay = new View(context);
        progressBar = new ProgressBar(context);
        retryText = new TextView(context);

        // imageView
        ultraImageView.setScaleType(ImageView.ScaleType.CENTER);
        ultraImageView.setImageResource(src);
        if (src != 0) {
            if (loading == 0) {
                loading = src;
            }

            if (error == 0) {
                error = src;
            }
        }
        media.image.loader.core.options.DisplayOptions options = ultraImageView.getOptions();
        options.setPlaceholder(loading);
        options.setErrorImage(error);

        // overlay
        overlay.setBackgroundColor(Color.parseColor("#E0E0E0"));
        overlay.setVisibility(INVISIBLE);

        // progressBar
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, Resources.getSystem().getDisplayMetrics());
        // The padding is 8 dp converted with the system display metrics, for example 16 px at
        // density 2.
        progressBar.setPadding(padding, padding, padding, padding);
        progressBar.setVisibility(INVISIBLE);

        // retryText
        retryText.setTextSize(12);
        retryText.setTextColor(Color.WHITE);
        retryText.setText("点击\n重试");
        retryText.setGravity(Gravity.CENTER);
        retryText.setVisibility(INVISIBLE);

        // Later children draw on top, so this order puts the image at the bottom, then the
        // overlay, the spinner and the retry label.
        addView(ultraImageView, params);
        addView(overlay, params);
        addView(progressBar, params);
        addView(retryText, params);

        // setListener
        com.jakewharton.rxbinding2.view.RxView.clicks(this)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(o -> {
                    // throttleFirst lets through at most one tap per second before it reaches the
                    // listener.
                    if (listener != null) {
                        listener.onAvatarClick();
                    }
                });

        // A retry tap starts again from compression with the same photoPath, also at most once per
        // second.
        com.jakewharton.rxbinding2.view.RxView.clicks(retryText)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(o -> compressAndUpload());
    }

    public void setOnAvatarUploadListener(OnAvatarUploadListener listener) {
        this.listener = listener;
    }

    public void setPhotoPathAndUpload(String photoPath) {
        this.photoPath = photoPath;
        compressAndUpload();
    }

    /**
     * Clearing first disposes any compression or upload still running, so only the newest request
     * can update the view.
     */
    public final void compressAndUpload() {
        // 停止上一次任务
        subscriptions.clear();

        // 压缩
        io.reactivex.disposables.Disposable disposable = Observable.just("")
                .map(o -> {
                    // Slot 0 is the success flag and slot 1 the compressed file. They stay false
                    // and an empty File if compression throws or returns null. The photo at
                    // photoPath is kept, so the retry text can compress it again.
                    Object[] ret = {false, new File("")};
                    try {
                        // 压缩图片

                        Luban.Builder builder = Luban.with(getContext());
                        builder.load(photoPath);
                        // get returns the compressed file directly and blocks while it works,
                        // which is acceptable because this map step runs on the IO scheduler.
                        File file = builder.get(photoPath);
                        if (file != null) {
                            ret[0] = true;
                            ret[1] = file;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return ret;
                })
                .compose(getTransformer())
                .subscribe(result -> {
                    boolean success = (boolean) result[0];
                    if (success) {
                        // 上传
                        upload((File) result[1]);
                    } else {
                        // 压缩失败，提示用户
                        Toast toast = Toast.makeText(getContext(), "图片压缩失败", Toast.LENGTH_SHORT);
                        VdsAgent.showToast(toast);
                        // In the failure state the overlay switches to a translucent dark tint
                        // with the retry label over the image.
                        overlay.setVisibility(VISIBLE);
                        overlay.setBackgroundColor(Color.parseColor("#80000000"));
                        retryText.setVisibility(VISIBLE);
                    }
                });

        subscriptions.add(disposable);
    }

    public final <S> ObservableTransformer<S, S> getTransformer() {
        return (ObservableTransformer<S, S>) transformer;
    }

    public final void upload(File file) {
        Observable<String> observable = Observable.just("")
                .map(o -> {
                    // 阻塞式网络请求，须在子线程运行

                    String path = "";

                    MultipartBody.Builder builder = new MultipartBody.Builder();
                    builder.setType(MultipartBody.FORM);

                    builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
                    MultipartBody requestBody = builder.build();
                    Request request = new Request.Builder()
                            .url(SessionStore.baseUrl + "app/Common/Uploads")
                            .header("Authorization", SessionStore.getSession().getAuthorization())
                            .post(requestBody)
                            .build();
                    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                    // A new client is built for each upload with a 15 s connect timeout; its other
                    // timeouts keep OkHttp's defaults.
                    OkHttpClient okHttpClient = clientBuilder.connectTimeout(15L, TimeUnit.SECONDS)
                            .build();
                    Response response = okHttpClient.newCall(request).execute();

                    // path stays empty unless the response is non-null, isSuccessful() is true and
                    // a body exists. The upload file is deleted only once that check passes.
                    if (response != null && response.isSuccessful()) {
                        ResponseBody body = response.body();
                        if (body != null) {
                            // 返回图片url
                            String respStr = body.string();
                            JSONObject jsonObject = new JSONObject(respStr);
                            // optString returns an empty string when Data is absent, and the check
                            // below turns that into an error.
                            path = jsonObject.optString("Data");
                        }
                        // 删除临时文件
                        file.delete();
                    } else if (response != null) {
                        // On success body.string() reads and closes the body, so only a failed
                        // status needs this explicit close.
                        response.close();
                    }
                    // A non-success status or a missing Data fails the upload, so the retry text shows.
                    if (TextUtils.isEmpty(path)) throw new java.io.IOException("上传失败");
                    return path;
                }).compose(getTransformer());

        // The upload UI follows these callbacks: onStart hides the image behind the grey overlay
        // and shows the spinner. onNext brings the image back, and onComplete hides the spinner.
        // onError shows the local file under the dark overlay with the retry label.
        io.reactivex.observers.DisposableObserver observer = new io.reactivex.observers.DisposableObserver<String>() {
            @Override
            public void onComplete() {
                progressBar.setVisibility(INVISIBLE);
                retryText.setVisibility(INVISIBLE);
            }

            // This runs when subscribeWith attaches the observer, on the calling thread, before
            // any upload work starts.
            @Override
            public void onStart() {
                ultraImageView.setVisibility(INVISIBLE);
                overlay.setVisibility(VISIBLE);
                overlay.setBackgroundColor(Color.parseColor("#E0E0E0"));
                progressBar.setVisibility(VISIBLE);
            }

            @Override
            public void onNext(String path) {
                if (TextUtils.isEmpty(path)) {
                    return;
                }

                // 上传成功，更新UI，并拿到path，做后续操作
                ultraImageView.setVisibility(VISIBLE);
                // The spinner stays visible here; onComplete, which follows the single value,
                // hides it.
                overlay.setVisibility(INVISIBLE);
                retryText.setVisibility(INVISIBLE);

                if (listener != null) {
                    listener.onUploaded(ultraImageView, path);
                }
            }

            @Override
            public void onError(Throwable e) {
                // 上传失败，更新UI，并提示用户
                progressBar.setVisibility(INVISIBLE);
                ultraImageView.setVisibility(VISIBLE);
                // Loads the compressed file from its local path into the image view.
                ultraImageView.loadImage(file.getAbsolutePath());
                overlay.setVisibility(VISIBLE);
                overlay.setBackgroundColor(Color.parseColor("#80000000"));
                retryText.setVisibility(VISIBLE);
            }
        };
        observable.subscribeWith(observer);
        // Holding the observer in subscriptions lets the next compressAndUpload or a detach cancel
        // this upload.
        subscriptions.add(observer);
    }

}
