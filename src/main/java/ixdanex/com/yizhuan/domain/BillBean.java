/*
 * Holds recordcount and a list of ilist entries, each with hdesc, ctime, amount, ctype, stype and
 * userid.
 */
package ixdanex.com.yizhuan.domain;

import java.io.Serializable;
import java.util.List;

public class BillBean implements Serializable {
    public List<ilist> ilist;
    public int recordcount;

    public class ilist {

        public String hdesc;
        public String ctime;
        public double amount;
        public int ctype;
        public String stype;
        public int userid;
    }
}
