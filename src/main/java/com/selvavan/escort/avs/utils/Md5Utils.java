package com.selvavan.escort.avs.utils;

import java.security.MessageDigest;

public class Md5Utils {
    /**
     * Hashes the platform default-charset bytes, so the result can differ between devices for
     * non-ASCII text.
     */
    public static String md5Hex(String src) {
        String result = "";
        // 用来将字节转换成 16 进制表示的字符
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            byte[] strTemp = src.getBytes();
            // 使用 MD5 创建消息摘要
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            // MD5 的计算结果是一个 128 位的长整数，用字节表示就是 16 个字节
            byte[] md = mdTemp.digest();
            // 每个字节用 16 进制表示的话，使用两个字符，所以表示成 16 进制需要 32 个字符
            char[] str = new char[16 * 2];
            // 表示转换结果中对应的字符位置
            int k = 0;
            // 从第一个字节开始，对 MD5 的每一个字节转换成 16 进制字符的转换
            for (int i = 0; i < 16; i++) {
                // 取第 i 个字节
                byte byte0 = md[i];
                // 取字节中高 4 位的数字转换,  >>> 为逻辑右移，将符号位一起右移
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                // 取字节中低 4 位的数字转换
                str[k++] = hexDigits[byte0 & 0xf];
            }
            // 换后的结果转换为字符串
            result = new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Output is 32 upper-case hex characters; on failure it is the empty string.
        return result.toUpperCase();
    }
}
