/*
 * Wraps a list of AppInfo in a single field named Appinfo.
 */
package ixdanex.com.yizhuan.domain;

import java.util.List;

public class AppInfoListBean {
    public List<AppInfo> Appinfo;

}
