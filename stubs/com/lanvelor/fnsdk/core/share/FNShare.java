// Stand-in for the channel SDK com.lanvelor.fnsdk (outside code): in this build its channel is the project's own SDK7477.
// Sharing: this channel has no share SDK of its own; its one target, "system", is Android's ACTION_SEND: a chooser
// with the link (text) or the image (stream), reported through the listener.
package com.lanvelor.fnsdk.core.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FNShare {
    public static final String SYSTEM = "system";
    private static FNShare instance;

    /** Share targets of this channel. */
    final List<String> surportList = new ArrayList<String>();

    public static FNShare getInstance() {
        if (instance == null) {
            instance = new FNShare();
            instance.surportList.add(SYSTEM);
        }
        return instance;
    }

    public void init(Activity activity) {
    }

    public void release(Activity activity) {
    }

    public List<String> getSurportList() {
        return surportList;
    }

    public void share(Activity activity, List<String> to, FNShareItem item, FNShareListener listener) {
        if (!to.contains(SYSTEM)) {
            listener.onFail(item, "unsupported: " + to);
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        if (item.imagePath != null) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(item.imagePath, bounds);
            if (bounds.outWidth <= 0) {
                listener.onFail(item, "not an image: " + item.imagePath);
                return;
            }
            send.setType(bounds.outMimeType != null ? bounds.outMimeType : "image/*");
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(item.imagePath)));
        } else {
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_SUBJECT, item.title);
            send.putExtra(Intent.EXTRA_TEXT, item.desc + "\n" + item.link);
        }
        try {
            activity.startActivity(Intent.createChooser(send, item.title));
            listener.onSucceed(item);
        } catch (ActivityNotFoundException e) {
            listener.onFail(item, e.getMessage());
        }
    }
}
