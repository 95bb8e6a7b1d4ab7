/*
 * Keeps one text cache file per config under the app cache directory and records when it was last
 * written in the config's preferences. setup must run before the other methods, because it builds
 * the file paths that the checks, loads and saves use. The synchronous save and load are
 * synchronized on the instance. The async variants run them on a shared executor and report back
 * through a main-thread callback.
 */
package com.cs.bd.luckydog.core.helper.config;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.cs.bd.commerce.util.io.FileUtil;
import com.cs.bd.commerce.util.io.StringUtils;
import com.cs.bd.commerce.util.thread.CustomThreadExecutorProxy;
import com.cs.bd.luckydog.core.lib.EnvHelper;
import com.cs.bd.luckydog.core.util.BasePref;
import com.cs.bd.luckydog.core.util.LogUtils;
import com.cs.bd.luckydog.core.util.MainThreadCallback;
import com.cs.bd.luckydog.core.util.SimpleCallback;
import com.cs.bd.luckydog.core.util.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * 针对缓存逻辑而设计的配置
 */
public class CacheConfig extends AbsConfig {
    private static final long CACHE_AVAILABLE_TIME = TimeUnit.HOURS.toMillis(8); // 缓存8小时内有效
    /**
     * The integration prefix is part of the directory name, so different integrations write to
     * separate cache trees.
     */
    private static final String CACHE_DIR = "lucky_dog_sdk-" + EnvHelper.getInstance().getIntegrationPrefix() + "-_caches_v1";
    private static final String DEF_CACHE_FILE = "cache";
    private static final String KEY_CACHED_TIME = "cached_time";
    private final String mTag;
    private final String mCacheDirPath;
    private final String mCacheFileName;
    private File mCacheDir;
    private File mCacheFile;

    public CacheConfig(String prefix, String cacheDirSuffix) {
        this(prefix, cacheDirSuffix, DEF_CACHE_FILE);
    }

    /**
     * cacheDirSuffix becomes a subdirectory below CACHE_DIR, and prefix goes to the base config
     * and into the log tag.
     */
    public CacheConfig(String prefix, String cacheDirSuffix, String cacheFileName) {
        super(prefix);
        mCacheDirPath = cacheDirSuffix;
        mCacheFileName = cacheFileName;
        mTag = "CacheConfig_" + prefix;
    }


    @Override
    public void setup(Context context, Configs rootConfigs, BasePref pref) {
        super.setup(context, rootConfigs, pref);
        // Paths are resolved only here, so mCacheDir and mCacheFile stay null until setup has run.
        mCacheDir = new File(context.getCacheDir(), CACHE_DIR + File.separator + mCacheDirPath);
        mCacheFile = new File(mCacheDir, mCacheFileName);
    }

    /**
     * 今天/最近8小时内是否有新的数据缓存
     */
    public boolean hasTodayRecentCache() {
        long curTime = System.currentTimeMillis();
        long cachedTime = getCachedTime();
        // Both conditions must hold. For example, a cache written at 09:00 and checked at 16:00 is
        // 7h old and on the same day, so it is fresh. One written at 20:00 and checked at 02:00
        // the next day is only 6h old, but it is on a different day, so it is stale. With no write
        // recorded the time is -1, so the difference exceeds 8h.
        return curTime - cachedTime <= CACHE_AVAILABLE_TIME
                && !TimeUtils.isDifferentDay(curTime, cachedTime);
    }

    /**
     * 是否有数据缓存
     */
    public boolean hasCache() {
        // The timestamp must be positive and the file must exist. After clearCache stores -1, this
        // returns false even though the file is still on disk.
        return getCachedTime() > 0 && mCacheFile.isFile();
    }

    protected long getCachedTime() {
        return mPref.getLong(KEY_CACHED_TIME, -1);
    }

    public void clearCache() {
        // Only the timestamp is reset and the file is left in place. This alone makes hasCache and
        // hasTodayRecentCache report no cache.
        mPref.putLong(KEY_CACHED_TIME, -1).commit();
    }

    public void saveCache(@Nullable final String content, @Nullable final MainThreadCallback<Throwable> callback) {
        CustomThreadExecutorProxy.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    saveCacheSync(content);
                    // On success the callback gets no error argument. An IOException is logged and
                    // passed to it instead.
                    SimpleCallback.call(callback);
                } catch (IOException e) {
                    LogUtils.d(mTag, "run: 异步保存缓存时抛出异常", e);
                    SimpleCallback.call(callback, e);
                }
            }
        });
    }

    @WorkerThread
    public synchronized void saveCacheSync(@Nullable String content) throws IOException {
        if (content == null) content = "";
        // Null and empty content both reach the file writer as null bytes.
        byte[] bytes = !TextUtils.isEmpty(content) ? StringUtils.stringToByteArray(content)
                : null;
        FileUtil.saveByteToSDFile(bytes, mCacheFile.getAbsolutePath());
        // The timestamp is written only after the file write returns, so a write that throws keeps
        // the previous timestamp.
        mPref.putLong(KEY_CACHED_TIME, System.currentTimeMillis()).commit();
    }

    public void loadCache(final MainThreadCallback<String> callback) {
        // The check runs on the calling thread. With no cache, the callback is invoked right away
        // without a result and nothing is queued.
        if (hasCache()) {
            CustomThreadExecutorProxy.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    String result;
                    try {
                        result = loadCacheSync();
                    } catch (Throwable e) {
                        result = null;
                        LogUtils.d(mTag, "run: 读取缓存时抛出异常");
                    }
                    SimpleCallback.call(callback, result);
                }
            });
        } else {
            SimpleCallback.call(callback);
        }
    }

    @Nullable
    @WorkerThread
    public synchronized String loadCacheSync() throws IOException {
        String content = null;
        // A missing or zero-length file yields null rather than an empty string.
        if (mCacheFile.isFile() && mCacheFile.length() > 0) {
            content = FileUtil.readFileToString(mCacheFile.getAbsolutePath());
        }
        return content;
    }
}
