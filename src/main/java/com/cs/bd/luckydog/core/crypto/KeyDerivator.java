/*
 * Derives a symmetric key of a chosen bit length from a password and salt with PBKDF2. The
 * defaults are HMAC-SHA1, 1000 iterations and 256 bits. The Builder gathers these settings and
 * refuses to build without a salt. autoSecureSalt supplies one by reading it from
 * SharedPreferences or, if it is absent, generating and storing a random one, so the same password
 * yields the same key while the stored salt lasts. deriveKey then produces the raw key bytes.
 */
package com.cs.bd.luckydog.core.crypto;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cs.bd.luckydog.core.util.EncodeUtil;
import com.cs.bd.luckydog.core.util.LogUtils;

import java.nio.charset.Charset;
import java.security.SecureRandom;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * 基于口令和盐派生密钥
 */

public class KeyDerivator {
    public static class Builder {
        private final String password;
        private final int keyBitLen;
        private int iterationCount = ITERATION_COUNT;
        private String secretKeyAlgorithm = SECURE_ALGORITHM_PBKDF2WITHHMACSHA1;
        private Charset charset = Charset.defaultCharset();
        private byte[] secureSalt;

        public Builder(@NonNull String password) {
            this(password, KeyLen.BIT_256);
        }

        public Builder(@NonNull String password, @KeyLen int keyBitLen) {
            this.password = password;
            this.keyBitLen = keyBitLen;
        }

        /**
         * A missing salt fails here rather than later in deriveKey.
         */
        public KeyDerivator build() {
            if (secureSalt == null) {
                throw new IllegalStateException("secureSalt must not be null");
            }
            return new KeyDerivator(password, keyBitLen, secureSalt, iterationCount, secretKeyAlgorithm);
        }

        public Builder setIterationCount(int iterationCount) {
            this.iterationCount = iterationCount;
            return this;
        }

        public Builder setSecretKeyAlgorithm(@NonNull String secretKeyAlgorithm) {
            this.secretKeyAlgorithm = secretKeyAlgorithm;
            return this;
        }

        public Builder setCharset(Charset charset) {
            this.charset = charset;
            return this;
        }

        public Builder setSecureSalt(byte[] secureSalt) {
            this.secureSalt = secureSalt;
            return this;
        }

        /**
         * hexOrBase64 true means the stored string is hex, false means Base64; the same encoding
         * is used when a new salt is written.
         */
        public Builder autoSecureSalt(SharedPreferences pref, String saltName,
                                      boolean hexOrBase64) {

            String saltStr = pref.getString(saltName, null);
            // A missing or empty entry, or one the decoder returns null for, leads to a new salt.
            secureSalt = !TextUtils.isEmpty(saltStr) ? (hexOrBase64 ? EncodeUtil.decodeHex(saltStr)
                    : EncodeUtil.decodeBase64(saltStr)) : null;
            if (secureSalt == null) {
                // The salt length is a byte count; e.g. 256 bits gives 32 bytes.
                secureSalt = KeyDerivator.newSecureSalt(keyBitLen / 8);
                saltStr = hexOrBase64 ? EncodeUtil.encodeHex(secureSalt)
                        : EncodeUtil.encodeBase64(secureSalt);
                // apply writes in the background, but the salt is already in this builder, so
                // build can follow at once.
                pref.edit().putString(saltName, saltStr).apply();
            }
            return this;
        }
    }

    /**
     * Uses a new SecureRandom on each call; a length of 0 yields an empty array.
     */
    public static byte[] newSecureSalt(int saltByteLen) {
        // 随机数生成器
        SecureRandom random = new SecureRandom();
        // 随机生成的盐
        byte[] salt = new byte[saltByteLen];
        random.nextBytes(salt);
        return salt;
    }

    public static final String TAG = "KeyDerivator";

    public static final int ITERATION_COUNT = 1000;

    public static final String SECURE_ALGORITHM_PBKDF2WITHHMACSHA1 = "PBKDF2WithHmacSHA1";

    private final String password;
    private final int keyBitLen;
    private final byte[] secureSalt;
    private final int iterationCount;
    private final String secretKeyAlgorithm;

    private KeyDerivator(String password, int keyBitLen, byte[] secureSalt, int iterationCount, String secretKeyAlgorithm) {
        this.password = password;
        this.keyBitLen = keyBitLen;
        this.secureSalt = secureSalt;
        this.iterationCount = iterationCount;
        this.secretKeyAlgorithm = secretKeyAlgorithm;
    }

    /**
     * @return 密钥Key字节数组
     */
    public byte[] deriveKey() {
        if (secureSalt == null) {
            throw new IllegalStateException("secureSalt must not be null");
        }
        try {
            // 密钥规范
            PBEKeySpec pbeKeySpec = new PBEKeySpec(
                    password.toCharArray(),
                    secureSalt,
                    iterationCount,
                    keyBitLen);
            // keyBitLen is given in bits; e.g. 256 gives a 32-byte array from getEncoded.
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(secretKeyAlgorithm);
            // 秘钥
            SecretKey key = secretKeyFactory.generateSecret(pbeKeySpec);
            return key.getEncoded();
        } catch (Exception e) {
            LogUtils.e(TAG, "deriveKey: ", e);
            // An unknown algorithm or a rejected spec becomes an unchecked exception after
            // logging.
            throw new RuntimeException(e);
        }
    }
}
