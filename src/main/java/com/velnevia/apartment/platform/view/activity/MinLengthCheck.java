package com.velnevia.apartment.platform.view.activity;

import io.reactivex.functions.Function;

/**
 * Tells whether the entered verification code has at least 6 characters.
 */
public final class MinLengthCheck implements Function<CharSequence, Boolean> {

    public static final MinLengthCheck instance = new MinLengthCheck();

    @Override
    public Boolean apply(CharSequence ch) throws Exception {
        return isLongEnough(ch);
    }

    public final boolean isLongEnough(CharSequence ch) {
        return ch.length() >= 6;
    }

}
