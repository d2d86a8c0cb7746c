/*
 * Streams the text of a TextView. The base class calls subscribeListener to attach a text watcher,
 * then emits getValue as the current text. The watcher emits the new text on each change until it
 * is disposed, and then it detaches itself.
 */
package rx.bind.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;
import rx.bind.InitialValueObservable;

public final class TextViewTextObservable extends InitialValueObservable<CharSequence> {
    public final TextView view;

    public TextViewTextObservable(TextView view) {
        this.view = view;
    }

    @Override public void subscribeListener(Observer<? super CharSequence> observer) {
        // addTextChangedListener adds to the view's watchers, so several subscriptions can each
        // hold their own.
        TextChangeListener listener = new TextChangeListener(view, observer);
        observer.onSubscribe(listener);
        view.addTextChangedListener(listener);
    }

    @Override public CharSequence getValue() {
        return view.getText();
    }

    public static final class TextChangeListener extends MainThreadDisposable
            implements TextWatcher {
        public final TextView view;
        public final Observer<? super CharSequence> observer;

        public TextChangeListener(TextView view, Observer<? super CharSequence> observer) {
            this.view = view;
            this.observer = observer;
        }

        /**
         * Removes only this watcher and leaves the others on the view.
         */
        @Override public void onDispose() {
            view.removeTextChangedListener(this);
        }

        /**
         * Only onTextChanged emits; the before and after callbacks stay empty.
         */
        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!isDisposed()) {
                observer.onNext(s);
            }
        }

        @Override public void afterTextChanged(Editable s) {
        }

        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    }
}
