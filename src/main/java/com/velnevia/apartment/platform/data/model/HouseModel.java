/*
 * Holds one house for Gson. @SerializedName maps the server's capitalised keys onto camelCase
 * fields, and the nested AppUser object becomes a UserModel.
 */
package com.velnevia.apartment.platform.data.model;

import com.google.gson.annotations.SerializedName;

public class HouseModel {

    @SerializedName("AreaName")
    public String areaName;

    @SerializedName("BuildingNum")
    public String buildingNum;

    @SerializedName("HouseID")
    public String houseId;

    @SerializedName("HouseName")
    public String houseName;

    @SerializedName("AppUser")
    public UserModel user;

    /**
     * Has no annotation, so Gson binds it only to a key named checked; otherwise it stays false.
     * setChecked changes it after parsing.
     */
    public boolean checked;

    public String getAreaName() {
        return areaName;
    }

    public String getBuildingNum() {
        return buildingNum;
    }

    public String getHouseId() {
        return houseId;
    }

    public String getHouseName() {
        return houseName;
    }

    public UserModel getUser() {
        return user;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setBuildingNum(String buildingNum) {
        this.buildingNum = buildingNum;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }
}
