/*
 * Holds recordcount and a list of ilist entries, each with txmoney, ttype, txstatus and a ctime
 * string.
 */
package ixdanex.com.yizhuan.domain;

import java.io.Serializable;
import java.util.List;

public class WithDrawRecordBean implements Serializable {
    public List<ilist> ilist;
    public int recordcount;

    public class ilist {
        public double txmoney;
        public int ttype;
        public int txstatus;
        public String ctime;
    }
}
