package com.facebook.react.bridge;

/**
 * Stand-in for React Native's WritableMap: a map handed to the JS side.
 */
public interface WritableMap {
    /**
     * React Native's WritableMap also has putBoolean, putDouble, putNull, putArray and putMap.
     */
    void putInt(String key, int value);

    void putString(String key, String value);
}
