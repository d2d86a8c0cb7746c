/*
 * Single-method callback that receives an ArrayList of untyped objects.
 */
package com.dalronex.devicesdk;

import java.util.ArrayList;

/**
 * 查找的回调
 */
public interface SearchListener {
    void receive(ArrayList<Object> list);
}
