/*
 * Builds one text record per user or ad action and hands it to the statistics uploader under log
 * sequence 105, together with the environment's 105 product id. Each public method fixes an
 * operation name and the order of its values, then passes them to upload. upload joins them into
 * the record and swallows any failure, so callers need no error handling.
 */
package com.cs.bd.luckydog.core.statistic;

import android.content.Context;

import com.cs.bd.luckydog.core.lib.EnvHelper;
import com.cs.bd.luckydog.core.lib.StatisticHelper;
import com.cs.bd.luckydog.core.util.LogUtils;

/**
 * Fire-and-forget "105" statistics events, one per UI or ad action. Each event is the operation
 * name followed by its values, joined with "||", sent under the 105 product id. Never throws.
 */
public class Statistics {

    public static final String TAG = "Statistics";

    /**
     * Log sequence passed to the uploader with every record.
     */
    private static final int LOG_SEQUENCE = 105;
    /**
     * Fields are joined with this two-character separator, so a value that contains it would read
     * as extra fields.
     */
    private static final String SEPARATOR = "||";

    private static void upload(Context context, String operation, Object... values) {
        try {
            final StringBuffer data = new StringBuffer(operation);
            for (Object value : values) {
                // A null value becomes an empty field, so the field count stays fixed; for
                // example, values ("a", null, 3) give "op||a||||3".
                data.append(SEPARATOR).append(value != null ? value : "");
            }
            LogUtils.d(TAG, "upload: ", data);
            // The record goes out as built, and the 105 product id is read from the environment on
            // each call.
            StatisticHelper.getInstance(context).uploadStatisticData(context, LOG_SEQUENCE,
                    EnvHelper.getInstance().get105StatisticsProductId(), data);
        } catch (Throwable e) {
            // Any Throwable, errors included, is logged with the operation name and then dropped,
            // so a statistics failure never reaches the UI or ad code that called.
            LogUtils.w(TAG, "upload: 上传统计失败：", operation, e);
        }
    }

    public static void uploadAdLoad(Context context, int adId) {
        // The ad id is sent as decimal text, e.g. "ad_load||7".
        upload(context, "ad_load", adId);
    }

    public static void uploadAdRequest(Context context, int adId) {
        upload(context, "ad_request", adId);
    }

    public static void uploadAdRequestSuccess(Context context, String mediationName, int adId, boolean fromCache) {
        // Example: mediation "m" and ad 12 loaded from cache give
        // "ad_request_success||m||12||true".
        upload(context, "ad_request_success", mediationName, adId, fromCache);
    }

    public static void uploadCashOutClick(Context context) {
        // An operation with no values sends the bare name, e.g. "cash_out_click".
        upload(context, "cash_out_click");
    }

    public static void uploadCashOutShow(Context context) {
        upload(context, "cash_out_show");
    }

    public static void uploadClickHome(Context context, String style, String type) {
        upload(context, "click_home", style, type);
    }

    public static void uploadClickPopupWindow(Context context, String style) {
        upload(context, "click_popup_window", style);
    }

    public static void uploadClickRaffleRefresh(Context context, String tabCategory, int idx) {
        // The index is appended as decimal text after the tab category.
        upload(context, "click_raffle_refresh", tabCategory, idx);
    }

    public static void uploadClickReward(Context context, String type) {
        upload(context, "click_reward", type);
    }

    public static void uploadClickSlot(Context context, String type) {
        // Shares its operation name with the two-value overload, so a record from one is told
        // apart from the other only by its field count.
        upload(context, "click_slot", type);
    }

    public static void uploadClickSlot(Context context, String style, String type) {
        // Style comes before type, e.g. "click_slot||s||t".
        upload(context, "click_slot", style, type);
    }

    public static void uploadClosePopupWindow(Context context, String style, String closeType, String position) {
        // Three values in fixed order: style, close type, then position.
        upload(context, "close_popup_window", style, closeType, position);
    }

    public static void uploadCloseSlotPopupWindow(Context context, String style, String returnType, String returnClose) {
        upload(context, "close_slot_popup_window", style, returnType, returnClose);
    }

    public static void uploadDetailAdShowFail(Context context, String entrance) {
        upload(context, "detail_ad_show_fail", entrance);
    }

    public static void uploadDetailAdShowSuccess(Context context, String entrance, int adId) {
        upload(context, "detail_ad_show_success", entrance, adId);
    }

    public static void uploadDetailClickBack(Context context) {
        upload(context, "detail_click_back");
    }

    public static void uploadDetailClickCash(Context context) {
        upload(context, "detail_click_cash");
    }

    public static void uploadDetailClickToken(Context context) {
        upload(context, "detail_click_token");
    }

    public static void uploadDetailShow(Context context) {
        upload(context, "detail_show");
    }

    public static void uploadGiftCardClick(Context context, String position) {
        upload(context, "gift_card_click", position);
    }

    public static void uploadGiftCardDeatilShow(Context context, String from) {
        // The operation string is sent exactly as written, so changing any letter sends a
        // different operation name.
        upload(context, "gift_card_deatil_show", from);
    }

    public static void uploadGiftCardShow(Context context, String position) {
        upload(context, "gift_card_show", position);
    }

    public static void uploadPopupAdShowFail(Context context, String style) {
        upload(context, "popup_ad_show_fail", style);
    }

    public static void uploadPopupAdShowSuceess(Context context, String style, int adId) {
        // Sent exactly as written, like every operation name in this class.
        upload(context, "popup_ad_show_suceess", style, adId);
    }

    public static void uploadPopupGoDetails(Context context, String style) {
        upload(context, "popup_go_details", style);
    }

    public static void uploadPopupReward(Context context, String style) {
        upload(context, "popup_reward", style);
    }

    public static void uploadRedeemClick(Context context, String position) {
        upload(context, "redeem_click", position);
    }

    public static void uploadRedeemShow(Context context) {
        // Same name as the one-value overload below, which appends a from value.
        upload(context, "redeem_show");
    }

    public static void uploadRedeemShow(Context context, String from) {
        upload(context, "redeem_show", from);
    }

    public static void uploadRedeemSubmitClick(Context context, String from) {
        upload(context, "redeem_submit_click", from);
    }

    public static void uploadRetryBtnClick(Context context) {
        upload(context, "retry_btn_click");
    }

    public static void uploadScratcherBack(Context context, String tabCategory) {
        upload(context, "scratcher_back", tabCategory);
    }

    public static void uploadScratcherContinue(Context context, String sequence) {
        // The sequence arrives as a string and is appended unchanged.
        upload(context, "scratcher_continue", sequence);
    }

    public static void uploadScratcherRewardShow(Context context, String tabCategory) {
        upload(context, "scratcher_reward_show", tabCategory);
    }

    public static void uploadScratcherWipe(Context context, String tabCategory, String area) {
        upload(context, "scratcher_wipe", tabCategory, area);
    }

    public static void uploadShowPopupToast(Context context, String style, String count) {
        // Count is a string here, so the caller decides its format.
        upload(context, "show_popup_toast", style, count);
    }

    public static void uploadShowPopupWindow(Context context, String style) {
        upload(context, "show_popup_window", style);
    }

    public static void uploadShowSlot(Context context, String style) {
        upload(context, "show_slot", style);
    }

    public static void uploadSlotCompleted(Context context, String style, String count, String entrance, String allCount) {
        // Five fields follow the name, in this order: style, count, entrance, all count.
        upload(context, "slot_completed", style, count, entrance, allCount);
    }

    public static void uploadscratcherBottomResult(Context context, String tabCategory) {
        upload(context, "scratcher_bottom_result", tabCategory);
    }

    public static void uploadscratcherShow(Context context, String tabCategory) {
        upload(context, "scratcher_show", tabCategory);
    }

    public static void uploadscratcherUpResult(Context context, String tabCategory, String result) {
        // Result follows the tab category as the second field.
        upload(context, "scratcher_up_result", tabCategory, result);
    }
}
