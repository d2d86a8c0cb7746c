// Stand-in for the uoko image library's loader singleton; UltraImageView loads on demand, so
// there is nothing to set up.
package uoko.android.img.lib;

import android.content.Context;

public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
