/*
 * Holds one house listing, with its layout, floor, area, address, image, product and payment
 * types, rent, id and orientation, as public fields. The getters and setters read and write those
 * same fields. The fields match CommunityHouseDetailModel.RoomInfo one for one, so values can be
 * copied across by name.
 */
package com.velnevia.apartment.platform.data.model;

public class CommunityHouseModel {

    public String Layout;
    public int FloorNumber;
    public String Layoutinfo;
    public double Area;
    public String Address;
    public String ImgUrl;
    public String ProductType;
    public String PayTypes;
    public double Rent;
    /**
     * Starts with a lower-case letter, unlike the other fields. getHouseId and setHouseId act on
     * it.
     */
    public String houseId;
    public String Towards;

    public String getAddress() {
        return Address;
    }

    public double getArea() {
        return Area;
    }

    /**
     * FloorNumber is an int, while Area and Rent are doubles.
     */
    public int getFloorNumber() {
        return FloorNumber;
    }

    public String getHouseId() {
        return houseId;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public String getLayout() {
        return Layout;
    }

    /**
     * The getter keeps the field's lower-case "info", so its name differs from getLayout only by
     * that suffix.
     */
    public String getLayoutinfo() {
        return Layoutinfo;
    }

    public String getPayTypes() {
        return PayTypes;
    }

    public String getProductType() {
        return ProductType;
    }

    public double getRent() {
        return Rent;
    }

    public String getTowards() {
        return Towards;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public void setArea(double Area) {
        this.Area = Area;
    }

    public void setFloorNumber(int FloorNumber) {
        this.FloorNumber = FloorNumber;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public void setImgUrl(String ImgUrl) {
        this.ImgUrl = ImgUrl;
    }

    public void setLayout(String Layout) {
        this.Layout = Layout;
    }

    public void setLayoutinfo(String Layoutinfo) {
        this.Layoutinfo = Layoutinfo;
    }

    public void setPayTypes(String PayTypes) {
        this.PayTypes = PayTypes;
    }

    public void setProductType(String ProductType) {
        this.ProductType = ProductType;
    }

    public void setRent(double Rent) {
        this.Rent = Rent;
    }

    public void setTowards(String Towards) {
        this.Towards = Towards;
    }
}
