/*
 * Pulls through the browsers XML resource and collects the trimmed text of each browser element in
 * document order; a parse error stops reading and returns what was gathered so far.
 */
package ixdanex.com.yizhuan.util;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

import ixdanex.com.yizhuan.R;

/**
 * Reads the browser package names listed in res/xml/browsers.xml.
 */
public class XmlUtils {

    public static List<String> getStringListForXML(Context context) {
        List<String> list = new ArrayList<String>();
        XmlResourceParser parser = context.getResources().getXml(R.xml.browsers);
        try {
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && "browser".equals(parser.getName())) {
                    // nextText expects a text-only element; a nested tag makes it throw, which
                    // ends the scan.
                    list.add(parser.nextText().trim());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            parser.close();
        }
        return list;
    }
}
