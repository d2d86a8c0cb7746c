/*
 * Holds one push message: title, body text, a link address with an int link type, and an icon
 * address. It is exposed through public fields plus plain getters and setters. No field is derived
 * or cached, so each getter returns exactly what was stored.
 */
package com.velnevia.apartment.platform.data.model;

/**
 * 推送消息Model
 */
public class PushModel {

    /**
     * 标题信息
     */
    public String Title;

    /**
     * 内容信息
     */
    public String Msg;

    /**
     * 链接地址
     */
    public String Url;

    /**
     * 链接类型
     */
    public int Type;

    /**
     * 图片地址
     */
    public String IconUrl;

    public String getIconUrl() {
        return IconUrl;
    }

    public String getMsg() {
        return Msg;
    }

    public String getTitle() {
        return Title;
    }

    public int getType() {
        return Type;
    }

    public String getUrl() {
        return Url;
    }

    public void setIconUrl(String iconUrl) {
        IconUrl = iconUrl;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setType(int type) {
        Type = type;
    }

    public void setUrl(String url) {
        Url = url;
    }
}
