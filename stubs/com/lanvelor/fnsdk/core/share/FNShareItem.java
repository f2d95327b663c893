// Stand-in for the channel SDK com.lanvelor.fnsdk (outside code): in this build its channel is the project's own SDK7477.
// A share item: a link (title, desc, link) or an image (path), as FNShareFactory makes it.
package com.lanvelor.fnsdk.core.share;

public class FNShareItem {
    String title, desc, link, imagePath;
}
