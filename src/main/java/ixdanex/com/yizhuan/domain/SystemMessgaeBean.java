/*
 * Holds recordcount and a list of ilist entries, each with smsTitle, ctime and smscontent strings.
 */
package ixdanex.com.yizhuan.domain;

import java.io.Serializable;
import java.util.List;

public class SystemMessgaeBean implements Serializable {
    public int recordcount;
    public List<ilist> ilist;

    public class ilist {
        public String smsTitle;
        public String ctime;
        public String smscontent;
    }
}
