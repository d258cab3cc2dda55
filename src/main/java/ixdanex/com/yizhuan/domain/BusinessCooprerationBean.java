/*
 * Holds the three string fields kefu, qqqun and wxgzh together.
 */
package ixdanex.com.yizhuan.domain;

import java.io.Serializable;

public class BusinessCooprerationBean implements Serializable {
    public String  kefu;
    public String  qqqun;
    public String  wxgzh;
}
