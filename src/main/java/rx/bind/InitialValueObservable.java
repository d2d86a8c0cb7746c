package rx.bind;

import e.a.g_2;
import e.a.j_2;

/** An observable that emits an initial value on subscribe and then each change. */
public abstract class InitialValueObservable<T> extends g_2<T> {
    /** Registers the listener, then emits the current value. */
    @Override
    public final void b(j_2<? super T> observer) {
        subscribeListener(observer);
        observer.a(getValue());
    }

    public abstract void subscribeListener(j_2<? super T> observer);

    /** Read the initial value. */
    public abstract T getValue();
}
