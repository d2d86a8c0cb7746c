/*
 * Holds one notice message with its title, content, creation time and read flag. getTimeTrimmed
 * derives a display time from CreateDate and caches it in timeTrimmed.
 */
package com.velnevia.apartment.platform.data.model;

/**
 * 消息Model
 */
public class MessageModel {

    /**
     * 消息标题
     */
    public String Title;

    /**
     * 消息内容
     */
    public String NoticeContent;

    /**
     * 创建时间
     */
    public String CreateDate;

    /**
     * 是否已读
     */
    public boolean IsRead;

    public String timeTrimmed; // 去除无用信息

    public String getTitle() {
        return Title;
    }

    public String getNoticeContent() {
        return NoticeContent;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    /**
     * Keeps the first 16 characters with 'T' replaced by a space, turning yyyy-MM-ddTHH:mm:ss into
     * yyyy-MM-dd HH:mm. Null or shorter input returns null, and the work is retried on each call.
     */
    public String getTimeTrimmed() {
        if (timeTrimmed == null) {
            if (CreateDate != null && CreateDate.length() >= 16) {
                timeTrimmed = CreateDate.substring(0, 16).replace("T", " ");
            }
        }
        return timeTrimmed;
    }

    public boolean isRead() {
        return IsRead;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setNoticeContent(String noticeContent) {
        NoticeContent = noticeContent;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public void setRead(boolean read) {
        IsRead = read;
    }
}
