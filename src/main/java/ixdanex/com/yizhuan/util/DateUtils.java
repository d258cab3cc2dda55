/*
 * Converts between second-based timestamp strings and formatted date strings with SimpleDateFormat
 * in the device's default time zone, and reads the current clock in seconds or milliseconds.
 */
package ixdanex.com.yizhuan.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 更改日期与时间戳
 * 
 */
public class DateUtils {
	/***
	 * 时间戳转换成String
	 * 
	 * @param timestamp
	 *            当地时间的秒数
	 * @param format
	 *            日期格式
	 * @return 结果
	 */
	public static String timeStamp2Date(String timestamp, String format) {
		if (timestamp == null || timestamp.isEmpty() || timestamp.equals("null")) {
			return "";
		}
		if (format == null || format.isEmpty()) {
			format = "yyyy-MM-dd HH:mm:ss";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		// Appending three zeros turns seconds into milliseconds as text, so "1500000000" becomes
		// 1500000000000; text that is not a number throws NumberFormatException.
		return sdf.format(new Date(Long.valueOf(timestamp + "000")));
	}

	/***
	 * 日期字符串转换为秒级时间戳
	 * 
	 * @param time
	 *            String类型的时间
	 * @param format
	 *            时间格式
	 * @return 秒级时间戳字符串，解析失败时为空字符串
	 */
	public static String date2TimeStamp(String time, String format) {
		String res = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			// Dividing by 1000 drops the milliseconds, truncating toward zero.
			res = String.valueOf(sdf.parse(time).getTime() / 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/***
	 * 获取10位系统时间戳
	 */
	public static String timeStamp() {
		long millis = System.currentTimeMillis();
	    return String.valueOf(millis/1000);
	}

	/***
	 * 获取长整型的时间戳，精确到毫秒
	 */
	public static long timeStampMillis() {
		return System.currentTimeMillis();
	}
}
