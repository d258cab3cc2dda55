/*
 * Holds a list of paihangstModeList rows, the ints mingci1, mingci2, mingci3 and mymingci, and a
 * djstime string.
 */
package ixdanex.com.yizhuan.domain;

import java.io.Serializable;
import java.util.List;

public class ApprenticeRankingListBean implements Serializable {
    public List<paihangstModeList> paihangstModeList;
    public int mingci1;
    public int mingci2;
    public int mingci3;
    public String djstime;
    public int mymingci;


    /**
     * A non-static inner row class holding headurl, tjrname, amount, tjrid and initenum.
     */
    public class paihangstModeList {
        public String headurl;
        public String tjrname;
        public double amount;
        public int tjrid;
        public int initenum;
    }
}
