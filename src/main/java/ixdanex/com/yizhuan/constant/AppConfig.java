/*
 * Gathers the server endpoints, web page addresses and type codes as public static constants.
 */
package ixdanex.com.yizhuan.constant;

public class AppConfig {

    //  分享阅读服务器地址
    public static final String userAccessUrl = "https://api.app.example/api/user/user_access.ashx"; // 正式
    /**
     * Same path as userAccessUrl, but on the test host.
     */
    public static final String testUserAccessUrl = "https://testapi.app.example/api/user/user_access.ashx";


    //版本更新接口
    public static final String versionUrl = "https://api.app.example/api/getver.ashx";
    //文章列表接口
    public static final String articleListUrl = "https://api.app.example/api/user/user_access.ashx?codes=articlelist";
    //图集列表接口
    public static final String photosUrl = "https://api.app.example/api/user/user_access.ashx/photos/photos_1.json";


    public static final String xsUrl = "http://www.app.example/appshow/xs.html";
    public static final String oneMinuteUrl = "http://www.app.example/appshow/oneminute.html";
    public static final String rz1000Url = "http://www.app.example/appshow/rz1000.html";
    public static final String moreUrl = "http://www.app.example/appshow/more.html";
    public static final String sttjUrl = "http://www.app.example/appshow/sttj.html";
    public static final String txtjUrl = "http://www.app.example/appshow/txtj.html";
    public static final String problemUrl = "http://www.app.example/appshow/problem.html";
    /**
     * Holds exactly the same address as sttjUrl.
     */
    public static final String sttjBackupUrl = "http://www.app.example/appshow/sttj.html";


    /**
     * Unlike the type codes below it, this one is an int, not a String.
     */
    public static final int typeDefault = 1;//	资讯默认ID

    public static final String typeZero = "0"; //绑定支付宝
    public static final String typeOne = "1";//	登录
    public static final String typeTwo = "2";//	获取验证码
    public static final String typeThree = "3";//	修改密码

    public static final String typeMinusOne = "-1";//免登录模块

    public static final String appName = "易赚";

}
