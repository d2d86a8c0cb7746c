// Stand-in for the uoko image library's UltraImageView: shows a local picture file, or fetches an
// http(s) picture with OkHttp; the placeholder shows meanwhile and the error image on failure.
package uoko.android.img.lib.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import java.io.IOException;

import media.image.loader.core.options.DisplayOptions;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import uoko.android.img.lib.option.ImageConfig;

public class UltraImageView extends AppCompatImageView {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final DisplayOptions options = new DisplayOptions();
    private String url;

    public UltraImageView(Context context) {
        super(context);
    }

    public UltraImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisplayOptions getOptions() {
        return options;
    }

    public void loadImage(String url) {
        show(url, options);
    }

    public void loadImage(String url, DisplayOptions options) {
        show(url, options);
    }

    public void load(String url) {
        show(url, options);
    }

    public void load(String url, ImageConfig config) {
        show(url, config);
    }

    public void loadUrl(String url) {
        show(url, options);
    }

    public void loadAvatar(String url) {
        show(url, options);
    }

    public void displayImage(String url) {
        show(url, options);
    }

    private void show(final String url, final DisplayOptions shown) {
        this.url = url;
        HttpUrl remote = url == null ? null : HttpUrl.parse(url);
        if (url == null || url.isEmpty()) {
            showResource(shown.getPlaceholder());
        } else if (remote != null) {
            showResource(shown.getPlaceholder());
            CLIENT.newCall(new Request.Builder().url(remote).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    deliver(url, null, shown);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    byte[] bytes = null;
                    try {
                        bytes = response.isSuccessful() ? response.body().bytes() : null;
                    } catch (IOException e) {
                        // shown as failed
                    } finally {
                        response.close();
                    }
                    deliver(url, bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length), shown);
                }
            });
        } else {
            Bitmap bitmap = BitmapFactory.decodeFile(url.startsWith("file://") ? url.substring(7) : url);
            if (bitmap != null) {
                setImageBitmap(bitmap);
            } else {
                showResource(shown.getErrorImage());
            }
        }
    }

    private void deliver(final String from, final Bitmap bitmap, final DisplayOptions shown) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // a later load replaced this one
                if (!from.equals(url)) {
                    return;
                }
                if (bitmap != null) {
                    setImageBitmap(bitmap);
                } else {
                    showResource(shown.getErrorImage());
                }
            }
        });
    }

    private void showResource(int resId) {
        if (resId != 0) {
            setImageResource(resId);
        }
    }
}
