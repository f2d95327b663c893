// Stand-in for the channel SDK com.lanvelor.fnsdk (outside code): in this build its channel is the project's own SDK7477.
// Sharing: filled in by «Game side: photo picker, camera and crop, image compression, sharing».
package com.lanvelor.fnsdk.core.share;

public class FNShareFactory {
    public static FNShareItem createLink(String title, String desc, String link, String thumbPath) {
        return new FNShareItem();
    }

    public static FNShareItem createImage(String path) {
        return new FNShareItem();
    }
}
