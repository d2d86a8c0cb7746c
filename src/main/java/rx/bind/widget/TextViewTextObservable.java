package rx.bind.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import e.a.j_2;
import e.a.o.a_2;
import rx.bind.InitialValueObservable;

public final class TextViewTextObservable extends InitialValueObservable<CharSequence> {
    public final TextView view;

    public TextViewTextObservable(TextView view) {
        this.view = view;
    }

    @Override public void subscribeListener(j_2<? super CharSequence> observer) {
        TextChangeListener listener = new TextChangeListener(view, observer);
        observer.a(listener);
        view.addTextChangedListener(listener);
    }

    @Override public CharSequence getValue() {
        return view.getText();
    }

    public static final class TextChangeListener extends a_2
            implements TextWatcher {
        public final TextView view;
        public final j_2<? super CharSequence> observer;

        public TextChangeListener(TextView view, j_2<? super CharSequence> observer) {
            this.view = view;
            this.observer = observer;
        }

        @Override public void c() {
            view.removeTextChangedListener(this);
        }

        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!b()) {
                observer.a(s);
            }
        }

        @Override public void afterTextChanged(Editable s) {
        }

        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    }
}
