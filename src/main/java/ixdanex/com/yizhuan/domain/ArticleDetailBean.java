/*
 * Pairs an articleMode record of text fields, pv and view0 with shareUrl, ucShareUrl,
 * bridgeShareUrl and fxType.
 */
package ixdanex.com.yizhuan.domain;

import java.io.Serializable;

public class ArticleDetailBean implements Serializable {
    public articleMode articleMode;
    public String shareUrl;
    public String ucShareUrl;
    public String bridgeShareUrl;
    public String fxType;

    /**
     * Inner class whose name matches the outer field holding it; it is non-static, so each
     * instance needs an enclosing object.
     */
    public class articleMode {
        public int pv;
        public String thumb;
        public String atitle;
        public String ctime;
        public String author;
        public double view0;

        public String introduce;
        public String acontent;
    }

}
