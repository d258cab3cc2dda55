/*
 * Holds signedMoney and signedDay, the doubles Day0, Day3, Day7 and Day15, and the errcode,
 * errmsg, result and msg fields.
 */
package ixdanex.com.yizhuan.domain;

import java.io.Serializable;

public class SiginDataBean implements Serializable {
    public double signedMoney;
    public int signedDay;
    public double Day0;
    public double Day3;
    public double Day7;
    public double Day15;
    public int errcode;
    public String errmsg;
    public int result;
    public String msg;

}
