/*
 * Envelope for a list response: a status code, message, list of T, and paging data giving the
 * current page and the total page count.
 */
package com.velnevia.apartment.platform.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 接口列表数据封装
 */
public final class ModelListBridge<T>{

    // 状态码
    @SerializedName("Code")
    public int code;

    // 返回消息
    @SerializedName("Msg")
    public String msg;

    // 数据主体
    @SerializedName("Data")
    public List<T> data;

    // 分页 Model
    @SerializedName("PagingInfo")
    public Page pageInfo;

    /**
     * A non-static inner class, so each Page instance is tied to an enclosing ModelListBridge.
     */
    public class Page {

        // 当前页码(Page)
        @SerializedName("nPage")
        public int page;

        // 总页数(TotalPage)
        @SerializedName("nSumPage")
        public int totalPage;
    }
}
