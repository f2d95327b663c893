/*
 * Checks an RSA signature over a string. It rebuilds the public key from Base64 X.509 text, hashes
 * the content's UTF-8 bytes with SHA-1 under RSA, and checks the Base64-decoded signature against
 * them. Any exception, including bad Base64, a malformed key or a null argument, is logged and
 * reported as a failed check.
 */
package com.lanrenia.sdk.crypto;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * 用于验签处理
 */
public final class RsaVerifier {
    /**
     * RSA验签名检查
     * 
     * @param content RSA原文
     * @param signStr RSA签名串
     * @param publicKeyStr RSA公钥
     *            
     * @return 验签成功返回true，失败返回false
     */
    public static boolean verify(String content, String signStr, String publicKeyStr) {
        PublicKey publicKey = null;
        boolean verified = false;

        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] keyBytes = Base64.decode(publicKeyStr, Base64.DEFAULT);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            publicKey = keyFactory.generatePublic(keySpec);
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initVerify(publicKey);
            // The signer must have used UTF-8 for the same text; otherwise the digest differs and
            // verify returns false.
            signature.update(content.getBytes("UTF-8"));
            verified = signature.verify(Base64.decode(signStr, Base64.DEFAULT));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return verified;
    }
}
