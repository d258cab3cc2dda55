/*
 * Holds a bonus amount, three TuDiNum counts and a list of Shoutu_stModeList rows, each with
 * HeadUrl, UserName, Ctime and two amounts.
 */
package ixdanex.com.yizhuan.domain;

import java.io.Serializable;
import java.util.List;

public class ApprenticeDetailBean implements Serializable {
    public double inviteBonusMaster;
    public int TuDiNum;
    public int TuDiNum_youxiao;
    public int TuDiNum_wuxiao;
    public List<Shoutu_stModeList> Shoutu_stModeList;


    /**
     * A non-static inner class, so it can only be created directly through an enclosing
     * ApprenticeDetailBean instance.
     */
    public class Shoutu_stModeList {
        public String HeadUrl;
        public String UserName;
        public String Ctime;
        public double tjMoney;
        public double LeiJi;


    }

}
