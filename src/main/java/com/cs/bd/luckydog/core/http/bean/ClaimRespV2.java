package com.cs.bd.luckydog.core.http.bean;

/**
 * The server's receipt of a claim; only its time is read.
 */
public class ClaimRespV2 extends AbsBean {
}
