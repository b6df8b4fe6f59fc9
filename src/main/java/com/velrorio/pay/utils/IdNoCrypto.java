package com.velrorio.pay.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The server keeps and returns the ID number only in this encoded form, so a typed ID number is
 * encoded before it is compared with the stored one.
 */
public class IdNoCrypto {
    public static String encode(String idNo) {
        // NO_WRAP gives one line with no trailing newline, so the result can be compared as a
        // string.
        return Base64.encodeToString(idNo.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
