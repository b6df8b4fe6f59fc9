/*
 * Formats amount strings.
 */
package com.velrorio.pay.utils;

import java.math.BigDecimal;

public class AmountUtil {
    /**
     * 金额按指定小数位四舍五入, 如 ("12.5", 2) 得 "12.50"
     */
    public static String formatAmount(String amount, int scale) {
        // Half up: ("2.345", 2) gives "2.35"; a non-numeric amount throws NumberFormatException.
        return new BigDecimal(amount).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
