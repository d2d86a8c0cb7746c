/*
 * Holds one community entry, with its id, building and community names, address, image and a rent
 * value, as public fields. The getters and setters read and write those same fields, so either way
 * of setting a value is seen by the other.
 */
package com.velnevia.apartment.platform.data.model;

public class CommunityModel {

    public String CommunityId;
    public String BuildingName;
    public String CommunityName;
    public String Address;
    public String ImgUrl;
    /**
     * The only numeric field; it defaults to 0 when never set.
     */
    public double Rent;

    public String getAddress() {
        return Address;
    }

    public String getBuildingName() {
        return BuildingName;
    }

    public String getCommunityId() {
        return CommunityId;
    }

    public String getCommunityName() {
        return CommunityName;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public double getRent() {
        return Rent;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public void setBuildingName(String BuildingName) {
        this.BuildingName = BuildingName;
    }

    public void setCommunityId(String CommunityId) {
        this.CommunityId = CommunityId;
    }

    public void setCommunityName(String CommunityName) {
        this.CommunityName = CommunityName;
    }

    public void setImgUrl(String ImgUrl) {
        this.ImgUrl = ImgUrl;
    }

    public void setRent(double Rent) {
        this.Rent = Rent;
    }
}
