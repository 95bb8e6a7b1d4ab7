package com.cs.bd.luckydog.core.http.api;

import com.cs.bd.luckydog.core.http.bean.Events;

/**
 * Today's events: the slot, the scratch-card lotteries, their bonus and the custom events.
 */
public class EventsAction extends LuckyDogAction<Events> {
    public static final String TAG = "EventsAction";

    public EventsAction() {
        super(TAG, Events.class, "/api/v1/events");
    }
}
