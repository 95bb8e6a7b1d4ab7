package com.cs.bd.luckydog.core.db;

/**
 * Base of the tables whose rows carry a signature. Only its signer type is built here; the
 * database layer that signs and verifies rows is not part of the build.
 */
public abstract class VerifibleTable {

    public interface ISigner {
        /**
         * @return the signature of content
         */
        String sign(String content);
    }
}
