package com.lantarex.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MoneyUtils {

    /**
     * An amount as text with two decimals, e.g. "3.5" gives "3.50" and "1.005" gives "1.01". No
     * amount gives "0.00"; text that is not a number is shown as it is.
     */
    public static String formatMoney(String money) {
        if (TextUtils.isEmpty(money) || TextUtils.isEmpty(money.trim())) {
            return "0.00";
        }
        try {
            return new BigDecimal(money.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return money;
        }
    }

    /** The current local time, e.g. "2024-05-01 13:45:10", as the requests send it. */
    public static String currentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
