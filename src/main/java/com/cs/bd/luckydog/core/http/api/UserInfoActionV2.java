package com.cs.bd.luckydog.core.http.api;

import com.cs.bd.luckydog.core.http.bean.UserInfoV2;

/**
 * The user's balances (cash and points), currency and country.
 */
public class UserInfoActionV2 extends LuckyDogAction<UserInfoV2> {
    public static final String TAG = "UserInfoActionV2";

    public UserInfoActionV2() {
        super(TAG, UserInfoV2.class, "/api/v2/user");
    }
}
