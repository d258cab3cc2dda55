/*
 * Holds ImgUrl, HeadUrl and NickName; errcode here is a String, not an int.
 */
package ixdanex.com.yizhuan.domain;

import java.io.Serializable;

public class QRBean implements Serializable {
    public String ImgUrl;
    public String HeadUrl;
    public String NickName;
    public String errcode;
    public String errmsg;
}
