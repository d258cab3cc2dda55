/*
 * Pairs an int cid with a cname string.
 */
package ixdanex.com.yizhuan.domain;

import java.io.Serializable;

/**
 * 新闻列表标签实体类
 */
public class TabTitleInfo implements Serializable{

    public int cid;
    public String cname;
}
