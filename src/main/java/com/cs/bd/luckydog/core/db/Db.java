/*
 * Process-wide database for the lucky dog SDK, built on BaseDb. It declares one schema version,
 * which creates the credit and lottery record tables. Writes go through signing DAOs, so stored
 * VerifibleTable rows carry a signature made with the signer from Configs.
 */
package com.cs.bd.luckydog.core.db;

import android.content.Context;

import com.cs.bd.luckydog.core.db.dao.SaveVerifibleDao;
import com.cs.bd.luckydog.core.db.dao.UpdateVerifibleDao;
import com.cs.bd.luckydog.core.helper.config.Configs;
import com.cs.bd.luckydog.core.lib.EnvHelper;

import core.xmate.db.AutoDb;
import core.xmate.db.DbException;
import core.xmate.db.DbManager;

import java.util.ArrayList;
import java.util.List;

public class Db extends BaseDb{

    /**
     * The integration prefix is part of the file name, so each integration environment gets a
     * separate database file.
     */
    private static final String DB_NAME = "lucky_dog_sdk-" + EnvHelper.getInstance().getIntegrationPrefix() + ".db";

    /**
     * Version steps applied by AutoDb. Adding a schema change means appending a new IVersion class
     * after Version_1.
     */
    private static final List<Class<? extends AutoDb.IVersion>> DB_VERSIONS = new ArrayList<>();

    static {
        DB_VERSIONS.add(Version_1.class);
    }

    public static class Version_1 implements AutoDb.IVersion{

        @Override
        public void onUpgrade(DbManager db) throws DbException {
            // createTableIfNotExist keeps this step harmless when the tables already exist.
            db.createTableIfNotExist(CreditRecordV1.class);
            db.createTableIfNotExist(LotteryRecordV1.class);
        }
    }

    /**
     * volatile is required for the double-checked locking in getInstance to publish a fully built
     * Db.
     */
    private volatile static Db instance = null;

    public static Db getInstance(Context context) {
        if (instance == null) {
            synchronized (Db.class) {
                if (instance == null) {
                    // Uses the application context so the singleton never holds on to an Activity.
                    instance = new Db(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private final Context context;
    /**
     * Signer shared by every save, saveOrUpdate and update issued through this instance.
     */
    private final VerifibleTable.ISigner mSigner;


    private Db(Context context) {
        super(context, DB_NAME, DB_VERSIONS);
        this.context =  context.getApplicationContext();
        mSigner = Configs.getInstance(context).getSigner();
    }

    @Override
    public DaoTask<Void> save(Object data) {
        // The false flag picks plain save inside SaveVerifibleDao; saveOrUpdate passes true.
        return access(new SaveVerifibleDao(mSigner, data, false));
    }

    @Override
    public DaoTask<Void> saveOrUpdate(Object data) {
        return access(new SaveVerifibleDao(mSigner, data, true));
    }

    public DaoTask<Void> update(Object data) {
        // Update has no BaseDb counterpart. It goes through UpdateVerifibleDao with the same
        // signer.
        return access(new UpdateVerifibleDao(mSigner, data));
    }

}
