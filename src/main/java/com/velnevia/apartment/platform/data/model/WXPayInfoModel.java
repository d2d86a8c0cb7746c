/*
 * Holds the six string values of a payment order (NonceStr, Package, PartnerId, PrepayId, Sign and
 * TimeStamp) as public fields with plain accessors. TimeStamp is kept as text, so any numeric use
 * needs parsing by the caller, and nothing here checks or recomputes Sign.
 */
package com.velnevia.apartment.platform.data.model;

public class WXPayInfoModel {
    public String NonceStr;
    public String Package;
    public String PartnerId;
    public String PrepayId;
    public String Sign;
    public String TimeStamp;

    public String getNonceStr() {
        return NonceStr;
    }

    public String getPackage() {
        return Package;
    }

    public String getPartnerId() {
        return PartnerId;
    }

    public String getPrepayId() {
        return PrepayId;
    }

    public String getSign() {
        return Sign;
    }

    public String getTimeStamp() {
        return TimeStamp;
    }

    public void setNonceStr(String NonceStr) {
        this.NonceStr = NonceStr;
    }

    public void setPackage(String Package) {
        this.Package = Package;
    }

    public void setPartnerId(String PartnerId) {
        this.PartnerId = PartnerId;
    }

    public void setPrepayId(String PrepayId) {
        this.PrepayId = PrepayId;
    }

    public void setSign(String Sign) {
        this.Sign = Sign;
    }

    public void setTimeStamp(String TimeStamp) {
        this.TimeStamp = TimeStamp;
    }
}
