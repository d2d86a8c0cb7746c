/*
 * Turns clicks on one view into an observable stream. Subscribing off the main thread reports an
 * error. Otherwise a listener is handed to the observer as its disposable and then installed on
 * the view. It emits a placeholder value for each click until it is disposed, and then it removes
 * itself.
 */
package rx.bind.view;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;
import rx.bind.internal.Preconditions;
import rx.bind.internal.VoidEvent;

public final class ViewClickObservable extends Observable<Object> {
    public final View view;

    public ViewClickObservable(View view) {
        this.view = view;
    }

    @Override public void subscribeActual(Observer<? super Object> observer) {
        if (!Preconditions.checkMainThread(observer)) {
            return;
        }
        ClickListener listener = new ClickListener(view, observer);
        // onSubscribe comes first so the observer holds the disposable before any click arrives.
        observer.onSubscribe(listener);
        // setOnClickListener replaces any earlier listener, so only the latest subscription
        // receives clicks.
        view.setOnClickListener(listener);
    }

    @Instrumented
    public static final class ClickListener extends MainThreadDisposable implements View.OnClickListener {
        public final View view;
        public final Observer<? super Object> observer;

        public ClickListener(View view, Observer<? super Object> observer) {
            this.view = view;
            this.observer = observer;
        }

        @Override public void onDispose() {
            view.setOnClickListener(null);
        }

        @Override @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Clicks that arrive after dispose are not forwarded.
            if (!isDisposed()) {
                observer.onNext(VoidEvent.INSTANCE);
            }
        }
    }
}
