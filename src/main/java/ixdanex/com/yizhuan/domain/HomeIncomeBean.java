/*
 * Holds a userid with summoney, todaymoney and accmoney as doubles.
 */
package ixdanex.com.yizhuan.domain;

import java.io.Serializable;

public class HomeIncomeBean implements Serializable {
    public int userid;
    public double summoney;
    public double todaymoney;
    public double accmoney;
}
