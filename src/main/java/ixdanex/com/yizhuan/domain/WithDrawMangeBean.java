/*
 * Holds a userid, a txaccount, an amount as a double, and names.
 */
package ixdanex.com.yizhuan.domain;

import java.io.Serializable;

public class WithDrawMangeBean implements Serializable {
    public int userid;
    public String txaccount;
    public double amount;
    public String names;
}
