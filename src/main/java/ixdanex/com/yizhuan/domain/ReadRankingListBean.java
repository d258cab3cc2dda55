/*
 * Holds an int mymingci and a list of paihangModeList rows, each with headurl, username, amount,
 * readtimes and userid.
 */
package ixdanex.com.yizhuan.domain;

import java.io.Serializable;
import java.util.List;

public class ReadRankingListBean implements Serializable {
    public List<paihangModeList> paihangModeList;
    public int mymingci;
    public class paihangModeList {
        public String headurl;
        public String username;
        public double amount;
        public int readtimes;
        public int userid;
    }


}
