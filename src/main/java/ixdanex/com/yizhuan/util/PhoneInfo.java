package ixdanex.com.yizhuan.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class PhoneInfo {
	//获取运营商名称
    public static String getProvidersName(Context context) {
        String providerName = null;
        // 返回唯一的用户ID;就是这张卡的编号神马的
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String subscriberId=""+telephonyManager.getSubscriberId();
	    // The subscriber ID starts with the country and network code. A prefix that matches none
	    // of these, or no SIM ("null"), leaves the name null, so the result reads "Providers:null".
	    if (subscriberId.startsWith("46000") || subscriberId.startsWith("46002")) {
	  	    providerName = "中国移动";
	    } else if (subscriberId.startsWith("46001")) {
	  	    providerName = "中国联通";
	    } else if (subscriberId.startsWith("46003")) {
	  	    providerName = "中国电信";
		}
        return "Providers:" + providerName;
    }
    //获取手机型号和版本
    public static String getPhoneModelVerion(){
    	String phoneModel = "Model:";
        String phoneVersion = "Version:";
    	// Produces text such as "Model:<model>,Version:<release>", with no space after the comma.
    	return phoneModel+Build.MODEL+","+phoneVersion+Build.VERSION.RELEASE;
    }
    //获取手机厂商
    public static String getPhoneFactory(){
    	String phoneFactory="Factory:";
    	return phoneFactory+Build.MANUFACTURER;
    }
}
