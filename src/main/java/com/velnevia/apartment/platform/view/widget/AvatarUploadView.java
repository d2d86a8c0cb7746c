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

import app.res.SessionStore;
import lib.app.base.common.Styleable;

import e.a.g_2;
import e.a.i_2;
import e.a.p.a_2;

import g.a0;
import g.b0;
import g.c0;
import g.d0;
import g.v;
import g.w;
import g.x;

import java.io.File;
import java.util.concurrent.TimeUnit;

import k.a.a.f_2;

import org.json.JSONObject;

import uoko.android.img.lib.preview.UltraImageView;

/**
 * Avatar with an upload flow. Four stacked children (image, overlay, progress bar, retry text) are
 * switched by visibility. A photo path is compressed, uploaded, and the returned name is passed to
 * the listener.
 */
@Instrumented
public class AvatarUploadView extends FrameLayout {
    public UltraImageView ultraImageView;
    public View overlay;
    public ProgressBar progressBar;
    public TextView retryText;
    public String photoPath;
    public OnAvatarUploadListener listener;

    public a_2 subscriptions = new a_2();
    /**
     * Shared by the compression and upload chains. getTransformer casts it to whatever element
     * type the caller needs.
     */
    public i_2 transformer = upstream -> upstream.b(e.a.v.b_2.b()).a(e.a.o.c.a_2.a());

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
        subscriptions.a();
    }

    public AvatarUploadView(Context context) {
        this(context, null);
    }

    public AvatarUploadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarUploadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.AvatarUploadView, defStyleAttr, 0);
        // Styleable indices: 1 is loading, 0 is error, 2 is src. A value of 0 means unset.
        int loading = typedArray.getResourceId(1, 0);
        int error = typedArray.getResourceId(0, 0);
        int src = typedArray.getResourceId(2, 0);
        typedArray.recycle();

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ultraImageView = new UltraImageView(context);
        overlay = new View(context);
        progressBar = new ProgressBar(context);
        retryText = new TextView(context);

        // imageView
        ultraImageView.setScaleType(ImageView.ScaleType.CENTER);
        ultraImageView.setImageResource(src);
        // A set src fills in whichever of the loading and error images is unset.
        if (src != 0) {
            if (loading == 0) {
                loading = src;
            }

            if (error == 0) {
                error = src;
            }
        }
        l.a.a.a.n.b_2 options = ultraImageView.a();
        options.b(loading);
        options.a(error);

        // overlay
        overlay.setBackgroundColor(Color.parseColor("#E0E0E0"));
        overlay.setVisibility(INVISIBLE);

        // progressBar
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, Resources.getSystem().getDisplayMetrics());
        progressBar.setPadding(padding, padding, padding, padding);
        progressBar.setVisibility(INVISIBLE);

        // retryText
        retryText.setTextSize(12);
        retryText.setTextColor(Color.WHITE);
        retryText.setText("点击\n重试");
        retryText.setGravity(Gravity.CENTER);
        retryText.setVisibility(INVISIBLE);

        // Children are added in z-order and later ones draw on top, so the retry text sits above
        // the overlay and progress bar.
        addView(ultraImageView, params);
        addView(overlay, params);
        addView(progressBar, params);
        addView(retryText, params);

        // setListener
        d.i.a.c.a_2.a(this)
                .b(1L, TimeUnit.SECONDS)
                .b(o -> {
                    if (listener != null) {
                        listener.onAvatarClick();
                    }
                });

        // Tapping the retry text reruns compression and upload from the stored photoPath.
        d.i.a.c.a_2.a(retryText)
                .b(1L, TimeUnit.SECONDS)
                .b(o -> compressAndUpload());
    }

    public void setOnAvatarUploadListener(OnAvatarUploadListener listener) {
        this.listener = listener;
    }

    /**
     * photoPath is kept so the retry text can reuse it.
     */
    public void setPhotoPathAndUpload(String photoPath) {
        this.photoPath = photoPath;
        compressAndUpload();
    }

    public final void compressAndUpload() {
        // 停止上一次任务
        subscriptions.b();

        // 压缩
        e.a.p.b_2 disposable = g_2.a("")
                .b(o -> {
                    // Slot 0 is the success flag and slot 1 the compressed file. They stay false
                    // and an empty File if compression throws or returns null. The photo at
                    // photoPath is deleted afterwards whatever the outcome.
                    Object[] ret = {false, new File("")};
                    try {
                        // 压缩图片

                        f_2.a_2 builder = f_2.b(getContext());
                        builder.b(photoPath);
                        File file = builder.a(photoPath);
                        if (file != null) {
                            ret[0] = true;
                            ret[1] = file;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 删除临时文件
                    new File(photoPath).delete();
                    return ret;
                })
                .a(getTransformer())
                .b(result -> {
                    boolean success = (boolean) result[0];
                    if (success) {
                        // 上传
                        upload((File) result[1]);
                    } else {
                        // 压缩失败，提示用户
                        Toast toast = Toast.makeText(getContext(), "图片压缩失败", Toast.LENGTH_SHORT);
                        VdsAgent.showToast(toast);
                        // On compression failure the overlay is dimmed and the retry text shown,
                        // without the progress bar.
                        overlay.setVisibility(VISIBLE);
                        overlay.setBackgroundColor(Color.parseColor("#80000000"));
                        retryText.setVisibility(VISIBLE);
                    }
                });

        subscriptions.c(disposable);
    }

    public final <S> i_2<S, S> getTransformer() {
        return (i_2<S, S>) transformer;
    }

    public final void upload(File file) {
        g_2<String> observable = g_2.a("")
                .b(o -> {
                    // 阻塞式网络请求，须在子线程运行

                    String path = "";

                    w.a_2 builder = new w.a_2();
                    builder.a(w.f);

                    builder.a("file", file.getName(), b0.a(v.a("image/*"), file));
                    w requestBody = builder.a();
                    // The path is appended directly to SessionStore.baseUrl, so baseUrl must end
                    // with a slash. The Authorization header comes from the current session.
                    a0 request = new a0.a_2()
                            .b(SessionStore.baseUrl + "app/Common/Uploads")
                            .a("Authorization", SessionStore.getSession().getAuthorization())
                            .a(requestBody)
                            .a();
                    x.b_2 clientBuilder = new x.b_2();
                    x okHttpClient = clientBuilder.a(15L, TimeUnit.SECONDS)
                            .a();
                    c0 response = okHttpClient.a(request).k();

                    // path stays empty unless the response is non-null, p() is true and a body
                    // exists. The upload file is deleted only once that check passes.
                    if (response != null && response.p()) {
                        d0 body = response.k();
                        if (body != null) {
                            // 返回图片url
                            String respStr = body.q();
                            JSONObject jsonObject = new JSONObject(respStr);
                            // optString yields "" when Data is missing, the same result as the
                            // other no-path cases.
                            path = jsonObject.optString("Data");
                        }
                        // 删除临时文件
                        file.delete();
                    }
                    return path;
                }).a(getTransformer());

        e.a.t.a_2 observer = new e.a.t.a_2<String>() {
            @Override
            public void b() {
                progressBar.setVisibility(INVISIBLE);
                retryText.setVisibility(INVISIBLE);
            }

            @Override
            public void c() {
                ultraImageView.setVisibility(INVISIBLE);
                overlay.setVisibility(VISIBLE);
                overlay.setBackgroundColor(Color.parseColor("#E0E0E0"));
                progressBar.setVisibility(VISIBLE);
            }

            @Override
            public void a(String path) {
                // An empty path leaves the views as they are and does not notify the listener.
                if (TextUtils.isEmpty(path)) {
                    return;
                }

                // 上传成功，更新UI，并拿到path，做后续操作
                ultraImageView.setVisibility(VISIBLE);
                overlay.setVisibility(INVISIBLE);
                retryText.setVisibility(INVISIBLE);

                if (listener != null) {
                    listener.onUploaded(ultraImageView, path);
                }
            }

            @Override
            public void a(Throwable e) {
                // 上传失败，更新UI，并提示用户
                progressBar.setVisibility(INVISIBLE);
                ultraImageView.setVisibility(VISIBLE);
                // Shows the local compressed file. It still exists here unless a response already
                // passed the check above.
                ultraImageView.a(file.getAbsolutePath());
                overlay.setVisibility(VISIBLE);
                overlay.setBackgroundColor(Color.parseColor("#80000000"));
                retryText.setVisibility(VISIBLE);
            }
        };
        observable.c(observer);
        subscriptions.c(observer);
    }

}
