package com.velnevia.apartment.platform.view.activity;

import io.reactivex.functions.Function;

/**
 * Maps the elapsed tick count to the remaining seconds (total - value).
 */
public final class CountdownMapper implements Function<Long, Long> {

    public final int total;

    public CountdownMapper(int total) {
        this.total = total;
    }

    @Override
    public Long apply(Long aLong) throws Exception {
        return remainingSeconds(aLong);
    }

    public final long remainingSeconds(Long aLong) {
        return total - aLong;
    }
}
