package com.cs.bd.luckydog.core.crypto;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 密钥长度(bit)
 */
@Retention(RetentionPolicy.SOURCE)
public @interface KeyLen {
    /** 128bit */
    int BIT_128 = 128;
    /** 192bit */
    int BIT_192 = 192;
    /** 256bit */
    int BIT_256 = 256;
}
