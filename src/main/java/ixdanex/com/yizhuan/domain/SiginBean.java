/*
 * Holds errcode, errmsg, result and msg, with no other fields.
 */
package ixdanex.com.yizhuan.domain;

import java.io.Serializable;

public class SiginBean implements Serializable {
    public int errcode;
    public String errmsg;
    public int result;
    public String msg;
}
