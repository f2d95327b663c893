/*
 * Hashes raw bytes to a string by delegating entirely to Md5Util.md5.
 */
package com.lanrenia.sdk.codec;

import com.lanrenia.sdk.digest.Md5Util;

/**
 * 字节编码: MD5
 */
public class Encoder {

    public static String encode(byte[] bytes) {
        return Md5Util.md5(bytes);
    }
}
