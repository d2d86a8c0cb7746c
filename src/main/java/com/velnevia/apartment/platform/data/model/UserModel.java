/*
 * Holds the signed-in account as public fields with accessors. For Gson, the @SerializedName
 * annotation binds the JSON key LoginAcountName to accountName, while every other field uses its
 * own name as its key.
 */
package com.velnevia.apartment.platform.data.model;

import com.google.gson.annotations.SerializedName;

public class UserModel {
    // 登陆账号名称
    @SerializedName(value = "LoginAcountName")
    public String accountName;

    public String AccountId;
    public String NickName;
    public String SubUserId;
    public String TenantId;
    public String Secret;
    /**
     * Reads 0 until set; setAccountRole takes it under the parameter name type.
     */
    public int AccountRole;
    /**
     * Lower-case unlike its neighbours, so its JSON key under Gson is phone.
     */
    public String phone;

    public String getAccountId() {
        return AccountId;
    }

    public String getAccountName() { return accountName; }

    public int getAccountRole() { return AccountRole; }

    public String getNickName() {
        return NickName;
    }

    public String getPhone() { return phone; }

    public String getSecret() {
        return Secret;
    }

    public String getSubUserId() {
        return SubUserId;
    }

    public String getTenantId() {
        return TenantId;
    }

    /**
     * Writes accountName.
     */
    public void setAccountName(String accountName) { this.accountName = accountName; }

    public void setAccountId(String AccountId) {
        this.AccountId = AccountId;
    }

    public void setAccountRole(int type) { this.AccountRole = type; }

    public void setNickName(String NickName) {
        this.NickName = NickName;
    }

    public void setPhone(String phone) { this.phone = phone; }

    public void setSecret(String Secret) {
        this.Secret = Secret;
    }

    public void setSubUserId(String SubUserId) {
        this.SubUserId = SubUserId;
    }

    public void setTenantId(String TenantId) {
        this.TenantId = TenantId;
    }

}
