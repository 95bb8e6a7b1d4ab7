/*
 * Process-wide holder of the SDK's config objects, which share one preferences file, one AES
 * encryptor and one hash signer. Each config comes from an instance cache whose init callback
 * gives it a sub-preference named by its prefix, attaches the encryptor and then calls its setup.
 * The encryption key and the signer salt both derive from the installation salt kept by
 * CtrlConfig. The constructor therefore creates the preferences and context before asking for that
 * config.
 */
package com.cs.bd.luckydog.core.helper.config;

import android.content.Context;

import com.cs.bd.luckydog.core.crypto.AESEncryptor;
import com.cs.bd.luckydog.core.crypto.KeyDerivator;
import com.cs.bd.luckydog.core.crypto.SymmetricEncryptor;
import com.cs.bd.luckydog.core.db.HashSigner;
import com.cs.bd.luckydog.core.db.VerifibleTable;
import com.cs.bd.luckydog.core.lib.EnvHelper;
import com.cs.bd.luckydog.core.util.BasePref;
import com.cs.bd.luckydog.core.util.Callback;
import com.cs.bd.luckydog.core.util.EncodeUtil;
import com.cs.bd.luckydog.core.util.InstanceCache;
import com.cs.bd.luckydog.core.util.SubPref;

public class Configs {
    /**
     * Used both as the derived key length and as the length of the installation salt.
     */
    public static final int KEY_LEN = 128;
    public static final String TAG = "Configs";
    private static final String PREF_NAME_FORMAT = "luckydog_sdk-%s-configs_v1";
    private static volatile Configs instance = null;
    /**
     * The callback reads the context, pref and mEncryptor fields, so it must not run before the
     * constructor has assigned the ones it needs.
     */
    private final InstanceCache<AbsConfig, Void> cache = new InstanceCache<AbsConfig, Void>()
            .setInitCallback(new Callback<AbsConfig>() {
                @Override
                public void onCall(AbsConfig absConfig) {
                    final SubPref subPref = pref.sub(absConfig.mPrefix);
                    subPref.setEncryptor(mEncryptor);
                    absConfig.setup(context, Configs.this, subPref);
                }
            });
    private final Context context;
    private final BasePref pref;
    private final SymmetricEncryptor mEncryptor;
    private VerifibleTable.ISigner mSigner;

    public static Configs getInstance(Context context) {
        // Double-checked locking on a volatile field builds at most one instance. The application
        // context is stored, so callers may pass any context.
        if (instance == null) {
            synchronized (Configs.class) {
                if (instance == null) {
                    instance = new Configs(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public VerifibleTable.ISigner getSigner() {
        return mSigner;
    }

    public SymmetricEncryptor getEncryptor() {
        return mEncryptor;
    }

    private Configs(Context context) {
        this.context = context.getApplicationContext();
        String integrationName = EnvHelper.getInstance().getIntegrationPrefix();
        String prefName = String.format(PREF_NAME_FORMAT, integrationName);
        pref = new BasePref(context, prefName, Context.MODE_PRIVATE);
        // This creates and sets up CtrlConfig through the cache. It runs before mEncryptor is
        // assigned, so that config's sub-preference got the still-unset field.
        byte[] salt = getCtrlConfig().getInstallationUUID();
        String word = integrationName + "Long may the sun shine!";
        byte[] key = new KeyDerivator.Builder(word, KEY_LEN).setSecureSalt(salt).build().deriveKey();
        mEncryptor = new AESEncryptor.Builder().setKey(key).build();
        // This attaches the encryptor to CtrlConfig's sub-preference now that it exists. Configs
        // created later receive it through the cache callback.
        getCtrlConfig().mPref.setEncryptor(mEncryptor);
        // The signer salt combines the same word with the hex form of the installation salt, so it
        // stays the same as long as that salt does.
        String saltStr = word + EncodeUtil.encodeHex(salt);
        mSigner = new HashSigner(saltStr);
    }

    public AbConfig getAbConfig() {
        return (AbConfig) cache.get(AbConfig.class);
    }

    public CtrlConfig getCtrlConfig() {
        return (CtrlConfig) cache.get(CtrlConfig.class);
    }

    public EarnConfig getEarnConfig() {
        return (EarnConfig) cache.get(EarnConfig.class);
    }
}
