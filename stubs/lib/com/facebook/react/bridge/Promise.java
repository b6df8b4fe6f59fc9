package com.facebook.react.bridge;

/**
 * Stand-in for React Native's bridge Promise (react-android's own needs its native library, which
 * does not load on the JVM): the JS side's answer to a native call.
 */
public interface Promise {
    /**
     * React Native's Promise also has reject methods, which this stub lacks.
     */
    void resolve(Object value);
}
