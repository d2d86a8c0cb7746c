/*
 * Carries one entry of a sharing flow as public fields with plain accessors, and derives a display
 * time from CreateDate. getTimeTrimmed computes that text once and caches it in timeTrimmed, so a
 * later setCreateDate does not change what it returns.
 */
package com.velnevia.apartment.platform.data.model;

public class TempPwdSharingFlowModel {

    public String CreateDate;
    public int OperationType;
    public String OperationTypeName;
    public String ReceiveName;
    public String Remark;

    public String timeTrimmed;

    public String getCreateDate() {
        return CreateDate;
    }

    public int getOperationType() {
        return OperationType;
    }

    public String getOperationTypeName() {
        return OperationTypeName;
    }

    public String getReceiveName() {
        return ReceiveName;
    }

    public String getRemark() {
        return Remark;
    }

    public String getTimeTrimmed() {
        // With CreateDate null nothing is cached, null is returned, and the next call tries again.
        if (null == timeTrimmed && null != CreateDate) {
            timeTrimmed = CreateDate.replace("T", " ");
            // The 'T' separator is now a space; text past 19 characters is cut off, while shorter
            // text is kept whole.
            if (timeTrimmed.length() >= 19) {
                timeTrimmed = timeTrimmed.substring(0, 19);
            }
        }
        return timeTrimmed;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public void setOperationType(int operationType) {
        OperationType = operationType;
    }

    public void setOperationTypeName(String operationTypeName) {
        OperationTypeName = operationTypeName;
    }

    public void setReceiveName(String receiveName) {
        ReceiveName = receiveName;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }
}
