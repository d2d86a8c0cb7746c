/*
 * Holds one housekeeper's id, name, image address and phone number as public string fields, with
 * getters and setters that read and write those same fields. A value set either way is what the
 * other returns.
 */
package com.velnevia.apartment.platform.data.model;

public class ButlerModel {

    public String HousekeeperId;
    public String HousekeeperName;
    public String ImgUrl;
    public String OwnPhone;

    public String getHousekeeperId() {
        return HousekeeperId;
    }

    public String getHousekeeperName() {
        return HousekeeperName;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public String getOwnPhone() {
        return OwnPhone;
    }

    public void setHousekeeperId(String HousekeeperId) {
        this.HousekeeperId = HousekeeperId;
    }

    public void setHousekeeperName(String HousekeeperName) {
        this.HousekeeperName = HousekeeperName;
    }

    public void setImgUrl(String ImgUrl) {
        this.ImgUrl = ImgUrl;
    }

    public void setOwnPhone(String OwnPhone) {
        this.OwnPhone = OwnPhone;
    }
}
