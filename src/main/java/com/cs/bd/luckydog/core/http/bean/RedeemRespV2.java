package com.cs.bd.luckydog.core.http.bean;

/**
 * The server's receipt of a redeem; nothing of it is read.
 */
public class RedeemRespV2 extends AbsBean {
}
