/*
 * Gathers device details: a UUID derived from the Android ID, device ID and SIM serial, decimal
 * rounding to strings, and whether external storage is mounted.
 */
package ixdanex.com.yizhuan.util;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.math.BigDecimal;
import java.util.UUID;

public class DeviceInfo {

	//得到手机的核心信息
	public static String getUUID(Context context){
		final TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial,androidId;
		// Concatenating with an empty string turns a null return into the text "null", so the hash
		// codes below never fail on missing values.
		tmDevice = ""+tm.getDeviceId();
		tmSerial = ""+tm.getSimSerialNumber();
		androidId = ""+Settings.Secure.getString(context.getContentResolver(),
		Settings.Secure.ANDROID_ID);
		// Only hash codes go into the UUID: the Android ID hash fills the high 64 bits, and the
		// device ID hash shifted left 32 is ORed with the SIM serial hash for the low 64 bits, so
		// the same inputs always give the same UUID.
		UUID deviceUuid = new UUID(androidId.hashCode(),((long)tmDevice.hashCode()<<32)|tmSerial.hashCode());
		String uuid=deviceUuid.toString();
		Log.d("debug","uuid="+uuid);
		return uuid;
	}

	//四舍五入
	public static String roundOfDouble(double d){
		BigDecimal bd = new BigDecimal(d);//数字转成BigDecimal类型
		// new BigDecimal(d) keeps the exact binary value of the double, and HALF_UP rounds that
		// value to two places, so 2.5 gives "2.50".
		return bd.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
	}
	
	public static String roundOfDouble(double d, int num){
		BigDecimal bd = new BigDecimal(d);//数字转成BigDecimal类型
		return bd.setScale(num, BigDecimal.ROUND_HALF_UP).toString();
	}
	
//	取得SDcard sd卡中是否存在
	public static boolean isSDCardExists() {
        return Environment.getExternalStorageState().equals(
            Environment.MEDIA_MOUNTED);
    }
}
