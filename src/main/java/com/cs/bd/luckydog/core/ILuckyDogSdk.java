/*
 * Declares the SDK's public surface: setup and readiness flags, blocking data fetches that may
 * throw, screen launchers, and custom-event and slot checks. The slot and event calls come in a
 * blocking form and a listener-based form. showSlot is meant to take a possibility returned by a
 * slot check.
 */
package com.cs.bd.luckydog.core;

import android.support.annotation.NonNull;

import com.cs.bd.luckydog.core.helper.event.CustomEventResult;
import com.cs.bd.luckydog.core.http.bean.Currency;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;
import com.cs.bd.luckydog.core.util.task.CoreTask;

interface ILuckyDogSdk {

    boolean isReady();

    boolean isSetup();

    void prepare();

    void setup(@NonNull Params params);

    @NonNull
    UserInfoV2 getCreditsSync() throws Exception;

    @NonNull
    Currency getCurrencySync() throws Exception;

    void openDetail();

    void openCashOut();

    void openGiftCard();

    void setFromInfoFlow(boolean isFromInfoFlow);

    void launchEvent(int eventSequence, CoreTask.OnTaskListener<CustomEventResult> callback);

    CustomEventResult launchEventSync(int eventSequence);

    @NonNull
    SlotPossibility getSlotPossibilitySync(int scene);

    void getSlotPossibility(int scene, CoreTask.OnTaskListener<SlotPossibility> listener);

    void showSlot(SlotPossibility possibility);
}
