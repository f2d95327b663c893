// Stand-in for the channel SDK com.lanvelor.fnsdk (outside code): in this build its channel is the project's own SDK7477.
// Generated per channel: this one is SDK7477's channel (SDK7477.getChannelID's default "youxi7477").
package com.lanvelor.fnsdk.platform;

public class FNConfig {
    public static String fn_platformId = "7477";
    public static String fn_platformTag = "youxi7477";
}
