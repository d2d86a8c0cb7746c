// Stand-in for Luban (top.zibin:Luban), the image compressor: writes a smaller JPEG copy of a
// picture into the cache directory.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Each Builder works only on the path given to get, which reads the bounds first, doubles
 * inSampleSize until the long side fits, and writes a temp file in the cache directory; a copy
 * without a dot in its name gets .tmp, and a failed write deletes it.
 */
public class Luban {
    private static final int MAX_SIDE = 1280;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;

        Builder(Context context) {
            this.context = context;
        }

        /** get(String) is given the path again and compresses that one. */
        public Builder load(String path) {
            return this;
        }

        /** Compresses the picture at path (long side at most 1280, JPEG quality 60); a file that is no picture is copied. */
        public File get(String path) throws IOException {
            if (!new File(path).isFile()) {
                throw new FileNotFoundException(path);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int side = Math.max(options.outWidth, options.outHeight);
            options.inSampleSize = 1;
            while (side / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = side > 0 ? BitmapFactory.decodeFile(path, options) : null;

            File out = File.createTempFile("luban", bitmap != null ? ".jpg" : suffix(path), context.getCacheDir());
            try (OutputStream os = new FileOutputStream(out)) {
                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, os);
                    bitmap.recycle();
                } else {
                    copy(path, os);
                }
            } catch (IOException e) {
                out.delete();
                throw e;
            }
            return out;
        }

        private static String suffix(String path) {
            String name = new File(path).getName();
            int dot = name.lastIndexOf('.');
            return dot < 0 ? null : name.substring(dot);
        }

        private static void copy(String path, OutputStream os) throws IOException {
            try (InputStream in = new FileInputStream(path)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    os.write(buffer, 0, n);
                }
            }
        }
    }
}
