/*
 * Converts Java strings to byte arrays in a named charset, with UTF-8 as the shortcut; a null
 * string or an unsupported charset yields null instead of an exception.
 */
package com.zaltedex.facesdk;

import java.io.UnsupportedEncodingException;

class DigestUtil {

    static final String UTF_8 = "UTF-8";

    /**
     * 按照UTF-8编码，把java字符串转换为字节流
     */
    static byte[] getBytesUtf8(String str) {
        return getBytesUnchecked(str, UTF_8);
    }

    /**
     * 按照指定的编码，把java字符串转换为字节流
     */
    static byte[] getBytesUnchecked(String str, String charsetName) {
        byte[] bytes = null;
        if (str != null) {
            try {
                bytes = str.getBytes(charsetName);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return bytes;
    }
}
