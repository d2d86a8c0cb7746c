/*
 * Holds a user's room record as public fields with accessors: community, building, house and
 * tenant names, product type and rent. A nested ContractInfoModel carries the contract dates and
 * day counts. ContractInfoModel cuts its start and close date strings to their first ten
 * characters on demand and caches each result.
 */
package com.velnevia.apartment.platform.data.model;

public class UserRoomModel {

    public String BuildingDanyuan;
    public String CommunityName;
    /**
     * Starts null, so callers need a null check before reading contract dates through it.
     */
    public ContractInfoModel contractInfo;
    public String Describe;
    public String HeadPicUrl;
    public String HouseName;
    public String NickName;
    public int ProductType;
    public String ProductTypeDiscription;
    /**
     * A double, so amounts carry binary floating-point rounding.
     */
    public double Rent;
    public String TenantId;
    public String TenantName;

    public String getBuildingDanyuan() {
        return BuildingDanyuan;
    }

    public String getCommunityName() {
        return CommunityName;
    }

    public ContractInfoModel getContractInfo() {
        return contractInfo;
    }

    public String getDescribe() {
        return Describe;
    }

    public String getHeadPicUrl() {
        return HeadPicUrl;
    }

    public String getHouseName() {
        return HouseName;
    }

    public String getNickName() {
        return NickName;
    }

    public int getProductType() {
        return ProductType;
    }

    public String getProductTypeDiscription() {
        return ProductTypeDiscription;
    }

    public double getRent() {
        return Rent;
    }

    public String getTenantId() {
        return TenantId;
    }

    public String getTenantName() {
        return TenantName;
    }

    public void setBuildingDanyuan(String BuildingDanyuan) {
        this.BuildingDanyuan = BuildingDanyuan;
    }

    public void setCommunityName(String CommunityName) {
        this.CommunityName = CommunityName;
    }

    public void setContractInfo(ContractInfoModel contractInfo) {
        this.contractInfo = contractInfo;
    }

    public void setDescribe(String Describe) {
        this.Describe = Describe;
    }

    public void setHeadPicUrl(String HeadPicUrl) {
        this.HeadPicUrl = HeadPicUrl;
    }

    public void setHouseName(String HouseName) {
        this.HouseName = HouseName;
    }

    public void setNickName(String NickName) {
        this.NickName = NickName;
    }

    public void setProductType(int ProductType) {
        this.ProductType = ProductType;
    }

    public void setProductTypeDiscription(String ProductTypeDiscription) {
        this.ProductTypeDiscription = ProductTypeDiscription;
    }

    public void setRent(double Rent) {
        this.Rent = Rent;
    }

    public void setTenantId(String TenantId) {
        this.TenantId = TenantId;
    }

    public void setTenantName(String TenantName) {
        this.TenantName = TenantName;
    }

    /**
     * Static, so it can be created and filled without an enclosing UserRoomModel.
     */
    public static class ContractInfoModel {

        public String CloseDate;
        /**
         * LeftTotalDays and TotalDays are taken as set; nothing here derives them from the dates.
         */
        public int LeftTotalDays;
        public String StartDate;
        public int TotalDays;

        public String beganDateTrimmed;
        public String endDateTrimmed;

        public String getBeganDateTrimmed() {
            // Only text longer than ten characters is cut, so a date followed by a time yields its
            // first ten characters. Text of ten characters or fewer leaves the field null and is
            // retried on every call.
            if (null == beganDateTrimmed && null != StartDate && !StartDate.isEmpty() && StartDate.length()>10) {
                beganDateTrimmed = StartDate.substring(0, 10);
            }
            return beganDateTrimmed;
        }

        public String getEndDateTrimmed() {
            // The same rule applies to CloseDate; once cached, a new CloseDate value is not picked
            // up.
            if (null == endDateTrimmed && null != CloseDate && !CloseDate.isEmpty() && CloseDate.length()>10) {
                endDateTrimmed = CloseDate.substring(0, 10);
            }
            return endDateTrimmed;
        }
    }
}
