package com.cs.bd.luckydog.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.cs.bd.luckydog.core.crypto.SymmetricEncryptor;

import java.util.Set;

/**
 * SharedPreferences wrapper. Every key passes through getKey(), and a pref and the SubPrefs made
 * from it write through one shared editor, so a commit on any of them saves all pending puts.
 */
public class BasePref {

    public static final String TAG = "BasePref";

    private final SharedPreferences mPref;

    private final SharedPreferences.Editor mEditor;

    private volatile SymmetricEncryptor mEncryptor;

    private final EncryptPref mEncryptPref = new EncryptPref();

    public BasePref(Context context, String name, int mode) {
        this(context.getSharedPreferences(name, mode), null);
    }

    BasePref(SharedPreferences pref, @Nullable SharedPreferences.Editor editor) {
        mPref = pref;
        mEditor = editor != null ? editor : pref.edit();
    }

    protected String getKey(String key) {
        return key;
    }

    public SubPref sub(String prefix) {
        return new SubPref(mPref, mEditor, prefix);
    }

    /**
     * The encryptor of getEncryptPref(). While it is null, values are stored as plain text.
     */
    public void setEncryptor(@Nullable SymmetricEncryptor encryptor) {
        mEncryptor = encryptor;
    }

    public String getString(String key, String def) {
        return mPref.getString(getKey(key), def);
    }

    public long getLong(String key, long def) {
        return mPref.getLong(getKey(key), def);
    }

    public int getInt(String key, int def) {
        return mPref.getInt(getKey(key), def);
    }

    public boolean getBoolean(String key, boolean def) {
        return mPref.getBoolean(getKey(key), def);
    }

    public Set<String> getStringSet(String key, Set<String> def) {
        return mPref.getStringSet(getKey(key), def);
    }

    public BasePref putString(String key, String value) {
        mEditor.putString(getKey(key), value);
        return this;
    }

    public BasePref putLong(String key, long value) {
        mEditor.putLong(getKey(key), value);
        return this;
    }

    public BasePref putInt(String key, int value) {
        mEditor.putInt(getKey(key), value);
        return this;
    }

    public BasePref putBoolean(String key, boolean value) {
        mEditor.putBoolean(getKey(key), value);
        return this;
    }

    public BasePref putStringSet(String key, Set<String> value) {
        mEditor.putStringSet(getKey(key), value);
        return this;
    }

    /**
     * Saves asynchronously; reads see the values at once.
     */
    public boolean commit() {
        return commit(false);
    }

    /**
     * @param sync true writes to disk now and returns whether that succeeded; false applies
     *             asynchronously and returns true
     */
    public boolean commit(boolean sync) {
        if (sync) {
            return mEditor.commit();
        }
        mEditor.apply();
        return true;
    }

    public EncryptPref getEncryptPref() {
        return mEncryptPref;
    }

    /**
     * Values of this pref stored encrypted (Base64 of the cipher text) under the same keys.
     */
    public class EncryptPref {

        @Nullable
        public String getDecryptedString(String key, @Nullable String def) {
            String raw = getString(key, null);
            if (raw == null) {
                return def;
            }
            SymmetricEncryptor encryptor = mEncryptor;
            String value = encryptor != null ? encryptor.decryptBase64(raw) : raw;
            return value != null ? value : def;
        }

        public boolean getDecryptedBoolean(String key, boolean def) {
            String value = getDecryptedString(key, null);
            return value != null ? Boolean.parseBoolean(value) : def;
        }

        public BasePref putEncryptedString(String key, @Nullable String value) {
            SymmetricEncryptor encryptor = mEncryptor;
            return putString(key, encryptor != null && value != null ? encryptor.encryptBase64(value) : value);
        }

        public BasePref putEncryptedBoolean(String key, boolean value) {
            return putEncryptedString(key, String.valueOf(value));
        }
    }
}
