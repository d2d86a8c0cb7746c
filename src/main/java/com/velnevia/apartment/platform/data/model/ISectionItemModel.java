/*
 * Lets section items report and change an integer item type.
 */
package com.velnevia.apartment.platform.data.model;

/**
 * 区块数据model
 */

public interface ISectionItemModel {

    int getItemType();

    void setItemType(int itemType);
}
