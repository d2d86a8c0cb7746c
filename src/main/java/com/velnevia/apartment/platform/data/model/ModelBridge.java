package com.velnevia.apartment.platform.data.model;

import d.g.a.v.c_2;

/**
 * 接口数据封装
 */
public final class ModelBridge<T>{

    // 状态码
    @c_2("Code")
    public int code;

    /**
     * Message returned together with the status code.
     */
    @c_2("Msg")
    public String msg;

    // 数据主体
    @c_2("Data")
    public T data;

}
