/*
 * Base encryptor that fixes a charset and funnels every encryption through one synchronized
 * method. That method calls the subclass's doEncrypt and turns any exception into a logged null
 * result. The string helpers encode the text with the charset, encrypt it, and render the bytes as
 * hex or Base64.
 */
package com.cs.bd.luckydog.core.crypto;

import android.support.annotation.Nullable;

import com.cs.bd.luckydog.core.util.EncodeUtil;
import com.cs.bd.luckydog.core.util.LogUtils;

import java.nio.charset.Charset;

/**
 * 一个抽象的加密器，对外接口全是线程安全
 */

public abstract class AbsEncryptor implements IEncryptor {

    private final Charset charset;

    public Charset getCharset() {
        return charset;
    }

    public AbsEncryptor() {
        this(null);
    }

    public AbsEncryptor(@Nullable Charset charset) {
        // A null charset falls back to the platform default.
        this.charset = charset != null ? charset : Charset.defaultCharset();
    }

    @Override
    public final synchronized byte[] encrypt(byte[] src) {
        byte[] bytes = null;
        try {
            bytes =  doEncrypt(src);
        } catch (Exception e) {
            // Failures never propagate; the caller gets null.
            LogUtils.e(e);
        }
        return bytes;
    }

    public final String encryptHex(String src) {
        // src must be non-null; a null result from encrypt is handed straight to the encoder.
        byte[] encryptedBytes = encrypt(src.getBytes(charset));
        return EncodeUtil.encodeHex(encryptedBytes);
    }

    public final String encryptBase64(String src) {
        byte[] encryptedBytes = encrypt(src.getBytes(charset));
        return EncodeUtil.encodeBase64(encryptedBytes);
    }

    protected abstract byte[] doEncrypt(byte[] src) throws Exception;
}
