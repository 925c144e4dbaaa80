/*
 * Formats dates and epoch timestamps as strings for display, mostly as year-month-day with
 * optional time. Each method builds a new SimpleDateFormat per call, so calls share no formatter
 * state. getHavePassedTime instead turns the gap between two dates into a short elapsed-time
 * label.
 */
package com.telvitor.browser.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期转换工具类
 */
public class l_DateUtils {


    public static String getYear_Month_Day_ForNow() {

        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public static String getYear_Month_Day_ByDate(Date date) {

        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * @return 24小时之前的日期
     */
    public static String getYear_Month_Day_For24HoursAgo() {
        long currentTimeMillis = new Date().getTime();
        // Subtracts 86,400,000 ms, which fits in int arithmetic, so the result is the date of
        // exactly 24 hours before now in the default time zone.
        Date date = new Date(currentTimeMillis - 1 * 24 * 60 * 60 * 1000);
        return getYear_Month_Day_ByDate(date);
    }


    public static String getHavePassedTime(Date lastTime, Date currentTime) {
        SimpleDateFormat sdf = null;

        // Integer division truncates, so a 119-second gap gives min 1 and hour 0, which reads
        // "1min", while 150 minutes gives hour 2, which reads "2hrs".
        long min = (currentTime.getTime() - lastTime.getTime()) / 1000 / 60;//计算时间间隔
        long hour = min / 60;//计算过去了多少小时
        if (hour >= 24) {//一天之前
            sdf = new SimpleDateFormat("MM-dd");
            return sdf.format(lastTime);
        } else if (1 < hour && hour < 24) {//几小时之前
            return hour + "hrs";
        } else if (hour == 1) {//一小时之前
            return hour + "hr";
        } else if (hour == 0 && 1 < min && min < 60) {//一小时之内,多分钟之前
            return min + "mins";
        } else if (hour == 0 && min >= 0 && min <= 1) {//1分钟之前
            return "1min";
        }
        return "";
    }

    public static String getYear_Month_Day_Hour_Minute_Second_ByMillis(long millis) {


        // The long is passed as a Number and read as epoch milliseconds.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(millis);
    }

    /**
     * 传入long类型的时间戳,转换成指定格式
     */
    public static String getYear_Month_Day_Hour_Minute_Second_ByLong(long millis) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Calendar calendar = Calendar.getInstance();
            // Any value whose decimal text is 10 characters long is treated as seconds and scaled
            // to milliseconds, and a minus sign counts toward that length.
            if (("" + millis).length() == 10) {//10位,就使用秒转换
                millis = millis * 1000;
            }
            calendar.setTimeInMillis(millis);
            return simpleDateFormat.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 传入date类型的时间,转换成指定格式
     */
    public static String getYear_Month_Day_Hour_Minute_Second_ByDate(Date date) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            // Any exception from formatting is caught below, so the method returns the empty
            // string on failure.
            return simpleDateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
