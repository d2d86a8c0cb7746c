/*
 * Holds one news item, with its id, title, content, image address and creation time as public
 * strings. getTimeTrimmed derives a shortened display time from CreateDate and caches it.
 */
package com.velnevia.apartment.platform.data.model;

public class ClubModel {

    public String ImgUrl;
    public String NewsId;
    public String Title;
    public String CreateDate;
    public String NewsContent;
    
    public String timeTrimmed;

    public String getCreateDate() {
        return CreateDate;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public String getNewsContent() {
        return NewsContent;
    }

    public String getNewsId() {
        return NewsId;
    }

    public String getTimeTrimmed() {
        // Takes the first 16 characters of a yyyy-MM-ddTHH:mm:ss string and turns the T into a
        // space. A shorter or null CreateDate yields null, which is tried again on the next call.
        // Once computed, the value is cached, so a later setCreateDate does not change it.
        if (timeTrimmed == null  &&  CreateDate != null  &&  CreateDate.length() >= 16) {
            timeTrimmed = CreateDate.substring(0, 16).replace("T", " ");        //格式化为yyyy-MM-dd HH:mm的时间格式
        }
        return timeTrimmed;
    }

    public String getTitle() {
        return Title;
    }

    public void setCreateDate(String CreateDate) {
        this.CreateDate = CreateDate;
    }

    public void setImgUrl(String ImgUrl) {
        this.ImgUrl = ImgUrl;
    }

    public void setNewsContent(String NewsContent) {
        this.NewsContent = NewsContent;
    }

    public void setNewsId(String NewsId) {
        this.NewsId = NewsId;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }
}
