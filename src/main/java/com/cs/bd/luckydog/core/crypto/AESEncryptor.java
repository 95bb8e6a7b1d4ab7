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

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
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
                SecretKey secureKey = new SecretKeySpec(key, AESEncryptor.AES);
                String transform = AES + "/" + mode + "/" + padding;
                // 创建加密器
                Cipher encryptCipher = Cipher.getInstance(transform);
                encryptCipher.init(Cipher.ENCRYPT_MODE, secureKey);
                // 创建解密器
                Cipher decryptCipher = Cipher.getInstance(transform);
                decryptCipher.init(Cipher.DECRYPT_MODE, secureKey);
                return new AESEncryptor(charset, encryptCipher, decryptCipher);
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

    private AESEncryptor(Charset charset, Cipher encryptCipher, Cipher decryptCipher) {
        super(charset);
        this.encryptCipher = encryptCipher;
        this.decryptCipher = decryptCipher;
    }

    @Override
    protected byte[] doEncrypt(byte[] src) throws Exception {
        // 加密
        return encryptCipher.doFinal(src);
    }

    @Override
    protected byte[] doDecrypt(byte[] cipherBytes) throws Exception {
        // 解密
        return decryptCipher.doFinal(cipherBytes);
    }
}
