package rx.bind.view;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import e.a.g_2;
import e.a.j_2;
import e.a.o.a_2;
import rx.bind.internal.Preconditions;
import rx.bind.internal.VoidEvent;

public final class ViewClickObservable extends g_2<Object> {
    public final View view;

    public ViewClickObservable(View view) {
        this.view = view;
    }

    @Override public void b(j_2<? super Object> observer) {
        if (!Preconditions.checkMainThread(observer)) {
            return;
        }
        ClickListener listener = new ClickListener(view, observer);
        observer.a(listener);
        view.setOnClickListener(listener);
    }

    @Instrumented
    public static final class ClickListener extends a_2 implements View.OnClickListener {
        public final View view;
        public final j_2<? super Object> observer;

        public ClickListener(View view, j_2<? super Object> observer) {
            this.view = view;
            this.observer = observer;
        }

        @Override public void c() {
            view.setOnClickListener(null);
        }

        @Override @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            if (!b()) {
                observer.a(VoidEvent.INSTANCE);
            }
        }
    }
}
