/*
 * Holds the Content, Img, Title and Url strings of a sharing result as public fields with plain
 * accessors. Nothing is checked or derived, so callers read back exactly what was set.
 */
package com.velnevia.apartment.platform.data.model;

public class TempPwdSharingResult {

    public String Content;
    public String Img;
    public String Title;
    public String Url;

    public String getContent() {
        return Content;
    }

    public String getImg() {
        return Img;
    }

    public String getTitle() {
        return Title;
    }

    public String getUrl() {
        return Url;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public void setImg(String Img) {
        this.Img = Img;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }
}
