/*
 * Carries errcode and errmsg together with four link strings, link1 through link4.
 */
package ixdanex.com.yizhuan.domain;

import java.io.Serializable;

public class CopyLinkBean implements Serializable {

    public int errcode;
    public String errmsg;

    public String link1;
    public String link2;
    public String link3;
    public String link4;
}
