/*
 * Maps integer pay channel codes 2 through 8 to fixed name strings for purchase reports; any other
 * code yields null.
 */
package com.lanrenia.sdk.analytics2;

import java.util.HashMap;
import java.util.Map;

public class PayChannelNames {

    private static Map<Integer, String> payChannelNames;

    /**
     * Rebuilds the whole map under the class lock on every call, then looks up key. For example, 1
     * or 9 returns null, and callers pass that on unchanged.
     */
    public static synchronized String getPayChannelName(int key) {
        payChannelNames = new HashMap<Integer, String>();
        payChannelNames.put(2, "ZHI_FU_BAO");
        payChannelNames.put(3, "WANG_YIN");
        payChannelNames.put(4, "CAI_FU_TONG");
        payChannelNames.put(5, "YI_DONG");
        payChannelNames.put(6, "LIAN_TONG");
        payChannelNames.put(7, "DIAN_XIN");
        payChannelNames.put(8, "PAYPAL");
        return payChannelNames.get(key);
    }
}
