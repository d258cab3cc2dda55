/*
 * Pairs a code string with an imgurl string.
 */
package ixdanex.com.yizhuan.domain;

import java.io.Serializable;

public class AvatorUpLoadBean implements Serializable {
    public String code;
    public String imgurl;
}
