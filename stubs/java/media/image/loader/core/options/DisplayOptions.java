// Stand-in for the image library's DisplayOptions: the placeholder and error images of an UltraImageView.
package media.image.loader.core.options;

public class DisplayOptions {
    private int placeholder;
    private int errorImage;

    public void setPlaceholder(int resId) {
        placeholder = resId;
    }

    public void setErrorImage(int resId) {
        errorImage = resId;
    }

    /** The picture is fitted by the view's own size and scale type. */
    public void setSize(int width, int height) {
    }

    public int getPlaceholder() {
        return placeholder;
    }

    public int getErrorImage() {
        return errorImage;
    }
}
