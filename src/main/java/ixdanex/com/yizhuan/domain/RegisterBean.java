/*
 * Combines the errcode/errmsg and result/msg pairs with username, userid and access_token in one
 * object.
 */
package ixdanex.com.yizhuan.domain;

import java.io.Serializable;

public class RegisterBean implements Serializable {
    public String username;
    public int userid;
    public int errcode;
    public String errmsg;
    public int result;
    public String msg;
    public String access_token;
}
