/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 lowercase hex characters, or null
 * after logging if MD5 is unavailable.
 */
package com.wangjie.androidbucket.security;

import com.wangjie.androidbucket.log.Logger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密
 */
public class MD5 {

    public static final String TAG = "MD5";

    public static String md5(String string) {
        byte[] hash = null;
        try {
            // getBytes() uses the platform default charset, and a null argument throws here.
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, "MD5加密失败, ", e);
            return null;
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Masking maps signed bytes to 0–255 (-1 becomes ff), and toHexString drops leading
            // zeros, so 0x0a is padded to "0a".
            if ((b & 0xFF) < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

}
