/*
 * Builds AppInfo records for every activity that appears in the launcher, sorted by label, each
 * with an explicit launch intent. getExistBrowser narrows that list to packages named in the list
 * from XmlUtils.getStringListForXML, and isExistBrowser searches that narrowed list, so each call
 * to it repeats the full package query. isCheckedBrowser does the same match against a
 * caller-supplied list, and isAppInstalled asks the package manager directly about one package.
 */
package ixdanex.com.yizhuan.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ixdanex.com.yizhuan.domain.AppInfo;

public class AppUtils {

	public static List<AppInfo> queryAppInfo(Context context) {
		List<AppInfo> applicationInfos = null;
		List<AppInfo> appList = new ArrayList<AppInfo>();
		// 获得包管理器
		PackageManager pm = context.getPackageManager();
		// 添加一项操作
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		// 添加一项类别
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// An ACTION_MAIN plus CATEGORY_LAUNCHER query returns one ResolveInfo per launcher entry,
		// so a package with two launcher activities yields two AppInfo items with the same
		// pkgName.
		List<ResolveInfo> pkgAppsList = pm.queryIntentActivities(mainIntent, PackageManager.GET_UNINSTALLED_PACKAGES);
		// Sorting in place by the labels the package manager reports gives the alphabetical order
		// that the returned list keeps.
		Collections.sort(pkgAppsList, new ResolveInfo.DisplayNameComparator(pm));
		
		if (appList != null) {
			appList.clear();
			for (ResolveInfo reInfo : pkgAppsList) {
				String activityName = reInfo.activityInfo.name;
				String pkgName = reInfo.activityInfo.packageName;
				String appLabel = reInfo.loadLabel(pm).toString();
				Drawable icon = reInfo.loadIcon(pm);
				// 为应用程序的启动Activity 准备Intent
				Intent launchIntent = new Intent();
				// Setting the component by package and class name makes the intent explicit, so
				// starting it opens exactly this activity.
				launchIntent.setComponent(new ComponentName(pkgName, activityName));
				AppInfo appInfo = new AppInfo();
				appInfo.activityName = activityName;
				appInfo.appLabel = appLabel;
				appInfo.pkgName = pkgName;
				appInfo.appIcon = icon;
				appInfo.intent = launchIntent;
				appList.add(appInfo);

			}
			applicationInfos = appList;
		}


		return applicationInfos;
	}
	
	
	public static List<AppInfo> getExistBrowser (Context context) {
		List<AppInfo> apps = queryAppInfo(context);
		List<AppInfo> browser = new ArrayList<AppInfo>();
		List<String> stringList = XmlUtils.getStringListForXML(context);
		for ( int i = 0; i < apps.size(); i++) {
			// Matching is on the exact package name, and a package with several launcher entries
			// is added once per entry.
			if (stringList.contains(apps.get(i).pkgName)) {
				browser.add(apps.get(i));
			}
		}
		return browser;
	}
	
	public static boolean isExistBrowser (Context context, String pkg) {
		boolean contains = false;
		List<AppInfo> browsers = getExistBrowser(context);
		for ( int i = 0; i < browsers.size(); i++) {
			// pkg must not be null, since equals is called on it; the loop stops at the first
			// match.
			if (pkg.equals(browsers.get(i).pkgName)) {
				contains = true;
				break;
			}
		}
		return contains;
	}
	
	public static boolean isCheckedBrowser (Context context, List<AppInfo> checkedList, String pkg) {
		boolean checked = false;
		for ( int i = 0; i < checkedList.size(); i++) {
			if (pkg.equals(checkedList.get(i).pkgName)) {
				checked = true;
				break;
			}
		}
		
		return checked;
		
	}
    public static boolean isAppInstalled(Context context,String packageName){  
        PackageInfo packageInfo;  
        try {  
            // Flag 0 asks for basic package info only; an unknown package throws
            // NameNotFoundException, which is caught and turned into false below.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);  
        } catch (PackageManager.NameNotFoundException e) {  
            packageInfo = null;  
            e.printStackTrace();  
        }  
        if(packageInfo ==null){  
           return false;  
        }else{  
            return true;  
        }
    }
}
