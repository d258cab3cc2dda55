/*
 * Holds recordcount, an amount and an ArrayList of TabNews items, each mixing title, id, image,
 * time and view fields with istaobaoke, jiage strings, tbkId and taobaourl.
 */
package ixdanex.com.yizhuan.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 根据标签Id新闻列表实体类
 */
public class NewTabListInfo implements Serializable {

    public int recordcount;
    public ArrayList<TabNews> ilist;
    public double amount;

    public class TabNews {
        public String atitle;
        public int aid;
        public String coversimgurl;
        public int hhtime;
        /**
         * Boxed Float, so it stays null when unset, where the int fields default to 0.
         */
        public Float view0;
        public String vTime;
        public String pv;
        public int istaobaoke;
        public String jiage1;
        public String jiage2;
        public int tbkId;
        public String taobaourl;
    }
}
