/*
 * Holds the context and subscription container that presenters share; subclasses cast context to
 * their activity and add requests to disposables.
 */
package app.client.core.main.presenter;

import android.content.Context;

import io.reactivex.disposables.CompositeDisposable;

/**
 * 业务逻辑基类
 */

public abstract class PresenterBase {
    public Context context;

    public CompositeDisposable disposables;

    public PresenterBase(Context context) {
        this.context = context;
        disposables = new CompositeDisposable();
    }
}
