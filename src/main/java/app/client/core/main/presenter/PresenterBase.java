package app.client.core.main.presenter;

import android.content.Context;

import e.a.p.a_2;

/**
 * 业务逻辑基类
 */

public abstract class PresenterBase {
    public Context context;

    public a_2 disposables;

    /**
     * Subclasses set context to null on release, so their callbacks check it first.
     */
    public PresenterBase(Context context) {
        this.context = context;
        disposables = new a_2();
    }
}
