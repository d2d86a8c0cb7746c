/*
 * Wraps one gender label as a SelectableItem that displays the label unchanged.
 */
package com.velnevia.apartment.platform.data.model;

import app.ui.bottomsheet.SelectableItem;

/**
 * 性别选择Model
 */

public class GenderModel implements SelectableItem {

    public String gender;

    public GenderModel(String gender) {
        this.gender = gender;
    }

    @Override
    public String displayString() {
        return gender;
    }
}
