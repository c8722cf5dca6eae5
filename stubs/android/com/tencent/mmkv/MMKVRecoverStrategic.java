// Replacement for Tencent MMKV's MMKVRecoverStrategic (see MMKV.java).
package com.tencent.mmkv;

public enum MMKVRecoverStrategic {
    OnErrorDiscard, OnErrorRecover
}
