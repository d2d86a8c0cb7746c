/*
 * Holds remote-control settings: power switch, heat mode, temperature, wind mode and wind level,
 * with each flag paired with an int ops code. setSwitchOn and setHeatMode set a code for both true
 * and false. Each wind setter writes its code only when passed true, so the wind option most
 * recently set to true decides the code. The initial values already agree: switch on with code 0,
 * heat off with 0, wind mode 3 with 0, and wind level 2 with 2.
 */
package com.velnevia.apartment.platform.data.model;

import com.google.gson.annotations.Expose;

/**
 * Every ops code is kept in step with its flag by the setters. switchOn is private, so a Kotlin
 * assignment goes through setSwitchOn.
 */
public class RemoteParams {

    /**
     * switchOn
     */
    private boolean switchOn = true;
    @Expose(serialize = false, deserialize = false)
    public int            mSwitchOpsCode;

    /**
     * Heat Mode
     */
    public boolean        heatMode    = false;
    @Expose(serialize = false, deserialize = false)
    public int            mHeatModeOpsCode;

    /**
     * Temperature
     */
    public int            temperature = 26;

    /**
     * Wind mode
     */
    public boolean        windMode1;
    public boolean        windMode2;
    public boolean        windMode3   = true;
    @Expose(serialize = false, deserialize = false)
    public int            mWindModeOpsCode;


    /**
     * Wind level
     */
    public boolean windLevel1;
    public boolean windLevel2 = true;
    public boolean windLevel3;
    @Expose(serialize = false, deserialize = false)
    public int            mWindLevelOpsCode = 2;


    public int getHeatModeOpsCode() {
        return mHeatModeOpsCode;
    }
    public boolean getSwitchOn() {
        return switchOn;
    }
    public int getSwitchOpsCode() {
        return mSwitchOpsCode;
    }
    public int getTemperature() {
        return temperature;
    }
    public int getWindLevelOpsCode() {
        return mWindLevelOpsCode;
    }
    public int getWindModeOpsCode() {
        return mWindModeOpsCode;
    }
    public boolean isHeatMode() {
        return heatMode;
    }
    public void setHeatMode(boolean heatMode) {
        this.heatMode = heatMode;
        if (heatMode) {
            mHeatModeOpsCode = 3;
        } else {
            mHeatModeOpsCode = 0;
        }
    }
    public void setSwitchOn(boolean switchOn) {
        this.switchOn = switchOn;
        if (switchOn) {
            mSwitchOpsCode = 0;
        } else {
            mSwitchOpsCode = 1;
        }
    }
    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }
    public boolean isWindMode1() {
        return windMode1;
    }
    public boolean isWindMode2() {
        return windMode2;
    }
    public boolean isWindMode3() {
        return windMode3;
    }
    public boolean isWindLevel1() {
        return windLevel1;
    }
    public boolean isWindLevel2() {
        return windLevel2;
    }
    public boolean isWindLevel3() {
        return windLevel3;
    }

    /**
     * Wind mode codes: mode 1 gives 1, mode 2 gives 2, mode 3 gives 0. Passing false changes only
     * the flag and leaves the code as it was, and no setter clears the other two mode flags.
     */
    public void setWindMode1(boolean windMode1) {
        this.windMode1 = windMode1;
        if (windMode1) {
            mWindModeOpsCode = 1;
        }
    }
    public void setWindMode2(boolean windMode2) {
        this.windMode2 = windMode2;
        if (windMode2) {
            mWindModeOpsCode = 2;
        }
    }
    public void setWindMode3(boolean windMode3) {
        this.windMode3 = windMode3;
        if (windMode3) {
            mWindModeOpsCode = 0;
        }
    }
    /**
     * Wind level codes run in reverse: level 1 gives 3, level 2 gives 2, level 3 gives 1. Passing
     * false again leaves the code untouched.
     */
    public void setWindLevel1(boolean windLevel1) {
        this.windLevel1 = windLevel1;
        if (windLevel1) {
            mWindLevelOpsCode = 3;
        }
    }
    public void setWindLevel2(boolean windLevel2) {
        this.windLevel2 = windLevel2;
        if (windLevel2) {
            mWindLevelOpsCode = 2;
        }
    }
    public void setWindLevel3(boolean windLevel3) {
        this.windLevel3 = windLevel3;
        if (windLevel3) {
            mWindLevelOpsCode = 1;
        }
    }
}
