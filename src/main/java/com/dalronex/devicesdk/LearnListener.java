/*
 * Single-method callback that hands a RecordData to its implementer.
 */
package com.dalronex.devicesdk;

import com.dalronex.sdk.tools.RecordData;

/**
 * 学习的回调。
 */
public interface LearnListener {
    void receive(RecordData data);
}
