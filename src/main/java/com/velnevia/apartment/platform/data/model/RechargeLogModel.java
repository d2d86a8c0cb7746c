/*
 * Holds one recharge payment record, with its amounts, pay method, status and creation time, and
 * carries it between Android components as a Parcelable. writeToParcel and the private constructor
 * move eleven values in one fixed order, including the cached display time. A record rebuilt from
 * a parcel therefore keeps whatever getPayTimeTrimmed had already computed. getPayTimeTrimmed
 * keeps the seconds of CreateDate, unlike the 16-character form used by the lock log and message
 * models.
 */
package com.velnevia.apartment.platform.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 充值日志Model
 */
public class RechargeLogModel implements Parcelable {

    /**
     * 流水Id
     */
    public String Id;

    /**
     * 订单号
     */
    public String OrderNum;

    /**
     * 账单号
     */
    public String BillNum;

    /**
     * 标题
     */
    public String OrderTitle;

    /**
     * 应付款项
     */
    public double NeedPayMoney;

    /**
     * 实际支付
     */
    public double ActualPayMoney;

    /**
     * 支付方式
     */
    public String PayType;

    /**
     * 支付状态
     */
    public int Status;

    /**
     * 创建时间
     */
    public String CreateDate;

    /**
     * 平台订单号
     */
    public String PlatformOrderNum;

    /**
     * Cache for getPayTimeTrimmed, also written to the parcel; a later setCreateDate does not
     * refresh it.
     */
    public String payTimeTrimmed; // 去除无用信息

    public double getActualPayMoney() {
        return ActualPayMoney;
    }

    public String getBillNum() {
        return BillNum;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public String getId() {
        return Id;
    }

    public double getNeedPayMoney() {
        return NeedPayMoney;
    }

    public String getOrderNum() {
        return OrderNum;
    }

    public String getOrderTitle() {
        return OrderTitle;
    }

    /**
     * Keeps the first 19 characters with every 'T' turned into a space, so yyyy-MM-ddTHH:mm:ss.fff
     * becomes yyyy-MM-dd HH:mm:ss, dropping any fraction or zone suffix. A null date, or one under
     * 19 characters, leaves the cache null, so null is returned and the work is retried on the
     * next call.
     */
    public String getPayTimeTrimmed() {
        if (payTimeTrimmed == null) {
            if (CreateDate != null && CreateDate.length() >= 19) {
                payTimeTrimmed = CreateDate.substring(0, 19).replace("T", " ");
            }
        }
        return payTimeTrimmed;
    }

    public String getPayType() {
        return PayType;
    }

    public String getPlatformOrderNum() {
        return PlatformOrderNum;
    }

    public int getStatus() {
        return Status;
    }

    public void setActualPayMoney(double actualPayMoney) {
        ActualPayMoney = actualPayMoney;
    }

    public void setBillNum(String billNum) {
        BillNum = billNum;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setNeedPayMoney(double needPayMoney) {
        NeedPayMoney = needPayMoney;
    }

    public void setOrderNum(String orderNum) {
        OrderNum = orderNum;
    }

    public void setOrderTitle(String orderTitle) {
        OrderTitle = orderTitle;
    }

    public void setPayType(String payType) {
        PayType = payType;
    }

    public void setPlatformOrderNum(String platformOrderNum) {
        PlatformOrderNum = platformOrderNum;
    }

    public void setStatus(int status) {
        Status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These writes are the parcel layout: four strings, two doubles, a string, an int, then
        // three strings. The private constructor must read the same types in the same order, or
        // every later field is read from the wrong position.
        dest.writeString(this.Id);
        dest.writeString(this.OrderNum);
        dest.writeString(this.BillNum);
        dest.writeString(this.OrderTitle);
        dest.writeDouble(this.NeedPayMoney);
        dest.writeDouble(this.ActualPayMoney);
        dest.writeString(this.PayType);
        dest.writeInt(this.Status);
        dest.writeString(this.CreateDate);
        dest.writeString(this.PlatformOrderNum);
        dest.writeString(this.payTimeTrimmed);
    }

    private RechargeLogModel(Parcel in) {
        this.Id = in.readString();
        this.OrderNum = in.readString();
        this.BillNum = in.readString();
        this.OrderTitle = in.readString();
        this.NeedPayMoney = in.readDouble();
        this.ActualPayMoney = in.readDouble();
        this.PayType = in.readString();
        this.Status = in.readInt();
        this.CreateDate = in.readString();
        this.PlatformOrderNum = in.readString();
        this.payTimeTrimmed = in.readString();
    }

    /**
     * The static CREATOR that Android uses to rebuild records, and arrays of records, from a
     * parcel.
     */
    public static final Parcelable.Creator<RechargeLogModel> CREATOR = new Parcelable.Creator<RechargeLogModel>() {
        @Override
        public RechargeLogModel createFromParcel(Parcel source) {
            return new RechargeLogModel(source);
        }

        @Override
        public RechargeLogModel[] newArray(int size) {
            return new RechargeLogModel[size];
        }
    };
}
