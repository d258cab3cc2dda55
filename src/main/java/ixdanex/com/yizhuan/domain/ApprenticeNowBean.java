/*
 * Carries shoutuDec, HeadUrl, two share URLs and a fxType string.
 */
package ixdanex.com.yizhuan.domain;

import java.io.Serializable;

public class ApprenticeNowBean implements Serializable {
    public String shoutuDec;
    public String HeadUrl;
    public String ShareUrl;
    public String UCShareUrl;
    public String fxType;
}
