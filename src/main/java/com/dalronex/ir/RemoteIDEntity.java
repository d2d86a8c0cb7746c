/*
 * Wraps one remote's id string, given to the constructor.
 */
package com.dalronex.ir;

public class RemoteIDEntity {
    public String id;

    public RemoteIDEntity(String id) {
        this.id = id;
    }
}
