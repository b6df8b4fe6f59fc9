/*
 * Holds three lazily created, process-wide executors behind static getters. Two are cached pools
 * that grow as tasks arrive, and one is a single-thread executor that runs its tasks one at a time
 * in submission order.
 */
package com.brirotra.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 公共线程池
 */
public class ThreadPoolUtil {

    private static ExecutorService instance = null, send_instance = null,
            receive_instance = null;

    private ThreadPoolUtil() {
    }

    /**
     * 获取无限线程连接池
     */
    public static ExecutorService getInstance() {
        // The pool is created on the first call, and later calls return the same pool.
        if (instance == null) {
            instance = Executors.newCachedThreadPool();
        }
        return instance;
    }

    /**
     * 获取单线程连接池
     */
    public static ExecutorService getSendInstance() {
        if (send_instance == null) {
            // There is a single worker, so tasks submitted here run one after another in the order
            // they were submitted.
            send_instance = Executors.newSingleThreadExecutor();
        }
        return send_instance;
    }

    public static ExecutorService getReceive_instance() {
        if (receive_instance == null) {
            receive_instance = Executors.newCachedThreadPool();
        }
        return receive_instance;
    }
}
