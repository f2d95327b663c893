/*
 * Encrypts a byte array with an RSA public key supplied as Base64 X.509 text. The input is split
 * into chunks small enough for one PKCS#1 block each, the ciphertext blocks are concatenated, and
 * the result is returned as Base64. Any failure returns null.
 */
package com.lanrenia.sdk.crypto;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA加密算法
 */
public final class RsaEncryptor {
    private static String TRANSFORMATION = "RSA/ECB/PKCS1Padding";  
    private static int KEY_SIZE = 2048;  
    /**
     * PKCS#1 v1.5 padding uses 11 bytes of every block, so each plaintext chunk must be that much
     * shorter than the key size in bytes.
     */
    private static int RESERVE_SIZE = 11;  
    private static int DECRYPT_BLOCK;
    private static int ENCRYPT_BLOCK;

    /** 8 为一个 byte 所占有的二进制位数。之所以需要这么算，是需要算出每块密文的字节数 
     *  以及每块可加密的明文字节数。 */  
    static {  
        // With a 2048-bit key each ciphertext block is 256 bytes and each plaintext chunk holds at
        // most 245 bytes.
        DECRYPT_BLOCK = KEY_SIZE / 8;  
        ENCRYPT_BLOCK = DECRYPT_BLOCK - RESERVE_SIZE;  
    }  
      
    public static String encrypt(String key, byte[] bytes) {  
          
        // 计算分块数  
        int unitCount = bytes.length / ENCRYPT_BLOCK;  
        // 因为 /是整除，会抛弃余数，所以这里要 +1  
        if (bytes.length % ENCRYPT_BLOCK != 0) {  
            // Example: 500 input bytes give 2 full chunks plus 10 left over, so 3 blocks and a
            // 768-byte buffer. Empty input gives 0 blocks, and the result is the Base64 of an
            // empty array.
            unitCount += 1;  
        }  
          
        // 用于存放加密后东西，预先计算好了大小（密文块大小的整数倍）  
        ByteArrayOutputStream out = new ByteArrayOutputStream(unitCount * DECRYPT_BLOCK);  
        // Stays null if key parsing, cipher setup or any block fails, because the catch below only
        // logs.
        String base64String = null;  
          
        try {  
            // 加密，注意参数选择  
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);  
              
            // 解析公钥（通信中是对方公钥）  
            byte[] publicKeyBytes = Base64.decode(key, Base64.DEFAULT); 
            X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(publicKeyBytes);  
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");  
            Key publicKey = keyFactory.generatePublic(publicKeySpec);  
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);  
              
            // 循环干活  
            for (int offset = 0; offset < bytes.length; offset += ENCRYPT_BLOCK) {  
                // Every chunk is 245 bytes except the last, which takes whatever remains. For 500
                // bytes the offsets are 0, 245 and 490, and the last chunk is 10 bytes.
                int inputLen = bytes.length - offset;  
                if (inputLen > ENCRYPT_BLOCK) {  
                    inputLen = ENCRYPT_BLOCK;  
                }  
                // Each doFinal call pads and encrypts one chunk on its own and resets the cipher,
                // so one initialised cipher serves every iteration.
                byte[] encryptedBytes = cipher.doFinal(bytes, offset, inputLen);  
                out.write(encryptedBytes);  
            }  
              
            // Base64.DEFAULT wraps output lines and adds a trailing newline, so the receiver must
            // accept line breaks in the text.
            base64String = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {  
            e.printStackTrace();  
        } finally {  
            try {  
                out.close();
            } catch (IOException e) {  
                e.printStackTrace();  
            }  
        }  
          
        return base64String;
    }      
}
