// Stand-in for the channel SDK com.lanvelor.fnsdk (outside code): in this build its channel is the project's own SDK7477.
package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.platform.FNConfig;

public class FNInfo {
    public static String getFNChannel() {
        return FNConfig.fn_platformTag;
    }

    public static String getRawFNPid() {
        return FNConfig.fn_platformId;
    }
}
