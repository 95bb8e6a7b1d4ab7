package com.cs.bd.luckydog.core.crypto;

/**
 * 加密器
 */

public interface IEncryptor {
    /**
     * 给定字节数组，并返回加密字节数组
     * @param src 明文数据
     * @return 加密数据，或者null（加密失败）
     */
    byte[] encrypt(byte[] src);
}
