/*
 * Wraps an int code and a data record holding version_code, desc, url and message.
 */
package ixdanex.com.yizhuan.domain;

import java.io.Serializable;

public class VersionBean implements Serializable {

    public data data;
    public int code;

    public class data {
        public int version_code;
        public String desc;
        public String url;

        public String message;
    }
}
