/*
 * Caches one instance per key, where the key comes from a class and an optional params object. A
 * missing instance is built through the constructor callback, or by reflection when that callback
 * yields null. The init callback then runs on it, and only then is it stored. With needSync on, a
 * ConcurrentHashMap plus a second lookup under the map's lock lets each key be created once even
 * when several threads ask at the same time. With needSync off, a plain ArrayMap is used with no
 * locking. The setters return this, so they can be chained while setting up the cache before the
 * first get.
 */
package com.cs.bd.luckydog.core.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InstanceCache<Type, Params> {
    public static final String TAG = "InstanceCache";
    /**
     * Chooses both the map type and whether creation and forEach run under the map's lock.
     */
    private final boolean needSync;
    private final Map<String, Type> map;
    private ParamsResultCallback<Class<? extends Type>, Params, Type> constructor;
    private ParamsCallback<Type, Params> initCallback;

    public InstanceCache() {
        this(true);
    }

    public InstanceCache(boolean needSync) {
        this.needSync = needSync;
        // ArrayMap has no locking of its own, so the false form relies on the caller keeping all
        // access on one thread.
        this.map = needSync ? new ConcurrentHashMap<String, Type>() : new ArrayMap<String, Type>();
    }

    public Type get(Class<? extends Type> clz) {
        // Same as passing null params, so the key becomes "<canonical name>_".
        return get(clz, null);
    }

    @NonNull
    public Type get(final Class<? extends Type> clz, @Nullable Params params) {
        // Every failure from the constructor callback, reflection or the init callback is rethrown
        // as an unchecked IllegalStateException with the original as its cause.
        try {
            return doGet(clz, params);
        } catch (Throwable t) {
            throw new IllegalStateException(t);
        }
    }

    /**
     * Key is canonical name, "_", then the params' simple class name, "_" and params.toString().
     * For example, class com.a.Foo with Integer 5 gives "com.a.Foo_Integer_5", and with null
     * params gives "com.a.Foo_". A null class uses "instance". Params with the same class and
     * toString share one cached instance.
     */
    private String calcKey(final Class<? extends Type> clz, @Nullable Params params) {
        String clzName = clz != null ? clz.getCanonicalName() : "instance";
        return clzName + "_" + (params != null ? params.getClass().getSimpleName() + "_" + params : "");
    }

    @NonNull
    private Type doGet(final Class<? extends Type> clz, @Nullable Params params) throws Throwable {
        final String key = calcKey(clz, params);
        // Lock-free first lookup, so hits on existing entries never wait on the lock.
        Type instance = map.get(key);

        if (instance == null) {
            if (needSync) {
                synchronized (map) {
                    // Looked up again under the lock because another thread may have created and
                    // stored the instance between the first check and taking the lock.
                    instance = map.get(key);

                    if (instance == null) {
                        instance = createAndCache(clz, params, key);
                    }
                }

            } else {
                instance = createAndCache(clz, params, key);
            }
        }

        return instance;
    }

    private Type createAndCache(Class<? extends Type> clz, @Nullable Params params, String key) throws Throwable {
        // Each callback field is read once into a local, so the same callback is used for both the
        // call and any null handling inside it.
        final ParamsResultCallback<Class<? extends Type>, Params, Type> constructor = this.constructor;
        Type instance = SimpleParamsResultCallback.call(constructor, clz, params);

        // Falls back to the class's no-arg constructor. A null class or one without an accessible
        // no-arg constructor throws here, and get wraps that.
        if (instance == null) {
            instance = clz.newInstance();
        }

        final ParamsCallback<Type, Params> initCallback = this.initCallback;
        // Init runs before the put, so other threads only find the instance in the map after init
        // has finished.
        SimpleParamsCallback.call(initCallback, instance, params);

        map.put(key, instance);
        return instance;
    }

    public void forEach(@Nullable final Callback<Type> callback) {
        // A null callback or an empty map does nothing.
        if (callback == null || map.isEmpty()) {
            return;
        }

        if (needSync) {
            // The whole iteration holds the map lock, so no new instance can be created while the
            // callback runs over the entries.
            synchronized (map) {
                for (Type instance : map.values()) {
                    callback.onCall(instance);
                }
            }

        } else {
            for (Type instance : map.values()) {
                callback.onCall(instance);
            }
        }
    }

    public InstanceCache<Type, Params> setConstructor(final ResultCallback<Class<? extends Type>, Type> constructor) {
        // Wraps a params-less constructor so that params are ignored. Null clears the constructor,
        // leaving reflection as the only way to build.
        this.constructor = constructor != null ? new ParamsResultCallback<Class<? extends Type>, Params, Type>() {
            @Override
            public Type onCall(final Class<? extends Type> typeClass, final Params params) {
                return constructor.onCall(typeClass);
            }
        } : null;

        return this;
    }

    public InstanceCache<Type, Params> setConstructor(final ParamsResultCallback<Class<? extends Type>, Params, Type> constructor) {
        this.constructor = constructor;
        return this;
    }

    /**
     * Replaces any earlier init callback. Null means instances are stored without an init step.
     */
    public InstanceCache<Type, Params> setInitCallback(final ParamsCallback<Type, Params> initCallback) {
        this.initCallback = initCallback;

        return this;
    }

    public InstanceCache<Type, Params> setInitCallback(final Callback<Type> initCallback) {
        // Adapts a one-argument callback and drops the params. Null clears the init step.
        this.initCallback = initCallback != null ? new ParamsCallback<Type, Params>() {

            @Override
            public void onCall(final Type type, final Params params) {
                SimpleCallback.call(initCallback, type);
            }
        } : null;

        return this;
    }

}
