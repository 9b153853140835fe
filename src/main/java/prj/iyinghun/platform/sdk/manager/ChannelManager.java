/*
 * Singleton that keeps the platform name given to setPlatform and reads single values from the
 * channel XML bundled in assets. getChannelXml reopens and reparses the file on every call;
 * nothing is cached.
 */
package prj.iyinghun.platform.sdk.manager;

import android.content.Context;
import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

import prj.iyinghun.platform.sdk.common.Log;

/**
 * 渠道信息: 平台名, 以及随应用发布的渠道配置文件 (assets/channel.xml)
 */
public class ChannelManager {
    private static final String CHANNEL_FILE = "channel.xml";
    private static final ChannelManager INSTANCE = new ChannelManager();
    private String platform;

    public static ChannelManager getInstance() {
        return INSTANCE;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /** 渠道配置文件中名为key的元素的文本, 没有时为"" */
    public String getChannelXml(Context context, String key) {
        try (InputStream in = context.getAssets().open(CHANNEL_FILE)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && key.equals(parser.getName())) {
                    // nextText throws if the element has child elements; that exception lands in
                    // the catch and the method returns "". Only the first matching start tag at
                    // any depth counts.
                    return parser.nextText().trim();
                }
            }
        } catch (Exception e) {
            // A missing file, malformed XML or a null key all end up here, are logged at debug
            // level, and fall through to return "".
            Log.d("Channel config unreadable: " + e);
        }
        return "";
    }
}
