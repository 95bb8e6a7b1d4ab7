package com.cs.bd.luckydog.core.crypto;

import android.support.annotation.Nullable;

import com.cs.bd.luckydog.core.util.EncodeUtil;
import com.cs.bd.luckydog.core.util.LogUtils;

import java.nio.charset.Charset;

/**
 * 对称加解密器：同一个密钥加密与解密，对外接口全是线程安全
 */
public abstract class SymmetricEncryptor extends AbsEncryptor implements IDecryptor {

    public SymmetricEncryptor(@Nullable Charset charset) {
        super(charset);
    }

    /**
     * Locks the same monitor as encrypt, since the ciphers are not thread-safe.
     */
    @Override
    public final synchronized byte[] decrypt(byte[] src) {
        byte[] bytes = null;
        try {
            bytes = doDecrypt(src);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return bytes;
    }

    /**
     * Reverses encryptBase64.
     *
     * @return the plain text, or null when src can't be decoded or decrypted
     */
    @Nullable
    public final String decryptBase64(String src) {
        byte[] cipherBytes = EncodeUtil.decodeBase64(src);
        byte[] bytes = cipherBytes != null ? decrypt(cipherBytes) : null;
        return bytes != null ? new String(bytes, getCharset()) : null;
    }

    protected abstract byte[] doDecrypt(byte[] cipherBytes) throws Exception;
}
