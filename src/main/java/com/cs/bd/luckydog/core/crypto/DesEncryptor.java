/*
 * Builds a DES encryptor from a raw key and a charset, creating one encrypting and one decrypting
 * Cipher once in build. The key goes through DESKeySpec and a DES SecretKeyFactory. Both ciphers
 * use the bare "DES" transformation, so mode and padding are the provider's defaults. There is no
 * IV, so each call is a single doFinal on the stored cipher.
 */
package com.cs.bd.luckydog.core.crypto;

import android.support.annotation.NonNull;
import android.util.Log;

import com.cs.bd.luckydog.core.util.IOUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加解密器
 */

public class DesEncryptor extends SymmetricEncryptor {
    public static class Builder {
        private Charset charset = Charset.defaultCharset();
        private byte[] key;

        public Builder setCharset(@NonNull Charset charset) {
            this.charset = charset;
            return this;
        }

        public Builder setKey(byte[] key) {
            this.key = key;
            return this;
        }

        public Builder setKey(InputStream rawKeyIn) throws IOException {
            // 从流中读取原始对称密钥
            this.key = IOUtil.read(rawKeyIn);
            return this;
        }

        public Builder setKey(File rawKey) throws IOException {
            return setKey(new FileInputStream(rawKey));
        }

        public DesEncryptor build() {
            try {
                // DESKeySpec uses the first 8 bytes of the key and throws on a null key or one
                // shorter than 8 bytes; the catch below rethrows that.
                DESKeySpec desKey = new DESKeySpec(key);
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
                SecretKey secureKey = keyFactory.generateSecret(desKey);
                // 创建加密器
                Cipher encryptCipher = Cipher.getInstance(DES);
                encryptCipher.init(Cipher.ENCRYPT_MODE, secureKey);
                // 创建解密器
                Cipher decryptCipher = Cipher.getInstance(DES);
                decryptCipher.init(Cipher.DECRYPT_MODE, secureKey);
                return new DesEncryptor(charset, encryptCipher, decryptCipher);
            } catch (Exception e) {
                Log.e(TAG, "build: ", e);
                // Any setup failure is rethrown unchecked, so build never returns a partly set-up
                // encryptor.
                throw new RuntimeException(e);
            }
        }
    }

    public static final String TAG = "DesEncryptor";

    public static final String DES = "DES";

    private final Cipher encryptCipher;
    private final Cipher decryptCipher;

    private DesEncryptor(Charset charset, Cipher encryptCipher, Cipher decryptCipher) {
        super(charset);
        this.encryptCipher = encryptCipher;
        this.decryptCipher = decryptCipher;
    }

    /**
     * doFinal resets the cipher to its initialised state, so the same Cipher serves every message.
     */
    @Override
    protected byte[] doEncrypt(byte[] src) throws Exception {
        // 加密
        return encryptCipher.doFinal(src);
    }

    /**
     * Decryption errors such as bad padding are thrown to the caller of doDecrypt.
     */
    @Override
    protected byte[] doDecrypt(byte[] cipherBytes) throws Exception {
        // 解密
        return decryptCipher.doFinal(cipherBytes);
    }
}
