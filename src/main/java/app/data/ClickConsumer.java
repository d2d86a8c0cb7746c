package app.data;

import io.reactivex.observers.DisposableObserver;

/**
 * Takes the events of a click or text stream. A subclass overrides one of the hooks: accept,
 * onEvent, consume, call, onClick or onNextValue; each hands on to the next.
 */
public class ClickConsumer<T> extends DisposableObserver<T> {
    @Override
    public void onNext(T t) {
        accept(t);
    }

    public void accept(T t) {
        onEvent(t);
    }

    public void onEvent(T t) {
        consume(t);
    }

    public void consume(T t) {
        call(t);
    }

    public void call(T t) {
        onClick(t);
    }

    public void onClick(T t) {
        onNextValue(t);
    }

    public void onNextValue(T t) {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
    }
}
