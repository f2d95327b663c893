/*
 * Builds a signature from the text (skipped when null), the timestamp, the secret key and a fixed
 * suffix joined in that order, then returns the Encoder output converted to bytes.
 */
package com.lanrenia.sdk.message;

import com.lanrenia.sdk.codec.Encoder;

public final class Signer {
    public static byte[] sign(String str, int timestamp, String secretKey) {
        StringBuffer sb = new StringBuffer();
        if (str != null) {
            sb.append(str);
        }

        sb.append(timestamp);
        sb.append(secretKey);
        sb.append("mMcShCsTr");

        return Encoder.encode(sb.toString().getBytes()).getBytes();
    }
}
