/*
 * Computes MD5 digests as lowercase 32-character hex strings. One method hashes a string's bytes
 * in the platform default charset, and the other streams a file's contents through the digest in 8
 * KB chunks. Both return an empty string for empty or invalid input and when hashing fails.
 */
package com.demo.colorpaint.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    public static String md5(String plainText) {
        // 如果输入的字符串为null或空，则直接返回
        if (TextUtils.isEmpty(plainText)) {
            return "";
        }

        String md5Result = "";
        try {
            // 获取一个MD5的工具类
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 计算字符串字节的MD5摘要
            byte[] results = md.digest(plainText.getBytes());
            // 将摘要转为16进制字符串
            StringBuilder sb = new StringBuilder();
            for (byte result : results) {
                // Masking turns the signed byte into 0–255, so byte -1 becomes 255 and prints as
                // "ff" rather than "ffffffff".
                int num = result & 0xff;
                String hexString = Integer.toHexString(num);
                // 不足两位的往前补0
                if (hexString.length() == 1) {
                    sb.append("0");
                }
                sb.append(hexString);
            }
            md5Result = sb.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5Result;
    }

    public static String md5(File file) {
        if (file == null || !file.isFile() || !file.exists()) {
            return "";
        }
        String result = "";
        FileInputStream in = null;
        byte buffer[] = new byte[1024 * 8];
        int len;
        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Only the len bytes actually read are fed in, so a short final chunk adds no stale
            // buffer data.
            while ((len = in.read(buffer)) != -1) {
                digester.update(buffer, 0, len);
            }
            byte[] bytes = digester.digest();
            for (byte b : bytes) {
                // 取字节的无符号值转为16进制
                String temp = Integer.toHexString(b & 0xFF);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }

                result += temp;
            }
        }
        catch (Exception e) {
            // If reading or digesting fails before the hex loop, the result stays "".
            e.printStackTrace();
        }
        finally {
            // The stream is closed whether hashing succeeded or not.
            if (in != null) {
                try {
                    in.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
