/*
 * Row signer for VerifibleTable: the same salt and content always give the same string, so a
 * stored signature can be checked by signing the content again.
 */
package com.cs.bd.luckydog.core.db;

import com.cs.bd.luckydog.core.util.EncodeUtil;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signs with the hex SHA-256 of salt + content.
 */
public class HashSigner implements VerifibleTable.ISigner {

    public static final String TAG = "HashSigner";

    private final String mSalt;

    public HashSigner(String salt) {
        mSalt = salt;
    }

    @Override
    public String sign(String content) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // The salt and content are joined before encoding as UTF-8, so non-ASCII text signs
            // the same whatever the device's default charset is.
            return EncodeUtil.encodeHex(digest.digest((mSalt + content).getBytes(Charset.forName("UTF-8"))));
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide SHA-256; wrapping the error unchecked keeps
            // sign free of checked exceptions.
            throw new IllegalStateException(e);
        }
    }
}
