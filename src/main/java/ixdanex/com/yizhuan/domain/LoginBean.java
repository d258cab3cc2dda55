/*
 * Carries errcode and errmsg together with username, userid and an access_token string.
 */
package ixdanex.com.yizhuan.domain;

import java.io.Serializable;

public class LoginBean implements Serializable {
    public int errcode;
    public String errmsg;
    public String username;
    public int userid;
    public String access_token;
}
