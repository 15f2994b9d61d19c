/*
 * Parses both strings with the pattern yyyy-M-d and compares their instants; equal dates or any
 * unparsable string give false.
 */
package com.example.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtils {

    //日期一（yyyy-M-d）是否晚于日期二
    public static boolean isDateOneBigger(String str1, String str2) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d", Locale.CHINA);
        try {
            return format.parse(str1).getTime() > format.parse(str2).getTime();
        } catch (ParseException e) {
            return false;
        }
    }
}
