/*
 * Pairs a text Key with an integer Value. As a SelectableItem it displays Key, so a chooser shows
 * the text while callers read the chosen item's Value.
 */
package com.velnevia.apartment.platform.data.model;

import app.ui.bottomsheet.SelectableItem;

public class KeyValueModel implements SelectableItem {

    public int Value;
    public String Key;

    @Override
    public String displayString() {
        return Key;
    }

    public String getKey() {
        return Key;
    }

    public int getValue() {
        return Value;
    }

    public void setKey(String Key) {
        this.Key = Key;
    }

    public void setValue(int Value) {
        this.Value = Value;
    }
}
