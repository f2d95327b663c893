// Stand-in for the channel SDK com.lanvelor.fnsdk (outside code): in this build its channel is the project's own SDK7477.
// Sharing: filled in by «Game side: photo picker, camera and crop, image compression, sharing».
package com.lanvelor.fnsdk.core.share;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class FNShare {
    private static FNShare instance;

    /** Share targets of this channel: none yet. */
    final List<String> surportList = new ArrayList<String>();

    public static FNShare getInstance() {
        if (instance == null) {
            instance = new FNShare();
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
    }
}
