package rx.bind.widget;

import android.widget.TextView;

import rx.bind.InitialValueObservable;
import rx.bind.internal.Preconditions;

/**
 * Static factory methods for creating observables for {@link TextView}.
 */
public final class TextViewTextChanges {
    /**
     * Create an observable of character sequences for text changes on {@code view}.
     * <p>
     * <em>Warning:</em> The created observable keeps an explicit reference to {@code view}.
     * Unsubscribing from it will free this reference.
     * <p>
     * <em>Note:</em> A value will be emitted immediately on subscribe.
     *
     * @param view The view to observe.
     */
    public static InitialValueObservable<CharSequence> textChanges(TextView view) {
        Preconditions.checkNotNull(view, "view == null");
        return new TextViewTextObservable(view);
    }
}
