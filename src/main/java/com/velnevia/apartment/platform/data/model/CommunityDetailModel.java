/*
 * Holds a community's details for Gson. @SerializedName maps the server's key names onto renamed
 * fields, while fields without the annotation bind by their exact name. The detail nests a list of
 * house types and a list of equipment entries, and the getters and setters act on the same public
 * fields.
 */
package com.velnevia.apartment.platform.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommunityDetailModel {

    @SerializedName("Content")
    public String introduction;
    public double Latitude;
    public double Longitude;
    @SerializedName("Layoutlist")
    public List<HouseTypeModel> houseTypeList;
    @SerializedName("Describe")
    public List<EquipmentModel> equipment;
    public String ImgUrl;

    public List<EquipmentModel> getEquipment() {
        return equipment;
    }

    public List<HouseTypeModel> getHouseTypeList() {
        return houseTypeList;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public String getIntroduction() {
        return introduction;
    }

    public double getLatitude() {
        return Latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public void setEquipment(List<EquipmentModel> equipment) {
        this.equipment = equipment;
    }

    public void setHouseTypeList(List<HouseTypeModel> houseTypeList) {
        this.houseTypeList = houseTypeList;
    }

    public void setImgUrl(String ImgUrl) {
        this.ImgUrl = ImgUrl;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setLatitude(double Latitude) {
        this.Latitude = Latitude;
    }

    public void setLongitude(double Longitude) {
        this.Longitude = Longitude;
    }

    /**
     * One house type. Its three annotated fields take the layout name, the rent and the image from
     * their JSON keys.
     */
    public static class HouseTypeModel {
        @SerializedName("LayoutName")
        public String name;

        @SerializedName("Rent")
        public double fee;

        @SerializedName("ImgUrl")
        public String imgUrl;

        /**
         * Without an annotation, this binds only to a JSON key named count. It stays 0 when that
         * key is absent.
         */
        public int count;
    }

    /**
     * Keeps only the text under MatchName; any other keys in an equipment entry are ignored.
     */
    public static class EquipmentModel {
        @SerializedName("MatchName")
        public String description;
    }
}
