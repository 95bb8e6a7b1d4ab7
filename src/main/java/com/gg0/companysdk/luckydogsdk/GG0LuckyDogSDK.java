/*
 * Bridges a Unity game to the LuckyDog SDK through static methods and shared static state. init
 * stores the context and builds Params from the caller's arguments, a manifest meta-data flag and
 * the first-install time. It then sets up the SDK singleton and registers a receiver that records
 * when a reward arrives. The open, launchEvent and update methods dereference luckyDogSdk without
 * a null check, so init must run first. Asynchronous queries answer Unity through
 * UnitySendMessage, with "0" for failure, and cache user and currency data that the getters read;
 * until a successful update lands, the getters return "-1".
 */
package com.gg0.companysdk.luckydogsdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.util.Log;

import com.cs.bd.luckydog.core.LuckyDogSdk;
import com.cs.bd.luckydog.core.Params;
import com.cs.bd.luckydog.core.SlotPossibility;
import com.cs.bd.luckydog.core.helper.event.CustomEventResult;
import com.cs.bd.luckydog.core.http.bean.Currency;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;
import com.cs.bd.luckydog.core.http.bean.WinAward;
import com.cs.bd.luckydog.core.util.Callback;
import com.cs.bd.luckydog.core.util.SlotBroadcastReceiver;
import com.cs.bd.luckydog.core.util.task.CoreTask;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;

public class GG0LuckyDogSDK {
	public static final String TAG = "GG0LuckyDogSDK";
	public static SlotBroadcastReceiver rewardedBroadcastReceiver;
	public static LuckyDogSdk luckyDogSdk;
	public static Context context;
	/**
	 * showSlot resets this to false and the reward receiver sets it to true, so it tells whether
	 * any reward arrived since the last showSlot call.
	 */
	private static boolean didUserGetRewardStatus = false;
	/**
	 * Filled only by a non-null UpdateUserInfo result; while it is null, the user getters return
	 * their "-1" or -1 sentinel.
	 */
	private static UserInfoV2 CurrentUserInfo;
	/**
	 * Filled only by a non-null updateCurrencyInfo result; while it is null, the currency getters
	 * return "-1".
	 */
	private static Currency CurrentCurrencyInfo;

	/**
	 * 初始化
	 * @param context 上下文
	 * @param cid cid
	 * @param dataChannel 数据渠道
	 * @param _105Id 105统计产品id
	 * @param userFrom 用户来源
	 * @param apiKey apikey
	 * @param apiSecret apisecret
	 * @param enableLog 是否开启日志
	 * @param testServer 是否开启测试服务器
	 */
	public static void init(Context context, String cid, String dataChannel, int _105Id, int userFrom, String apiKey, String apiSecret, boolean enableLog, boolean testServer) {
		// This must be assigned before Params is built, because getFirstInstallTime reads this
		// static field.
		GG0LuckyDogSDK.context = context;
		boolean bubbleStyle = false;
		try {
			// metaData is null when the application declares no meta-data; the resulting exception
			// is caught, and bubbleStyle stays false.
			bubbleStyle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getBoolean("UseBubbleStyleForLuckyDog", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Channel is fixed at 200 and buy channel at null, whatever the caller passes; the install
		// timestamp is -1 if the package lookup failed.
		Params params = new Params()
				.setCid(cid)
				.setChannel(200)
				.setDataChannel(dataChannel)
				.set105StatisticsProductId(_105Id)
				.setBuyChannel(null)
				.setInstallTimestamp(getFirstInstallTime())
				.setLogEnable(enableLog)
				.setHelpInit(true)
				.setTestServer(testServer)
				.setUserFrom(userFrom)
				.setApiKey(apiKey)
				// icon 样式设置，取自 meta-data "UseBubbleStyleForLuckyDog"
				.setIsBubbleDragon(bubbleStyle)
				.setApiSecret(apiSecret);
		luckyDogSdk = LuckyDogSdk.getInstance(context);
		luckyDogSdk.setup(params);

		//此段代码简单获取奖励状态
		rewardedBroadcastReceiver = new SlotBroadcastReceiver() {

			@Override
			protected void onRewarded(WinAward winAward, @Nullable Integer slotScene) {
				super.onRewarded(winAward, slotScene);

				Log.i("SlotBroadcastReceiver", "rewardedBroadcastReceiver: 收到奖励：" + winAward + " slotScene " + slotScene);
				// The flag is set for a reward from any scene, including a null scene, not only
				// the scene last passed to showSlot.
				didUserGetRewardStatus = true;
			}

		};

		//广告对外的广播
		rewardedBroadcastReceiver.register(context);
	}

	/**
	 * Overload for calls from Unity; it uses the current Unity activity as the context.
	 */
	public static void init(String cid, String dataChannel, int _105Id, int userFrom, String apiKey, String apiSecret, boolean enableLog, boolean testServer)
	{
		init(UnityPlayer.currentActivity, cid, dataChannel, _105Id, userFrom, apiKey, apiSecret, enableLog, testServer);
	}

    /**
     * 获取第一次安装时间
     */
    private static long getFirstInstallTime() {
        // Stays -1 when the package lookup or the field read throws.
        long firstInstallTime = -1;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The field is read through reflection, so any lookup failure ends in the catch block
            // instead of propagating.
            Field field = PackageInfo.class.getField("firstInstallTime");
            firstInstallTime = field.getLong(packageInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return firstInstallTime;
    }

	/**
	 * 打开详情界面
	 */
	public static void openDetail() {
        // When the SDK is not ready, nothing opens and the caller gets no signal.
        if (luckyDogSdk.isReady()) {
            luckyDogSdk.openDetail();
        }

	}

	/**
	 * 打开礼品卡界面
	 */
	public static void openGiftCard() {
		if (luckyDogSdk.isReady()) {
			luckyDogSdk.openGiftCard();
		}

	}

	/**
	 * 打开提现界面
	 */
	public static void openCashOut() {
		if (luckyDogSdk.isReady()) {
			luckyDogSdk.openCashOut();
		}

	}

	/**
	 * 打开激励视频广告界面
	 * @param sceneID 广告场景id
	 * @return 是否可以打开
	 */
	public static boolean showSlot(int sceneID) {
		boolean canShowReward = false;
		// Cleared before the availability check, so a later didUserGetReward reflects only rewards
		// after this call; it is cleared even when no slot is shown.
		didUserGetRewardStatus = false;
		try {
			// Any exception here, including one from luckyDogSdk still being null, is caught and
			// makes the method return false.
			SlotPossibility slotPossibility = luckyDogSdk.getSlotPossibilitySync(sceneID);
			if (slotPossibility.isAvailable()) {
				Log.i(GG0LuckyDogSDK.TAG, "Slot(sceneID:" + sceneID + ") available is true");
				LuckyDogSdk.getInstance(context).showSlot(slotPossibility);
				canShowReward = true;
			} else {
				Log.i(GG0LuckyDogSDK.TAG, "Slot(sceneID:" + sceneID + ") available is False, Reason:" + slotPossibility.getMsg());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// True means the slot was handed to the SDK to show, not that a reward was earned; poll
		// didUserGetReward for that.
		return canShowReward;
	}

    /**
     * 返回用户是否获取奖励
     * @return 是否获取奖励
     */
	public static boolean didUserGetReward() {
		return didUserGetRewardStatus;
	}

	/**
	 * 判断SDK是否完成初始化
	 * @return 是否完成
	 */
	public static boolean isSDKReady()
	{
		// This is the only method here that tolerates init not having run.
		if (luckyDogSdk == null) {
			return false;
		}
		return luckyDogSdk.isReady();
	}

	/**
	 * 触发自定义事件
	 * @param sequence 事件标识（自定义）
	 * @param callbackGameObjectName 回调的unity物体名称
	 * @param callbackMethodName 回调的unity方法名称
	 */
	public static void launchEvent(int sequence, final String callbackGameObjectName, final String callbackMethodName) {
		luckyDogSdk.launchEvent(sequence, new CoreTask.OnTaskListener<CustomEventResult>() {
			@Override
			public void onStart() {
				Log.i(GG0LuckyDogSDK.TAG, "onStart");
			}

			@Override
			public void onPrepareResult(CustomEventResult result) {
				Log.i(GG0LuckyDogSDK.TAG, "onPrepareResult");
			}

			@Override
			public void onSuccess(CustomEventResult result) {
				Log.i(GG0LuckyDogSDK.TAG, "onSuccess");
				// Success is decided by exact message text; any other message in onSuccess sends
				// "0".
				if (result.getMsg().equals("Claim successfully")) {	//若领取成功
					String rewardStr = "1";	//1表示领取成功
					// Only the first award in the response is reported to Unity.
					WinAward winAward =  result.getResp().getAwards().get(0);	//获取第一个奖励
					rewardStr = rewardStr + ",";
					rewardStr = rewardStr + winAward.getType();	//第二个为奖励类型
					rewardStr = rewardStr + ",";
					// For example, an award whose type prints as 2 and content as 50 sends
					// "1,2,50".
					rewardStr = rewardStr + winAward.getContent();	//第三个为奖励值

					UnityPlayer.UnitySendMessage(callbackGameObjectName, callbackMethodName, rewardStr);	//发送信息到对应unity物体的对应方法上
				} else
				{
					UnityPlayer.UnitySendMessage(callbackGameObjectName, callbackMethodName, "0");	//作为判断奖励是否成功的依据
				}
			}

			@Override
			public void onFailure(@Nullable Throwable t) {
				Log.i(GG0LuckyDogSDK.TAG, "onFailure");
				// Failures and unmatched success messages both send "0", so Unity cannot tell them
				// apart.
				UnityPlayer.UnitySendMessage(callbackGameObjectName, callbackMethodName, "0");	//作为判断奖励是否成功的依据
			}

			@Override
			public void onDone() {
				Log.i(GG0LuckyDogSDK.TAG, "onDone");
			}
		});
	}

	/**
	 * 更新用户信息
	 * @param callbackGameObjectName 回调的unity物体名称
	 * @param callbackMethodName 回调的unity方法名称
	 */
	public static void UpdateUserInfo(final String callbackGameObjectName, final String callbackMethodName)
	{
		luckyDogSdk.getCredits(new Callback<UserInfoV2>() {
			@Override
			public void onCall(UserInfoV2 userInfoV2) {
				Log.i(GG0LuckyDogSDK.TAG, "UpdateUserInfo Finish.");
				// A null result leaves the earlier cached info in place, so the getters keep
				// returning older values.
				if (userInfoV2 != null)
				{
					CurrentUserInfo = userInfoV2;
					UnityPlayer.UnitySendMessage(callbackGameObjectName, callbackMethodName, "1");
				} else
				{
					UnityPlayer.UnitySendMessage(callbackGameObjectName, callbackMethodName, "0");	//作为判断更新是否成功的依据
				}
			}
		});
	}

	/**
	 * 获取用户现金
	 * @return 现金
	 */
	public static String GetCash()
	{
		if (CurrentUserInfo == null)
		{
			// "-1" means no user info has been cached yet; otherwise the SDK's cash string passes
			// through unchanged.
			return "-1";
		}
		return CurrentUserInfo.getCash();
	}

	/**
	 * 获取用户代币
	 * @return 代币
	 */
	public static int GetCoin()
	{
		if (CurrentUserInfo == null)
		{
			// Unlike the string getters, this getter uses the int -1 as its no-data sentinel.
			return -1;
		}
		return CurrentUserInfo.getPoint();
	}

	/**
	 * 获取用户currency flag
	 * @return 用户货币标识
	 */
	public static String GetCurrencyFlag()
	{
		if (CurrentUserInfo == null)
		{
			return "-1";
		}
		return CurrentUserInfo.getCurrency();
	}

	/**
	 * 获取用户国家
	 * @return 用户国家
	 */
	public static String getCountry(){
		if (CurrentUserInfo == null)
		{
			return "-1";
		}
		return CurrentUserInfo.getCountry();
	}

	/**
	 * 更新用户currency信息
	 * @param callbackGameObjectName 回调的unity物体名称
	 * @param callbackMethodName 回调的unity方法名称
	 */
	public static void updateCurrencyInfo(final String callbackGameObjectName, final String callbackMethodName)
	{
		luckyDogSdk.getCurrency(new Callback<Currency>() {
			@Override
			public void onCall(Currency currency) {
				Log.i(GG0LuckyDogSDK.TAG, "UpdateCurrencyInfo Finish.");
				// A null result keeps any previously cached currency info, and Unity is told "0".
				if (currency != null)
				{
					CurrentCurrencyInfo = currency;
					UnityPlayer.UnitySendMessage(callbackGameObjectName, callbackMethodName, "1");
				} else
				{
					UnityPlayer.UnitySendMessage(callbackGameObjectName, callbackMethodName, "0");	//作为判断更新是否成功的依据
				}
			}
		});
	}

	/**
	 * 获取美元兑换汇率
	 * @return 美元兑换汇率
	 */
	public static String getDollarCurrencyRate(){
		if (CurrentCurrencyInfo == null)
		{
			return "-1";
		}
		// Converted with String.valueOf so Unity always receives text, matching the "-1" sentinel
		// type.
		return String.valueOf(CurrentCurrencyInfo.getDollar_currency_rate());
	}

	/**
	 * 获取 scale
	 * @return scale
	 */
	public static String getScale(){
		if (CurrentCurrencyInfo == null)
		{
			return "-1";
		}
		return String.valueOf(CurrentCurrencyInfo.getScale());
	}

	/**
	 * 当前地区货币
	 * @return 当前地区货币
	 */
	public static String getLocalCurrency(){
		if (CurrentCurrencyInfo == null)
		{
			return "-1";
		}
		return String.valueOf(CurrentCurrencyInfo.getLocalCurrency());
	}

}
