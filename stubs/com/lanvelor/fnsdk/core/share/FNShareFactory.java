// Stand-in for the channel SDK com.lanvelor.fnsdk (outside code): in this build its channel is the project's own SDK7477.
package com.lanvelor.fnsdk.core.share;

public class FNShareFactory {
    public static FNShareItem createLink(String title, String desc, String link, String thumbPath) {
        FNShareItem item = new FNShareItem();
        item.title = title;
        item.desc = desc;
        item.link = link;
        return item;
    }

    public static FNShareItem createImage(String path) {
        FNShareItem item = new FNShareItem();
        item.imagePath = path;
        return item;
    }
}
