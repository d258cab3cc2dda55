/*
 * Formats a millisecond duration as zero-padded hours, minutes and seconds.
 */
package ixdanex.com.yizhuan.util;

public class DurationFormat {

	/**
	 * 将long型的时间转换为 hh:mm:ss 格式
	 * @param duration 毫秒数
	 * @return hh:mm:ss 格式的字符串
	 */
	public static String formatTimeHMS(Long duration) {

		// 毫秒数
		Integer MS = 1000;
		// 分钟
		Integer MINUTE = 60 * MS;
		// 小时
		Integer HOUR = MINUTE * 60;
		// 天
		Integer DAY = HOUR * 24;

		// Whole days are taken off first and never printed, so hours wrap at 24: 90061000 ms is 1
		// day, 1 h, 1 min, 1 s and gives "01:01:01"; a null duration fails on unboxing.
		Long day = duration / DAY;
		Long hour = (duration - day * DAY) / HOUR;
		Long minute = (duration - day * DAY - hour * HOUR) / MINUTE;
		// Milliseconds below a full second are dropped by the integer division.
		Long second = (duration - day * DAY - hour * HOUR - minute * MINUTE)
				/ MS;
		
		StringBuffer sb = new StringBuffer();
		
		if(hour >=0 ) {
			if(hour <= 9) sb.append("0" + hour + ":");
			else sb.append(hour + ":");
		}
		
		if(minute >= 0 ) {
			if(minute <= 9) sb.append("0" + minute + ":");
			else sb.append(minute + ":");
		}
		if(second >= 0 ) {
			if(second <= 9) sb.append("0" + second);
			else sb.append(second);
		}
		
		return sb.toString();
	}
}
