/*
 * Callback pair through which asynchronous requests report a parsed result or an ApiException.
 */
package com.dalronex.ir;

public interface RequestListener<T> {
    /**
     * 请求成功
     */
    void onSuccess(T data);

    /**
     * 发生错误
     */
    void onFailed( ApiException error);
}
