package rx.bind;

import io.reactivex.Observable;
import io.reactivex.Observer;

/** An observable that emits an initial value on subscribe and then each change. */
public abstract class InitialValueObservable<T> extends Observable<T> {
    /** Registers the listener, then emits the current value. */
    @Override
    public final void subscribeActual(Observer<? super T> observer) {
        subscribeListener(observer);
        observer.onNext(getValue());
    }

    public abstract void subscribeListener(Observer<? super T> observer);

    /** Read the initial value. */
    public abstract T getValue();
}
