package rx.bind.view;

import android.view.View;

import io.reactivex.Observable;
import rx.bind.internal.Preconditions;

/**
 * Static factory methods for creating observables for {@link View}.
 */
public final class ViewClicks {
    /**
     * Create an observable of click events on {@code view}.
     * <p>
     * <em>Warning:</em> The created observable keeps an explicit reference to {@code view}.
     * Unsubscribe to free this reference.
     *
     * @param view The view to observe.
     * @return An observable of click events on {@code view}.
     */
    public static Observable<Object> clicks(View view) {
        Preconditions.checkNotNull(view, "view == null");
        return new ViewClickObservable(view);
    }
}
