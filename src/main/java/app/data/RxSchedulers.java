package app.data;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxSchedulers {
    /**
     * Work on the io threads, results on the main thread.
     */
    public static <T> ObservableTransformer<T, T> apply() {
        return ob -> ob.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
