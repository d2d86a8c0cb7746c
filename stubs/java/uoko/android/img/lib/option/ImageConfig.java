// Stand-in for the uoko image library's ImageConfig: display options built fluently.
package uoko.android.img.lib.option;

import media.image.loader.core.options.DisplayOptions;

public class ImageConfig extends DisplayOptions {

    public static ImageConfig create() {
        return new ImageConfig();
    }

    public ImageConfig placeholder(int resId) {
        setPlaceholder(resId);
        return this;
    }

    public ImageConfig error(int resId) {
        setErrorImage(resId);
        return this;
    }
}
