// Stand-in for Unity's com.unity3d.player.UnityPlayerActivity: the activity the engine runs in.
// It only makes itself UnityPlayer.currentActivity, as the engine's activity does.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike Unity's activity, this starts no engine or view.
        UnityPlayer.currentActivity = this;
    }
}
