package com.af.plugins;

import cn.hutool.core.date.DateField;
import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUnit;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;

public class DateTools
{
    /**
     * 获取当前时间的方法实现
     *
     * @return 当前时间
     */
    public static Date getNow() {
        return DateUtil.date();
    }

    public static String getNow2() {
        return DateUtil.now();
    }

    /**
     * 按照固定格式获取当前时间的方法
     *
     * @param format 时间格式
     * @return 时间字符串
     */
    public static String getNow(String format) {
        return DateUtil.date().toString(format);
    }

    /**
     * 获取当前时间的毫秒数
     *
     * @return long
     */
    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * 获取当前年份
     *
     * @return String
     */
    public static String getNowYear() {
        return String.valueOf(DateUtil.thisYear());
    }

    /**
     * 获取当前月份
     *
     * @return String
     */
    public static String getNowMonth() {
        return String.valueOf(getNowMonthAsInt());
    }

    /**
     * 获取当前月份的int
     *
     * @return int
     */
    public static int getNowMonthAsInt() {
        // Hutool months start at 0, so 1 is added to give 1 to 12.
        return DateUtil.thisMonth() + 1;
    }

    /**
     * 获取当前日
     *
     * @return String
     */
    public static String getNowDay() {
        return String.valueOf(DateUtil.thisDayOfMonth());
    }

    /**
     * 获取当前星期
     *
     * @return String
     */
    public static String getNowDayOfWeek() {
        // 获取当前星期，星期日记为7
        int value = DateUtil.thisDayOfWeek() - 1;
        value = value == 0 ? 7 : value;
        return String.valueOf(value);
    }

    /**
     * 获取月份逻辑实现
     *
     * @param date 日期
     * @return int
     */
    public static int getMonth(String date) {
        // month() starts at 0, so 1 is added here as well.
        return DateUtil.parse(date).month() + 1;
    }

    /**
     * 获取日期逻辑实现
     *
     * @param date 日期
     * @return int
     */
    public static int getDate(String date) {
        return DateUtil.parse(date).dayOfMonth();
    }

    /**
     * 获取年月逻辑实现
     *
     * @param date 日期
     * @return String
     */
    public static String getYearMonth(String date) {
        return DateUtil.parse(date).toString("yyyyMM");
    }

    /**
     * 格式化日期的逻辑实现
     *
     * @param datetime 日期字符串
     * @param format   格式化类型
     * @return String
     */
    public static String format(String datetime, String format) {
        return DateUtil.parse(datetime).toString(format);
    }

    /**
     * 格式化日期时间的逻辑实现
     *
     * @param datetime 日期字符串
     * @return datetime
     */
    public static String formatDateTime(String datetime) {
        return format(datetime, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 格式化日期时间的逻辑实现
     *
     * @param dateStr 日期字符串
     * @return datetime
     */
    public static String formatDateTime(String dateStr, String format) {
        // Returns text in Hutool's default "yyyy-MM-dd HH:mm:ss" form; format only tells how to
        // read the input.
        return DateUtil.parse(dateStr, format).toString();
    }

    /**
     * 按照父格式格式化/转换日期格式
     *
     * @param dateStr   日期字符串
     * @param format    原始格式
     * @param newFormat 新格式
     * @return String
     */
    public static String formatDateTime(String dateStr, String format, String newFormat) {
        return DateUtil.parse(dateStr, format).toString(newFormat);
    }

    /**
     * 比较日期的逻辑实现
     *
     * @param dateStr1 日期1
     * @param dateStr2 日期2
     * @return boolean
     */
    public static boolean compareDate(String dateStr1, String dateStr2) {
        // True when the first date is the same as or later than the second.
        return DateUtil.compare(DateUtil.parse(dateStr1), DateUtil.parse(dateStr2)) >= 0;
    }

    /**
     * 比较有格式日期的逻辑实现
     *
     * @param dateStr1  日期1
     * @param dateStr2  日期2
     * @param formatStr 格式化类型
     * @return boolean
     */
    public static boolean compareFormatDate(String dateStr1, String dateStr2, String formatStr) {
        return DateUtil.compare(DateUtil.parse(dateStr1, formatStr), DateUtil.parse(dateStr2, formatStr)) >= 0;
    }

    /**
     * 获取开始时间逻辑实现
     *
     * @param date   时间/日期 字符串
     * @param type   类型 day: 获取天  month: 获取月 year: 获取年
     * @param format 格式化 yyyy-MM-dd HH:mm:ss
     * @return String
     */
    public static String getStartDate(String date, String type, String format) {
        if (StrUtil.isBlank(date) || StrUtil.isBlank(type)) {
            throw new RuntimeException("获取开始时间: 您所传的参数有误，请检查参数是否正确！！");
        }
        DateTime dateTime = DateUtil.parse(date);
        if ("month".equalsIgnoreCase(type)) {
            return DateUtil.beginOfMonth(dateTime).toString(format);
        } else if ("year".equalsIgnoreCase(type)) {
            return DateUtil.beginOfYear(dateTime).toString(format);
        } else {
            return DateUtil.beginOfDay(dateTime).toString(format);
        }
    }

    public static String getStartDate(String date, String type) {
        return getStartDate(date, type, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 获取结束时间逻辑实现
     *
     * @param date   时间/日期 字符串
     * @param format 格式化类型
     * @return String
     */
    public static String getEndDate(String date, String type, String format) {
        if (StrUtil.isBlank(date) || StrUtil.isBlank(type)) {
            throw new RuntimeException("获取最后时间: 您所传的参数有误，请检查参数是否正确！！");
        }
        DateTime dateTime = DateUtil.parse(date);
        if ("month".equalsIgnoreCase(type)) {
            return DateUtil.endOfMonth(dateTime).toString(format);
        } else if ("year".equalsIgnoreCase(type)) {
            return DateUtil.endOfYear(dateTime).toString(format);
        } else {
            return DateUtil.endOfDay(dateTime).toString(format);
        }
    }

    public static String getEndDate(String date, String type) {
        return getEndDate(date, type, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 阶梯开始时间
     *
     * @param start    开始
     * @param cycle    周期（月为单位）
     * @param handdate 当前时间
     * @return String
     * @throws Exception 参数为空时
     */
    public static String getStairStartDate(String start, Object cycle, String handdate) throws Exception {
        if ("".equals(start) || start == null) {
            throw new Exception("您所传的阶梯开始时间不能为空!!");
        }
        if (cycle == null) {
            throw new Exception("您所传的阶梯周期不能为空!!");
        }
        if ("".equals(handdate) || handdate == null) {
            throw new Exception("您所传的抄表单下发时间不能为空!!");
        }
        // A fraction such as ".0" is removed from both strings so they fit the pattern below,
        // which has no milliseconds.
        int point = start.indexOf(".");
        if (point != -1) {
            start = start.substring(0, point);
        }
        point = handdate.indexOf(".");
        if (point != -1) {
            handdate = handdate.substring(0, point);
        }
        DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        // 当前时间和开始时间相差多少个月
        long months = ChronoUnit.MONTHS.between(LocalDate.parse(start, dateTimeFormatter), LocalDate.parse(handdate, dateTimeFormatter));
        // 阶梯步长周期 (月为单位)
        int ladderMonths = Integer.parseInt(cycle.toString());
        //确认阶梯的开始时间
        int m = (int) months / ladderMonths;
        // 返回阶梯开始时间
        return getDelayDate(new DateTime(start), "MONTH", String.valueOf(m * ladderMonths), "yyyy-MM-dd");
    }

    /**
     * 判断当前日是否小于 d
     *
     * @param d 对比目标
     * @return boolean
     */
    public static boolean isLowerDay(int d) {
        // 创建Calendar对象
        Calendar now = Calendar.getInstance();
        // 获取当前日
        int day = now.get(Calendar.DAY_OF_MONTH);
        return (day - d) < 0;
    }

    /**
     * 判断是否为上一年
     *
     * @param date 源时间
     * @return boolean
     */
    private static boolean isLastYear(String date) {
        // Any earlier year counts as true, not only the year right before this one.
        return DateUtil.parse(date).year() < DateUtil.date().year();
    }

    /**
     * 判断是否为上一个月
     *
     * @param date 源时间
     * @return boolean
     */
    private static boolean isLastMonth(String date) {
        // Only the month fields are compared and the year is ignored, so December of any earlier
        // year is not counted as before January.
        return DateUtil.parse(date).month() < DateUtil.date().month();
    }

    /**
     * 日期差值的逻辑实现
     *
     * @param type   时间类型
     * @param param  差值
     * @param format 格式化类型
     * @return String
     */
    public static String getDiffDate(String type, String param, String format) {
        DateTime dateTime = DateUtil.date();
        return getDelayDate(dateTime, type, param, format);
    }

    /**
     * 获取延迟时间的逻辑实现
     * @param date   时间
     * @param type   类型
     * @param param  参数
     * @return String
     */
    public static String getDelayDate(String date, String type, String param) {
        DateTime dateTime = DateUtil.parse(date);
        return getDelayDate(dateTime, type, param, "yyyy-MM-dd HH:mm:ss");
    }

    public static String getDateBetween(String date1, String date2){
        return getDateBetween(date1, date2, "true");
    }

    public static String getDateBetween(String date1, String date2, String isAbs){
        // A difference in milliseconds; by default it is the absolute value, and the third
        // argument "false" keeps the sign.
        return String.valueOf(DateUtil.between(DateUtil.parse(date1), DateUtil.parse(date2), DateUnit.MS, Boolean.parseBoolean(isAbs))) ;
    }

    public static String getDateDayBetween(String date1, String date2, Boolean isReset){
        return String.valueOf(DateUtil.betweenDay(DateUtil.parse(date1), DateUtil.parse(date2), isReset));
    }

    /**
     * 获取延迟时间的逻辑实现
     *
     * @param dateTime 时间
     * @param type     类型
     * @param param    参数
     * @param format   格式化类型
     * @return String
     */
    private static String getDelayDate(DateTime dateTime, String type, String param, String format) {
        switch (type.toUpperCase()) {
            case "YEAR":
                // offset changes the DateTime passed in, so the caller's object is shifted too.
                dateTime.offset(DateField.YEAR, Integer.parseInt(param));
                break;
            case "MONTH":
                dateTime.offset(DateField.MONTH, Integer.parseInt(param));
                break;
            case "DATE":
                dateTime.offset(DateField.DAY_OF_MONTH, Integer.parseInt(param));
                break;
            case "HOUR":
                dateTime.offset(DateField.HOUR, Integer.parseInt(param));
                break;
            case "MINUTE":
                dateTime.offset(DateField.MINUTE, Integer.parseInt(param));
                break;
            case "SECOND":
                dateTime.offset(DateField.SECOND, Integer.parseInt(param));
                break;
            default:
                throw new RuntimeException("不支持的日期类型！可选值(YEAR,MONTH,DATE,HOUR,MINUTE,SECOND)");
        }
        return dateTime.toString(format);
    }
}
