/*
 * Generic envelope for a response: a status code, message text and a single payload of type T.
 */
package com.velnevia.apartment.platform.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 接口数据封装
 */
public final class ModelBridge<T>{

    // 状态码
    @SerializedName("Code")
    public int code;

    @SerializedName("Msg")
    public String msg;

    // 数据主体
    @SerializedName("Data")
    public T data;

}
