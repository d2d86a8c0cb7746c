/*
 * Holds one electricity meter's id and number together with its current reading, current amount
 * and balance. The three numeric values are doubles and the two identifiers are strings. Getters
 * and setters read and write the same public fields.
 */
package com.velnevia.apartment.platform.data.model;

public class ElectricityMeterModel {

    /**
     * Default to 0 when never set, so a missing value reads the same as a real zero.
     */
    public double CurrentElectricityDegree;
    public double CurrentElectricityMoney;
    public String ElectricMeterId;
    public String ElectricMeterNum;
    public double ElectricityBalance;

    public double getCurrentElectricityDegree() {
        return CurrentElectricityDegree;
    }

    public double getCurrentElectricityMoney() {
        return CurrentElectricityMoney;
    }

    public String getElectricMeterId() {
        return ElectricMeterId;
    }

    public String getElectricMeterNum() {
        return ElectricMeterNum;
    }

    public double getElectricityBalance() {
        return ElectricityBalance;
    }

    public void setCurrentElectricityDegree(double CurrentElectricityDegree) {
        this.CurrentElectricityDegree = CurrentElectricityDegree;
    }

    public void setCurrentElectricityMoney(double CurrentElectricityMoney) {
        this.CurrentElectricityMoney = CurrentElectricityMoney;
    }

    public void setElectricMeterId(String ElectricMeterId) {
        this.ElectricMeterId = ElectricMeterId;
    }

    public void setElectricMeterNum(String ElectricMeterNum) {
        this.ElectricMeterNum = ElectricMeterNum;
    }

    public void setElectricityBalance(double ElectricityBalance) {
        this.ElectricityBalance = ElectricityBalance;
    }
}
