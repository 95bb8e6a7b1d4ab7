package com.cs.bd.luckydog.core.crypto;

/**
 * 解密器
 */

public interface IDecryptor {
    /**
     * 给定字节数组，并返回解密字节数组
     * @param src 已加密数据
     * @return 解密数据，或者null（解密失败）
     */
    byte[] decrypt(byte[] src);
}
