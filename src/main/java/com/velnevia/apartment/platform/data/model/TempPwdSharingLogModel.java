/*
 * Holds one sharing-log record and derives two things from it: the time left until CloseTime, as
 * two-digit hour and minute strings, and a trimmed SendTime. resolveTime fills all four countdown
 * fields together, guarded by leftHour being negative. The string getters call it lazily while
 * their string is still null, and refreshData restores the sentinels so the next read recomputes
 * against the current clock.
 */
package com.velnevia.apartment.platform.data.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TempPwdSharingLogModel {

    /**
     * SOURCE retention keeps this annotation out of the class file; it lists the int values a
     * share type may take, widened from the byte constants below.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShareType {
        int WX = TYPE_WX;
        int QQ = TYPE_QQ;
        int MSG = TYPE_MSG;
    }

    public static final byte TYPE_WX         = 1;
    public static final byte TYPE_QQ         = 2;
    public static final byte TYPE_MSG        = 3;

    public String LogId;
    public String CloseTime;
    public String ReceiveName;
    public int LeftTimes;
    public int SendModel;
    public int SendStatus;
    public String SendTime;

    public int leftHour    = -1;
    public String leftHourStr;
    public int leftMinute  = -1;
    public String leftMinuteStr;

    public String sendTimeTrimmed;

    private void resolveTime() {
        if (leftHour < 0) {
            try {
                String closeTimeTrimmed = CloseTime.replace("T", " ");
                // A null CloseTime throws on replace and ends in the catch. Text shorter than 19
                // characters sets nothing, so leftHour stays -1, the strings stay null, and each
                // getter call retries.
                if (closeTimeTrimmed.length() >= 19) {
                    closeTimeTrimmed = closeTimeTrimmed.substring(0, 19);
                    // No zone is set on the formatter, so the text is read in the default time
                    // zone.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                    long closeMilli = sdf.parse(closeTimeTrimmed).getTime();
                    long nowMilli = new Date().getTime();
                    if (closeMilli <= nowMilli) {
                        leftHour = 0;
                        leftHourStr = "00";
                        leftMinute = 0;
                        leftMinuteStr = "00";
                    } else {
                        // Both instants are cut to whole seconds before subtracting, and the cast
                        // drops partial minutes. For example, 7530 seconds left gives 125.5, so
                        // 125, which splits into leftHour 2 and leftMinute 5, shown as "02" and
                        // "05".
                        int totalLeftMinutes = (int) ((closeMilli/1000 - nowMilli/1000) / 60F);
                        leftHour = totalLeftMinutes/60;
                        leftMinute = totalLeftMinutes%60;
                        leftHourStr = (leftHour<10 ? "0" : "")+leftHour;
                        leftMinuteStr = (leftMinute<10 ? "0" : "")+leftMinute;
                    }
                }
            } catch (Exception e) {
                // Any failure, including a parse error, still fills all four fields, so the
                // getters stop retrying and show "--".
                leftHour = 0;
                leftHourStr = "--";
                leftMinute = 0;
                leftMinuteStr = "--";
            }
        }
    }

    public String getCloseTime() {
        return CloseTime;
    }

    public String getLeftHourStr() {
        if (null == leftHourStr) resolveTime();
        return leftHourStr;
    }

    public String getLeftMinuteStr() {
        if (null == leftMinuteStr) resolveTime();
        return leftMinuteStr;
    }

    public int getLeftTimes() {
        return LeftTimes;
    }

    public String getLogId() {
        return LogId;
    }

    public String getReceiveName() {
        return ReceiveName;
    }

    public int getSendModel() {
        return SendModel;
    }

    public int getSendStatus() {
        return SendStatus;
    }

    public String getSendTime() {
        return SendTime;
    }

    public String getSendTimeTrimmed() {
        // Computed once while SendTime is set: 'T' becomes a space and text past 19 characters is
        // dropped.
        if (null == sendTimeTrimmed && null != SendTime) {
            sendTimeTrimmed = SendTime.replace("T", " ");
            if (sendTimeTrimmed.length() >= 19) {
                sendTimeTrimmed = sendTimeTrimmed.substring(0, 19);
            }
        }
        return sendTimeTrimmed;
    }

    /**
     * Without this call the first computed countdown stays cached however much time passes.
     */
    public void refreshData() {
        leftHour = -1;
        leftHourStr = null;
        leftMinute = -1;
        leftMinuteStr = null;
    }

    public void setCloseTime(String closeTime) {
        CloseTime = closeTime;
    }

    public void setLeftTimes(int leftTimes) {
        LeftTimes = leftTimes;
    }

    public void setLogId(String logId) {
        LogId = logId;
    }

    public void setReceiveName(String receiveName) {
        ReceiveName = receiveName;
    }

    public void setSendModel(int sendModel) {
        SendModel = sendModel;
    }

    public void setSendStatus(int sendStatus) {
        SendStatus = sendStatus;
    }

    public void setSendTime(String sendTime) {
        SendTime = sendTime;
    }
}
