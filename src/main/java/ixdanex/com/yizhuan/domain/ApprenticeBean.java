/*
 * Flat record of money totals as doubles, two int counts, view figures and an OPENID string, tied
 * to one UserId.
 */
package ixdanex.com.yizhuan.domain;

import java.io.Serializable;

public class ApprenticeBean implements Serializable {
    public double AccM;
    public double SumM;
    public int SumStNum;
    public double ToDayM;

    public int ToDayStNum;
    public int UserId;
    public double TdJL;
    public double Tdview;
    public double TsJL;
    public double Tsview;
    public double Uview;
    public String OPENID;
}
