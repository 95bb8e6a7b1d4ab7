/*
 * Forwards the host app's lucky-dog calls to LuckyDogService, which runs as a bound service.
 * One-way commands (prepare, showSlot, the open* screens, setFromInfoFlow) go through
 * prepareService, which binds if needed and then sends the command. Queries read JSON from the
 * InterBinder that conn stores in mBinder and parse it into beans, falling back to a default or
 * error instance. Each query has an async form that wraps the sync one in a Task. setup should run
 * first, because commands sent without params reuse the ones it gave to EnvHelper.
 */
package com.cs.bd.luckydog.core;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cs.bd.commerce.util.DrawUtils;
import com.cs.bd.luckydog.core.activity.slot.strategy.SlotViewStrategies;
import com.cs.bd.luckydog.core.helper.ActivityLifeReceiver;
import com.cs.bd.luckydog.core.helper.event.CustomEventResult;
import com.cs.bd.luckydog.core.http.bean.Currency;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;
import com.cs.bd.luckydog.core.lib.EnvHelper;
import com.cs.bd.luckydog.core.service.InterBinder;
import com.cs.bd.luckydog.core.service.LuckyDogService;
import com.cs.bd.luckydog.core.util.ActivityListenerImpl;
import com.cs.bd.luckydog.core.util.Callback;
import com.cs.bd.luckydog.core.util.ContextUtil;
import com.cs.bd.luckydog.core.util.LogUtils;
import com.cs.bd.luckydog.core.util.SimpleCallback;
import com.cs.bd.luckydog.core.util.Utils;
import com.cs.bd.luckydog.core.util.task.CoreTask;
import com.cs.bd.luckydog.core.util.task.OnTaskListenerImpl;
import com.cs.bd.luckydog.core.util.task.Task;

public class LuckyDogSdk implements ILuckyDogSdk {

	public static final String TAG = "LuckyDogSdk";

	/**
	 * Written only by conn's callbacks, so it stays null from the first bind until the service
	 * connects and again after a disconnect. Readers copy it into a local once so a disconnect
	 * cannot null it between the check and the call.
	 */
	private volatile InterBinder mBinder;
	private volatile ActivityListenerImpl mActivityListener;

	/**
	 * Shared by every bindService call, so one connection object backs both the binder field and
	 * its reset on disconnect.
	 */
	private final ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
			LogUtils.d(TAG, "onServiceConnected: ");
			mBinder = InterBinder.Stub.asInterface(iBinder);
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			LogUtils.d(TAG, "onServiceDisconnected: ");
			mBinder = null;
		}
	};
	/**
	 * Application taken from the host context and used for binding, EnvHelper setup and activity
	 * registration. mContext is the caller's own application context, used for intents and the
	 * package and process names.
	 */
	final Application mApp;

	final Context mContext;

	private static volatile LuckyDogSdk instance = null;

	/** 获取该类实例 */
	public static LuckyDogSdk getInstance(Context context) {
		// Double-checked locking on the volatile instance builds the singleton once across
		// threads; the first caller's context fixes both stored contexts.
		if (instance == null) {
			synchronized (LuckyDogSdk.class) {
				if (instance == null) {
					// The host context's application context must be an Application; if the host
					// lookup gives null or something else, this throws IllegalStateException and
					// no instance is stored.
					Context ctx = context.getApplicationContext();
					ctx = ContextUtil.getHostContext(ctx);
					if (ctx != null) {
						ctx = ctx.getApplicationContext();
					}
					Application app = ctx instanceof Application ? (Application) ctx : null;
					if (app == null) {
						throw new IllegalStateException("Unable to get Application from " + context.getApplicationContext());
					}
					instance = new LuckyDogSdk(app, context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	private LuckyDogSdk(Application app, Context context) {
		mApp = app;
		mContext = context;
		DrawUtils.resetDensity(context);
	}

	/**
	 * Falls back to EnvHelper's stored params when none are given. Binding is tried only while no
	 * binder is held, and binding is asynchronous, so calls made before onServiceConnected each
	 * bind again. A bind failure is only logged, and the command is sent either way.
	 */
	private void prepareService(int cmd, @Nullable Params params, @Nullable SlotPossibility slotPossibility) {
		if (params == null) {
			params = EnvHelper.getInstance().getParams();
		}
		if (mBinder == null) {
			final Intent i = LuckyDogService.newIntent(mContext, cmd, params, null);
			try {
				mApp.bindService(i, conn, Context.BIND_AUTO_CREATE);
			} catch (Throwable e) {
				e.printStackTrace();
				LogUtils.d(TAG, "prepareService: ", e);
			}
		}
		LuckyDogService.send(mContext, cmd, params, slotPossibility);
	}

	/**
	 * Same flow as the three-argument form but passes isFromInfoFlow on to send; only
	 * setFromInfoFlow uses it.
	 */
	private void prepareService(int cmd, @Nullable Params params, @Nullable SlotPossibility slotPossibility, boolean isFromInfoFlow) {
		if (params == null) {
			params = EnvHelper.getInstance().getParams();
		}
		if (mBinder == null) {
			final Intent i = LuckyDogService.newIntent(mContext, cmd, params, null);
			try {
				mApp.bindService(i, conn, Context.BIND_AUTO_CREATE);
			} catch (Throwable e) {
				e.printStackTrace();
				LogUtils.d(TAG, "prepareService: ", e);
			}
		}
		LuckyDogService.send(mContext, cmd, params, slotPossibility, isFromInfoFlow);
	}

	@Override
	public synchronized void setup(@NonNull Params params) {
		LogUtils.setEnable(params.isLogEnable());

		LogUtils.d(TAG, "setup: 初始化参数：", params);
		EnvHelper.getInstance().setup(mApp, mContext, params);
		prepareService(LuckyDogService.Cmd.PREPARE, params, null);

		final String curProcessName = Utils.getCurrentProcessName(mContext);
		final String appPkg = mContext.getPackageName();
		// Registers once, and only in the process whose name equals the package name; other
		// processes of the app skip the listener.
		if (mActivityListener == null && appPkg != null && appPkg.equals(curProcessName)) {
			LogUtils.d(TAG, "setup: 主进程注册Activity监听");
			mActivityListener = ActivityLifeReceiver.inject(mApp, true);
		}
	}

	@Override
	public boolean isSetup() {
		InterBinder binder = mBinder;
		boolean setup = false;
		if (binder != null) {
			try {
				setup = binder.isSetup();
			} catch (Throwable e) {
				LogUtils.d(TAG, "isSetup: ", e);
			}
		}
		if (!setup) {
			// 如果情况未知就执行一次Setup
			prepare();
		}
		return setup;
	}

	@Override
	public boolean isReady() {
		// The binder is captured before isSetup runs, so true needs both a positive isSetup and
		// that captured binder; any remote exception gives false.
		InterBinder binder = mBinder;
		boolean ready = false;
		try {
			if (isSetup() && binder != null) {
				ready = binder.isReady();
			}
		} catch (Throwable e) {
			LogUtils.d(TAG, "isReady: ", e);
		}
		return ready;
	}

	@Override
	public void prepare() {
		prepareService(LuckyDogService.Cmd.PREPARE, null, null);
	}

	@Override
	public void showSlot(SlotPossibility slotPossibility) {
		prepareService(LuckyDogService.Cmd.SHOW_SLOT, null, slotPossibility);
	}

	@Override
	public void openDetail() {
		prepareService(LuckyDogService.Cmd.OPEN_DETAIL, null, null);
	}

	@Override
	public void openCashOut() {
		prepareService(LuckyDogService.Cmd.OPEN_CASH_OUT, null, null);
	}

	@Override
	public void openGiftCard() {
		prepareService(LuckyDogService.Cmd.OPEN_GIFT_CARD, null, null);
	}

	@NonNull
	@Override
	public UserInfoV2 getCreditsSync() throws Exception {
		InterBinder binder = mBinder;
		String json = null;
		if (binder != null) {
			try {
				json = binder.getCreditsSync();
			} catch (Throwable e) {
				LogUtils.d(TAG, "getCreditsSync: ", e);
				throw e;
			}
		}
		UserInfoV2 result = UserInfoV2.from(json);
		return result != null ? result : new UserInfoV2();
	}

	/**
	 * Adapts the listener form to a Callback. Success passes the data on, and failure calls the
	 * callback with no data.
	 */
	public void getCredits(Callback<UserInfoV2> callback) {
		getCredits(new OnTaskListenerImpl<UserInfoV2>() {
			@Override
			public void onFailure(Throwable cause) {
				super.onFailure(cause);
				SimpleCallback.call(callback);
			}

			@Override
			public void onSuccess(UserInfoV2 data) {
				super.onSuccess(data);
				SimpleCallback.call(callback, data);
			}
		});
	}

	public void getCredits(CoreTask.OnTaskListener<UserInfoV2> callback) {
		new Task<Void, UserInfoV2>() {
			@Override
			public UserInfoV2 exec(Void aVoid) throws Exception {
				return getCreditsSync();
			}
		}.task().addListener(callback).exec();
	}

	@NonNull
	@Override
	public SlotPossibility getSlotPossibilitySync(int scene) {
		InterBinder binder = mBinder;
		String json = null;
		if (binder != null) {
			try {
				json = binder.getSlotPossibilitySync(scene);
			} catch (Throwable e) {
				LogUtils.d(TAG, "getSlotPossibilitySync: ", e);
				return new SlotPossibility(scene, SlotViewStrategies.DISABLE, SlotPossibility.Msg.ERR_AIDL);
			}
		}
		SlotPossibility result;
		if (json == null) {
			result = new SlotPossibility(scene, SlotViewStrategies.DISABLE, SlotPossibility.Msg.NOT_SETUP);
		} else {
			result = SlotPossibility.from(json);
			if (result == null) {
				result = new SlotPossibility(scene, SlotViewStrategies.DISABLE, SlotPossibility.Msg.ERR_SERIALIZE);
			}
		}
		return result;
	}

	@Override
	public void getSlotPossibility(final int scene, CoreTask.OnTaskListener<SlotPossibility> listener) {
		new Task<Void, SlotPossibility>() {
			@Override
			public SlotPossibility exec(Void aVoid) throws Exception {
				return getSlotPossibilitySync(scene);
			}
		}.task().addListener(listener).exec();
	}

	@Override
	public CustomEventResult launchEventSync(int eventKey) {
		InterBinder binder = mBinder;
		String json = null;
		if (binder != null) {
			try {
				json = binder.launchEventSync(eventKey);
			} catch (Throwable e) {
				LogUtils.d(TAG, "launchEvent: ", e);
				return new CustomEventResult(eventKey, CustomEventResult.Msg.ERR_AIDL, null);
			}
		}
		CustomEventResult result;
		if (json == null) {
			result = new CustomEventResult(eventKey, CustomEventResult.Msg.NOT_SETUP, null);
		} else {
			result = CustomEventResult.from(json);
			if (result == null) {
				result = new CustomEventResult(eventKey, CustomEventResult.Msg.ERR_SERIALIZE, null);
			}
		}
		return result;
	}

	@Override
	public void launchEvent(final int eventKey, CoreTask.OnTaskListener<CustomEventResult> callback) {
		new Task<Void, CustomEventResult>() {
			@Override
			public CustomEventResult exec(Void aVoid) throws Exception {
				return launchEventSync(eventKey);
			}
		}.task().addListener(callback).exec();
	}

	@Override
	public void setFromInfoFlow(boolean isFromInfoFlow) {
		prepareService(LuckyDogService.Cmd.SET_FROM_INFO_FLOW, null, null, isFromInfoFlow);
	}

	/** 获取汇率 */
	public void getCurrency(Callback<Currency> callback) {
		getCurrency(new OnTaskListenerImpl<Currency>() {
			@Override
			public void onFailure(Throwable cause) {
				super.onFailure(cause);
				LogUtils.d(TAG, "获取汇率失败: ", cause);
				SimpleCallback.call(callback);
			}

			@Override
			public void onSuccess(Currency data) {
				super.onSuccess(data);
				LogUtils.d(TAG, "成功获取汇率");
				SimpleCallback.call(callback, data);
			}
		});
	}

	public void getCurrency(CoreTask.OnTaskListener<Currency> callback) {
		new Task<Void, Currency>() {
			@Override
			public Currency exec(Void aVoid) throws Exception {
				return getCurrencySync();
			}
		}.task().addListener(callback).exec();
	}

	/**
	 * 同步获取汇率
	 *
	 * @return 解析得到的Currency实例，解析失败时返回默认实例
	 */
	@NonNull
	@Override
	public Currency getCurrencySync() throws Exception {
		// A remote exception is logged and rethrown; a missing binder leaves json null for
		// Currency.from.
		InterBinder binder = mBinder;
		String json = null;
		if (binder != null) {
			try {
				json = binder.getCurrencySync();
			} catch (Throwable e) {
				LogUtils.d(TAG, "getCurrencySync: ", e);
				throw e;
			}
		}
		Currency result = Currency.from(json);
		return result != null ? result : new Currency();
	}

}
