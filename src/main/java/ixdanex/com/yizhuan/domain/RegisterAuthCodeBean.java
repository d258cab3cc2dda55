/*
 * Carries sms_result and sms_msg alongside the errcode and errmsg pair.
 */
package ixdanex.com.yizhuan.domain;

import java.io.Serializable;

public class RegisterAuthCodeBean implements Serializable {
    public int sms_result;
    public String sms_msg;
    public int errcode;
    public String errmsg;
}
