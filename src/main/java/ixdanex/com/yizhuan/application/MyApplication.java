/*
 * Application subclass that sets up third-party services when the process starts. In onCreate it
 * sets the share platform keys, then push, then the network state, then analytics, in that order.
 * It also keeps a static reference to itself and a static networkState that is read once at
 * startup.
 */
package ixdanex.com.yizhuan.application;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;

import ixdanex.com.yizhuan.util.NetworkUtils;

/**
 * 应用程序入口
 *
 */
public class MyApplication extends Application {
	
	//网路状态
	public static int networkState=0;
	
	private static MyApplication instance;
	
	public static MyApplication getInstance(){
		if(instance == null){
			instance = new MyApplication();
		}
		return instance;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Stored before the init calls, so from here on getInstance returns this object.
		instance = this;
		
		//友盟key
		initPlatformConfig();
		
		//极光推送
		initJPush();
		
		//网络状态
		initNetworkState();
		
		//初始化统计分析
		initUmengAnalytics();
		
	}

	
	private void initNetworkState(){
		// Read only once, here, and nothing in this class refreshes it later.
		networkState = NetworkUtils.getNetWorkState(this);
	}
	private void initJPush(){
		// Debug logging is switched off before init is called.
		JPushInterface.setDebugMode(false);     //关闭调试日志
        JPushInterface.init(this);     
	}
	private void initPlatformConfig(){
		//微信
		PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		//QQ空间
		PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
	}
	private void initUmengAnalytics(){
		MobclickAgent.setDebugMode(true);

		MobclickAgent.openActivityDurationTrack(false);

		MobclickAgent.setSessionContinueMillis(1000L);

		MobclickAgent.startWithConfigure(
				new MobclickAgent.UMAnalyticsConfig(this, "YOUR_UMENG_APPKEY", "Umeng", MobclickAgent.EScenarioType.E_UM_NORMAL));
	}
}
