package com.cs.bd.luckydog.core.http.bean;

/**
 * The award an event offers, as shown before playing it.
 */
public class EventAward extends AbsAwardBean {
}
