/*
 * Builds and runs AES ciphers for the symmetric encryptor base. The Builder turns key, mode,
 * padding and charset into one encrypting and one decrypting Cipher, defaulting to ECB with PKCS5
 * padding. In modes without an IV, each message is the raw cipher text. In IV modes, each
 * encryption reinitialises the cipher with a new random IV and prepends it, and decryption reads
 * the IV back from that prefix. Both ciphers are reused across calls; encryption is serialised by
 * AbsEncryptor's synchronized encrypt.
 */
package com.cs.bd.luckydog.core.crypto;

import android.support.annotation.NonNull;
import android.util.Log;

import com.cs.bd.luckydog.core.util.IOUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密器
 */

public class AESEncryptor extends SymmetricEncryptor {
    public static class Builder {
        private Charset charset = Charset.defaultCharset();
        private String mode = Mode.ECB;
        private String padding = Padding.PKCS5;
        private byte[] key;

        public Builder setCharset(@NonNull Charset charset) {
            this.charset = charset;
            return this;
        }

        public Builder setMode(@Mode String mode) {
            this.mode = mode;
            return this;
        }

        public Builder setPadding(@Padding String padding) {
            this.padding = padding;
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

        public AESEncryptor build() {
            try {
                // SecretKeySpec throws on a null key, and AES rejects keys that are not 16, 24 or
                // 32 bytes at init; either way build throws RuntimeException.
                SecretKey secureKey = new SecretKeySpec(key, AESEncryptor.AES);
                // With the defaults this gives "AES/ECB/PKCS5Padding".
                String transform = AES + "/" + mode + "/" + padding;
                // 创建加密器
                Cipher encryptCipher = Cipher.getInstance(transform);
                encryptCipher.init(Cipher.ENCRYPT_MODE, secureKey);
                // 创建解密器; a mode with an IV takes it from each message (see doDecrypt)
                Cipher decryptCipher = Cipher.getInstance(transform);
                // Passing the encrypt cipher's parameters gives the decrypt cipher an IV of the
                // right length in IV modes and none in ECB, which is how doDecrypt knows how long
                // the prefix is.
                decryptCipher.init(Cipher.DECRYPT_MODE, secureKey, encryptCipher.getParameters());
                return new AESEncryptor(charset, encryptCipher, decryptCipher, secureKey);
            } catch (Exception e) {
                Log.e(TAG, "build: ", e);
                throw new RuntimeException(e);
            }
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Padding {
        String ZERO = "ZeroBytePadding";
        String PKCS5 = "PKCS5Padding";
        String ISO10126 = "ISO10126Padding";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
        String ECB = "ECB";
        String CBC = "CBC";
        String PCBC = "PCBC";
        String CFB = "CFB";
        String OFB = "OFB";
    }

    public static final String TAG = "AESEncryptor";

    public static final String AES = "AES";

    private final Cipher encryptCipher;
    private final Cipher decryptCipher;
    /**
     * Kept so that doEncrypt and doDecrypt can reinitialise the ciphers with a new IV.
     */
    private final SecretKey secureKey;

    private AESEncryptor(Charset charset, Cipher encryptCipher, Cipher decryptCipher, SecretKey secureKey) {
        super(charset);
        this.encryptCipher = encryptCipher;
        this.decryptCipher = decryptCipher;
        this.secureKey = secureKey;
    }

    @Override
    protected byte[] doEncrypt(byte[] src) throws Exception {
        // 加密
        if (encryptCipher.getIV() == null) {
            // No IV means a mode such as ECB, so the message is just the cipher text.
            return encryptCipher.doFinal(src);
        }
        // A fresh random IV for each message, sent ahead of it
        encryptCipher.init(Cipher.ENCRYPT_MODE, secureKey);
        // Reinitialising without parameters makes the cipher pick a fresh random IV.
        byte[] iv = encryptCipher.getIV();
        byte[] body = encryptCipher.doFinal(src);
        // The layout is IV then body; e.g. CBC with 5 bytes of input and PKCS5 gives a 16-byte IV
        // plus a 16-byte body, 32 bytes in all.
        byte[] message = Arrays.copyOf(iv, iv.length + body.length);
        System.arraycopy(body, 0, message, iv.length, body.length);
        return message;
    }

    @Override
    protected byte[] doDecrypt(byte[] cipherBytes) throws Exception {
        // 解密
        byte[] iv = decryptCipher.getIV();
        // ivLen is 0 in ECB, so the whole input is decrypted; otherwise the first ivLen bytes are
        // the IV and the rest the body, matching doEncrypt.
        int ivLen = iv != null ? iv.length : 0;
        if (ivLen > 0) {
            decryptCipher.init(Cipher.DECRYPT_MODE, secureKey, new IvParameterSpec(cipherBytes, 0, ivLen));
        }
        return decryptCipher.doFinal(cipherBytes, ivLen, cipherBytes.length - ivLen);
    }
}
