package com.velnevia.apartment.platform.data.model;

import d.g.a.v.c_2;

/**
 * One house with area, building, id and name, the linked user and a selection flag.
 */
public class HouseModel {

    @c_2("AreaName")
    public String areaName;

    @c_2("BuildingNum")
    public String buildingNum;

    @c_2("HouseID")
    public String houseId;

    @c_2("HouseName")
    public String houseName;

    @c_2("AppUser")
    public UserModel user;

    /**
     * Selection state. It defaults to false and, unlike the other fields, carries no annotation.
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
