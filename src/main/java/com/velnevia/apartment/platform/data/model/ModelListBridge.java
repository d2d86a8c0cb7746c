package com.velnevia.apartment.platform.data.model;

import d.g.a.v.c_2;

import java.util.List;

/**
 * 接口列表数据封装
 */
public final class ModelListBridge<T>{

    // 状态码
    @c_2("Code")
    public int code;

    // 返回消息
    @c_2("Msg")
    public String msg;

    // 数据主体
    @c_2("Data")
    public List<T> data;

    // 分页 Model
    @c_2("PagingInfo")
    public Page pageInfo;

    /**
     * Non-static inner class, so every Page holds a reference to an enclosing ModelListBridge and
     * cannot be created without one.
     */
    public class Page {

        // 当前页码(Page)
        @c_2("nPage")
        public int page;

        // 总页数(TotalPage)
        @c_2("nSumPage")
        public int totalPage;
    }
}
