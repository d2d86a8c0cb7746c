/*
 * Holds one unlock record of a door lock, mapped from JSON by Gson through the @SerializedName
 * keys, with plain getters and setters around the public fields. Only getUnlockTimeTrimmed does
 * any work: it derives a shorter display form of the unlock time and caches it.
 */
package com.velnevia.apartment.platform.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 门锁日志Model
 */
public class LockLogModel {

    /**
     * 日志Id
     */
    @SerializedName("UnlockId")
    public String id;

    /**
     * 卡片Id
     */
    @SerializedName("KeyId")
    public String keyId;

    /**
     * 家庭成员Id
     */
    @SerializedName("SubUserId")
    public String memberId;

    /**
     * 家庭成员名称
     */
    @SerializedName("SubUserName")
    public String memberName;

    /**
     * 解锁方式
     */
    @SerializedName("UnLockType")
    public String unLockType;

    /**
     * 解锁时间
     */
    @SerializedName("UnLockDateTime")
    public String unlockTime;

    /**
     * 是否成功
     */
    @SerializedName("IsSuccess")
    public boolean isSuccess;

    /**
     * 家庭成员头像路径
     */
    @SerializedName("SubUserHeadPicUrl")
    public String memberIcon;

    /**
     * Cache for getUnlockTimeTrimmed. It has no setter, so once filled it keeps its value even if
     * setUnlockTime is called later.
     */
    public String unlockTimeTrimmed;

    public String getId() {
        return id;
    }

    public String getKeyId() {
        return keyId;
    }

    public String getMemberIcon() {
        return memberIcon;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getUnLockType() {
        return unLockType;
    }

    public String getUnlockTime() {
        return unlockTime;
    }

    /**
     * Takes the first 16 characters and turns every 'T' in them into a space, so
     * yyyy-MM-ddTHH:mm:ss becomes yyyy-MM-dd HH:mm. A null time, or one shorter than 16
     * characters, leaves the cache null, so the method returns null and tries again on the next
     * call.
     */
    public String getUnlockTimeTrimmed() {
        if (unlockTimeTrimmed == null) {
            if (unlockTime != null && unlockTime.length() >= 16) {
                unlockTimeTrimmed = unlockTime.substring(0, 16).replace("T", " ");
            }
        }
        return unlockTimeTrimmed;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public void setMemberIcon(String memberIcon) {
        this.memberIcon = memberIcon;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public void setUnLockType(String unLockType) {
        this.unLockType = unLockType;
    }

    public void setUnlockTime(String unlockTime) {
        this.unlockTime = unlockTime;
    }

}
