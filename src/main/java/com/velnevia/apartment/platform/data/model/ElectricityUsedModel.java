/*
 * Holds one usage record: an amount and the time it was recorded. A short display date is derived
 * from that time on demand and cached.
 */
package com.velnevia.apartment.platform.data.model;

public class ElectricityUsedModel {

    public float Used;
    public String RecordTime;
    
    public String shortDateStr;        //格式为MM.dd的日期

    public String getRecordTime() {
        return RecordTime;
    }

    public String getShortDateStr() {
        // Only a 10-character yyyy-MM-dd string is split, and the second and third parts are
        // joined with a dot. Any other RecordTime gives null, and a cached result survives later
        // setRecordTime calls.
        if (shortDateStr == null  &&  RecordTime != null  &&  RecordTime.contains("-")  &&  RecordTime.length() == 10) {
            String[] timeArray = RecordTime.split("-");
            shortDateStr = timeArray[1] + "." + timeArray[2];
        }
        return shortDateStr;
    }

    public float getUsed() {
        return Used;
    }

    public void setRecordTime(String RecordTime) {
        this.RecordTime = RecordTime;
    }

    public void setUsed(float Used) {
        this.Used = Used;
    }
}
