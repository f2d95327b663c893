/*
 * Hashes a signature text by delegating entirely to Md5Util.md5.
 */
package com.lanrenia.sdk.codec;

import com.lanrenia.sdk.digest.Md5Util;

/**
 * 签名串编码: MD5
 */
public class SignEncoder {

    public static String encode(String text) {
        return Md5Util.md5(text);
    }
}
