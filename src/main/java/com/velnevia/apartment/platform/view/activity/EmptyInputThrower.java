package com.velnevia.apartment.platform.view.activity;

import app.data.ApiException;

import io.reactivex.functions.Function;

/**
 * Ends the stream with a {@link ApiException}(-2) for any input.
 */
public final class EmptyInputThrower<T, R> implements Function<T, R> {

    public static final EmptyInputThrower instance = new EmptyInputThrower<>();

    @Override
    public Object apply(Object o) {
        // A non-String input fails the cast with ClassCastException before the ApiException is
        // thrown.
        return throwEmptyList((String) o);
    }

    public final Void throwEmptyList(String it) {
        throw new ApiException(-2);
    }
}
