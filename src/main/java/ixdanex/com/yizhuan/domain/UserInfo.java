/*
 * Holds username, headurl and nickname as plain strings.
 */
package ixdanex.com.yizhuan.domain;

import java.io.Serializable;

public class UserInfo implements Serializable {
    public String username;
    public String headurl;
    public String nickname;
}
