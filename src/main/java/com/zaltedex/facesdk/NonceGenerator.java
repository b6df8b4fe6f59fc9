/*
 * Produces two strings: the current epoch time in milliseconds as decimal text, and a random UUID
 * with hyphens removed, leaving 32 hex characters.
 */
package com.zaltedex.facesdk;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

class NonceGenerator {

    /**
     * 获取Unix时间戳（毫秒）
     */
    private static String getTimestamp() throws UnsupportedEncodingException {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * 获取一个去掉连字符的UUID字符串
     */
    private static String getUUID() throws UnsupportedEncodingException {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }
}
