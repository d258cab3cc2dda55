/*
 * Holds errcode and errmsg along with a msg string and an int result.
 */
package ixdanex.com.yizhuan.domain;

import java.io.Serializable;

public class WithDrawBean implements Serializable {
    public int errcode;
    public String errmsg;
    public String msg;
    public int result;
}
