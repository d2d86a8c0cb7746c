/*
 * Holds one household member who can use the lock. It is read from JSON through Gson
 * @SerializedName keys and passed between Android components as a Parcelable. The five fields
 * cross the parcel as four strings and one boxed Boolean, written and read back in the same order.
 */
package com.velnevia.apartment.platform.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 门锁成员Model
 */
public class LockMemberModel implements Parcelable {

    /**
     * 家庭成员Id
     */
    @SerializedName("SubUserId")
    public String memberId;

    /**
     * 头像
     */
    @SerializedName("HeadPicUrl")
    public String avatar;

    /**
     * 家庭成员名称
     */
    @SerializedName("UserName")
    public String memberName;

    /**
     * 手机号码
     */
    @SerializedName("Phone")
    public String phone;

    /**
     * 是否实名认证
     */
    @SerializedName("IsAuthenticated")
    public Boolean isAuthenticated;

    /**
     * Returns the boxed value, which stays null when Gson finds no IsAuthenticated value, so
     * callers that unbox it must check for null first.
     */
    public Boolean getAuthenticated() {
        return isAuthenticated;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getPhone() {
        return phone;
    }

    public void setAuthenticated(Boolean authenticated) {
        isAuthenticated = authenticated;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.memberId);
        dest.writeString(this.avatar);
        dest.writeString(this.memberName);
        dest.writeString(this.phone);
        // writeValue records a type tag with the value, so a null Boolean survives the round trip
        // instead of collapsing to false as a single byte would.
        dest.writeValue(this.isAuthenticated);
    }

    public LockMemberModel() {
    }

    private LockMemberModel(Parcel in) {
        this.memberId = in.readString();
        this.avatar = in.readString();
        this.memberName = in.readString();
        this.phone = in.readString();
        // readValue returns Object, hence the cast; the stored type tag brings back null, true or
        // false as written.
        this.isAuthenticated = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Parcelable.Creator<LockMemberModel> CREATOR = new Parcelable.Creator<LockMemberModel>() {
        @Override
        public LockMemberModel createFromParcel(Parcel source) {
            return new LockMemberModel(source);
        }

        @Override
        public LockMemberModel[] newArray(int size) {
            return new LockMemberModel[size];
        }
    };
}
