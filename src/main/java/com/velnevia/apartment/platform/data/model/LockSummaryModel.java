/*
 * Summarises one lock in a room: its ids, battery level, last unlock time, failed unlock count,
 * command key and a success flag, carried between Android components as a Parcelable. The fields
 * are public and use capitalized names. getPowerPercentStr formats the battery fraction as a
 * percentage string and caches it in mPowerPercentStr. That cache is not parceled, so it is
 * rebuilt from PowerPercent after unparceling.
 */
package com.velnevia.apartment.platform.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.Locale;

// 房间内门锁信息总结：Data
public class LockSummaryModel implements Parcelable{
    /**
     * 门锁id
     */
    public String LockId;

    /**
     * 门锁code
     */
    public String LockCode;

    /**
     * 门锁电量
     */
    public double Power;

    /**
     * 电量百分比
     */
    public double PowerPercent;

    /**
     * 最后一次开锁时间
     */
    public String LastUnlockTime;

    /**
     * 开门失败次数
     */
    public int ErroUnlockCount;

    /**
     * 门锁指令key
     */
    public String CodeKey;

    /**
     * 房客卡流水Id
     */
    public String KeyId;

    /**
     * 是否成功
     */
    public boolean IsSuccess;

    /**
     * Cache for getPowerPercentStr. setPowerPercent does not clear it, so a changed fraction shows
     * only after this field is set back to null.
     */
    public String mPowerPercentStr;

    public String getCodeKey() {
        return CodeKey;
    }

    public int getErroUnlockCount() {
        return ErroUnlockCount;
    }

    public String getKeyId() {
        return KeyId;
    }

    public String getLastUnlockTime() {
        return LastUnlockTime;
    }

    public String getLockCode() {
        return LockCode;
    }

    public String getLockId() {
        return LockId;
    }

    public double getPower() {
        return Power;
    }

    public double getPowerPercent() {
        return PowerPercent;
    }

    /**
     * Multiplies PowerPercent by 100, rounds half-up to one decimal, then drops the decimal when
     * it is zero. For example, 0.5 gives 50.0 and prints as 50%, while 0.856 gives 85.6 and prints
     * as 85.6%. new BigDecimal(double) takes the exact binary value of the product, so the
     * rounding applies to that value rather than to its shortest decimal form.
     */
    public String getPowerPercentStr() {
        if (mPowerPercentStr == null) {
            BigDecimal bd = new BigDecimal(this.getPowerPercent() * 100);
            bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
            double dp = bd.doubleValue();
            if (dp % 1 == 0) {
                mPowerPercentStr = (long) dp + "%";
            } else {
                // Locale.CHINA fixes a period as the decimal separator whatever the device locale
                // is.
                mPowerPercentStr = String.format(Locale.CHINA, "%.1f", dp) + "%" ;
            }
        }
        return mPowerPercentStr;
    }

    public boolean isSuccess() {
        return IsSuccess;
    }

    public void setCodeKey(String codeKey) {
        CodeKey = codeKey;
    }

    public void setErroUnlockCount(int erroUnlockCount) {
        ErroUnlockCount = erroUnlockCount;
    }

    public void setKeyId(String keyId) {
        KeyId = keyId;
    }

    public void setLastUnlockTime(String lastUnlockTime) {
        LastUnlockTime = lastUnlockTime;
    }

    public void setLockCode(String lockCode) {
        LockCode = lockCode;
    }

    public void setLockId(String lockId) {
        LockId = lockId;
    }

    public void setPower(double power) {
        Power = power;
    }

    public void setPowerPercent(double powerPercent) {
        PowerPercent = powerPercent;
    }

    public void setSuccess(boolean success) {
        IsSuccess = success;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The private constructor reads these nine values back in this same order, so a new field
        // must go at the same position in both.
        dest.writeString(this.LockId);
        dest.writeString(this.LockCode);
        dest.writeDouble(this.Power);
        dest.writeDouble(this.PowerPercent);
        dest.writeString(this.LastUnlockTime);
        dest.writeInt(this.ErroUnlockCount);
        dest.writeString(this.CodeKey);
        dest.writeString(this.KeyId);
        // Writes 1 for true and 0 for false; the constructor treats any nonzero byte as true.
        dest.writeByte(this.IsSuccess ? (byte) 1 : (byte) 0);
    }

    private LockSummaryModel(Parcel in) {
        this.LockId = in.readString();
        this.LockCode = in.readString();
        this.Power = in.readDouble();
        this.PowerPercent = in.readDouble();
        this.LastUnlockTime = in.readString();
        this.ErroUnlockCount = in.readInt();
        this.CodeKey = in.readString();
        this.KeyId = in.readString();
        this.IsSuccess = in.readByte() != 0;
    }

    public static final Parcelable.Creator<LockSummaryModel> CREATOR = new Parcelable.Creator<LockSummaryModel>() {
        @Override
        public LockSummaryModel createFromParcel(Parcel source) {
            return new LockSummaryModel(source);
        }

        @Override
        public LockSummaryModel[] newArray(int size) {
            return new LockSummaryModel[size];
        }
    };
}
