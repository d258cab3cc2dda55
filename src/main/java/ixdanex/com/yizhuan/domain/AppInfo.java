/*
 * Plain holder for one installed app's icon, label, activity name, package name and launch Intent,
 * set through public fields with no constructor.
 */
package ixdanex.com.yizhuan.domain;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * App信息实体类
 * 
 *
 */
public class AppInfo implements Serializable {
	public Drawable appIcon;//应用的图标
	public String appLabel;//应用程序的名称
	public String activityName;//应用Activity
	public String pkgName;//应用包名
	public Intent intent;//应用Intent
}
