/*
 * Holds one door-lock card for a household member. It is filled from JSON through the Gson
 * @SerializedName keys and passed between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel must read and write the same fields in the same order, because a
 * Parcel carries no field names. Two display getters cut the start and end strings down to
 * date-only text and cache the result in fields that also travel through the parcel. equals and
 * hashCode look only at the password, validity text, start and end strings and count limit, so two
 * cards with different ids can compare equal.
 */
package com.velnevia.apartment.platform.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 门锁卡片Model
 */
public class LockCardModel implements Parcelable, Cloneable {

    /**
     * Reads in exactly the order writeToParcel writes: eight strings, the count limit, two
     * booleans stored as bytes (nonzero means true), then the two cached trimmed dates.
     */
    private LockCardModel(Parcel in) {
        this.id = in.readString();
        this.memberId = in.readString();
        this.memberAvatarUrl = in.readString();
        this.memberName = in.readString();
        this.password = in.readString();
        this.validTimeDescription = in.readString();
        this.beganDateStr = in.readString();
        this.endDateStr = in.readString();
        this.countLimit = in.readInt();
        this.isDisable = in.readByte() != 0;
        this.isSuccess = in.readByte() != 0;
        this.beganDateTrimmed = in.readString();
        this.endDateTrimmed = in.readString();
    }

    /**
     * Public no-argument constructor for building a card and filling its fields afterwards; every
     * field starts at null, zero or false.
     */
    public LockCardModel() {
    }

    /**
     * 卡片Id
     */
    @SerializedName("KeyId")
    public String id;

    /**
     * 家庭成员Id
     */
    @SerializedName("SubUserId")
    public String memberId;

    /**
     * 家庭成员头像链接
     */
    @SerializedName("SubUserHeadPicUrl")
    public String memberAvatarUrl;

    /**
     * 家庭成员名称
     */
    @SerializedName("SubName")
    public String memberName;

    /**
     * 密码
     */
    @SerializedName("Secrect")
    public String password;

    /**
     * 有效时间说明
     */
    @SerializedName("TimeDescription")
    public String validTimeDescription;

    /**
     * 开始时间字符串
     */
    @SerializedName("StartTime")
    public String beganDateStr;

    /**
     * 结束时间字符串
     */
    @SerializedName("EndTime")
    public String endDateStr;

    /**
     * 使用次数限制
     */
    @SerializedName("UsedCount")
    public int countLimit;

    /**
     * 是否已失效
     */
    @SerializedName("IsDelete")
    public boolean isDisable;

    /**
     * 卡片号码
     */
    @SerializedName("KeyCode")
    public String cardNumber;

    /**
     * 卡片主人
     */
    @SerializedName("UserMark")
    public String cardRemark;

    /**
     * 是否创建成功
     */
    @SerializedName("IsSuccess")
    public boolean isSuccess;

    /**
     * 卡片类型
     */
    @SerializedName("Type")
    public int cardType;

    /**
     * Cache for getBeganDateTrimmed: null means not yet computed, and the empty string means the
     * start string had no 'T'.
     */
    public String beganDateTrimmed;

    public String endDateTrimmed;


    public String getBeganDateStr() {
        return beganDateStr;
    }

    /**
     * Computes once and caches the result. A start string shaped like yyyy-MM-ddTHH:mm:ss keeps
     * only the part before the first 'T', giving yyyy-MM-dd, while a null start or one without 'T'
     * caches the empty string. The cache is only filled when it is null, so a later
     * setBeganDateStr does not change the result unless setBeganDateTrimmed(null) is called too.
     */
    public String getBeganDateTrimmed() {
        if (beganDateTrimmed == null) {
            if (beganDateStr != null && beganDateStr.contains("T")) {
                beganDateTrimmed = beganDateStr.split("T")[0];
            } else {
                beganDateTrimmed = "";
            }
        }
        return beganDateTrimmed;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCardRemark() {
        return cardRemark;
    }

    public int getCardType() {
        return cardType;
    }

    public int getCountLimit() {
        return countLimit;
    }

    public String getEndDateStr() {
        return endDateStr;
    }

    /**
     * Same rule as getBeganDateTrimmed, applied to the end string and cached in endDateTrimmed.
     */
    public String getEndDateTrimmed() {
        if (endDateTrimmed == null) {
            if (endDateStr != null && endDateStr.contains("T")) {
                endDateTrimmed = endDateStr.split("T")[0];
            } else {
                endDateTrimmed = "";
            }
        }
        return endDateTrimmed;
    }

    public String getId() {
        return id;
    }

    public String getMemberAvatarUrl() {
        return memberAvatarUrl;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getPassword() {
        return password;
    }

    public String getValidTimeDescription() {
        return validTimeDescription;
    }

    public boolean isDisable() {
        return isDisable;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setBeganDateStr(String beganDateStr) {
        this.beganDateStr = beganDateStr;
    }

    public void setBeganDateTrimmed(String beganDateTrimmed) {
        this.beganDateTrimmed = beganDateTrimmed;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCardRemark(String cardRemark) {
        this.cardRemark = cardRemark;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setCountLimit(int countLimit) {
        this.countLimit = countLimit;
    }

    public void setDisable(boolean disable) {
        isDisable = disable;
    }

    public void setEndDateStr(String endDateStr) {
        this.endDateStr = endDateStr;
    }

    public void setEndDateTrimmed(String endDateTrimmed) {
        this.endDateTrimmed = endDateTrimmed;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMemberAvatarUrl(String memberAvatarUrl) {
        this.memberAvatarUrl = memberAvatarUrl;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public void setValidTimeDescription(String validTimeDescription) {
        this.validTimeDescription = validTimeDescription;
    }

    /**
     * Object.clone copies every field value into a new instance, so the copy and the original
     * share the same String references.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing exact classes rather than using instanceof means a subclass instance never
        // equals a LockCardModel.
        if (o == null || LockCardModel.class != o.getClass()) {
            return false;
        }
        LockCardModel lockCardModel = (LockCardModel) o;
        // Only these five fields decide equality; id, member data, flags and card number are
        // ignored, which keeps equals in step with hashCode below.
        return this.countLimit == lockCardModel.countLimit &
                this.password.equals(lockCardModel.password) &
                this.validTimeDescription.equals(lockCardModel.validTimeDescription) &
                this.beganDateStr.equals(lockCardModel.beganDateStr) &
                this.endDateStr.equals(lockCardModel.endDateStr);
    }

    @Override
    public int hashCode() {
        // Folds the same five fields as equals with the multiplier 31, so equal cards hash
        // equally; the count limit is added last as its own int value.
        int result = this.password.hashCode();
        result = result * 31 + this.validTimeDescription.hashCode();
        result = result * 31 + this.beganDateStr.hashCode();
        result = result * 31 + this.endDateStr.hashCode();
        result = result * 31 + this.countLimit;
        return result;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These writes define the parcel layout that the private constructor reads back, so a new
        // field must go at the same position in both.
        dest.writeString(this.id);
        dest.writeString(this.memberId);
        dest.writeString(this.memberAvatarUrl);
        dest.writeString(this.memberName);
        dest.writeString(this.password);
        dest.writeString(this.validTimeDescription);
        dest.writeString(this.beganDateStr);
        dest.writeString(this.endDateStr);
        dest.writeInt(this.countLimit);
        // Each boolean goes out as a single byte, 1 or 0, which the constructor turns back into a
        // boolean with != 0.
        dest.writeByte(this.isDisable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSuccess ? (byte) 1 : (byte) 0);
        dest.writeString(this.beganDateTrimmed);
        dest.writeString(this.endDateTrimmed);
    }

    /**
     * Android looks up this static CREATOR field to rebuild cards, and arrays of cards, from a
     * parcel.
     */
    public static final Parcelable.Creator<LockCardModel> CREATOR = new Parcelable.Creator<LockCardModel>() {
        @Override
        public LockCardModel createFromParcel(Parcel source) {
            return new LockCardModel(source);
        }

        @Override
        public LockCardModel[] newArray(int size) {
            return new LockCardModel[size];
        }
    };
}
