/*
 * Turns each common database operation into a deferred DaoTask, so nothing touches the database
 * until the task runs. Each factory method captures its arguments in an anonymous DaoTask. That
 * task's exec asks the database handle returned by get() to do the work and returns the result, or
 * null for Void operations. Subclasses can override individual factories, such as save, and keep
 * the same task shape.
 */
package com.cs.bd.luckydog.core.db;

import android.content.Context;

import com.cs.bd.luckydog.core.util.task.Task;

import core.xmate.db.AutoDb;
import core.xmate.db.sqlite.SqlInfo;
import core.xmate.db.table.DbModel;

import java.io.File;
import java.util.List;

public abstract class BaseDb extends AutoDb {

    public BaseDb(Context context, String dbName, List<Class<? extends IVersion>> versions) {
        super(context, dbName, versions);
    }

    public BaseDb(Context context, File targetDir, String dbName, List<Class<? extends IVersion>> versions) {
        super(context, targetDir, dbName, versions);
    }

    /**
     * General escape hatch: any IDao receives the live handle from get() when the task runs. Db's
     * signed save, saveOrUpdate and update are built on this.
     */
    public <T> DaoTask<T> access(final IDao<T> dao) {
        return new DaoTask<T>() {

            @Override
            public T exec(Void aVoid) throws Exception {
                return dao.access(BaseDb.this.get());
            }
        };
    }

    /**
     * Returns the number of rows in the table mapped by the given class. The query runs only when
     * the returned task executes.
     */
    public DaoTask<Long> count(final Class table) {
        return new DaoTask<Long>() {

            @Override
            public Long exec(Void aVoid) throws Exception {
                return BaseDb.this.get().selector(table).count();
            }
        };
    }

    /**
     * Removes every row of the mapped table but leaves the table itself. The Void result is always
     * null.
     */
    public DaoTask<Void> deleteAll(final Class table) {
        return new DaoTask<Void>() {

            @Override
            public Void exec(Void aVoid) throws Exception {
                BaseDb.this.get().delete(table);
                return null;
            }
        };
    }

    /**
     * Looks up a single row by primary key. The row is read when the task runs, not when this
     * method is called.
     */
    public <T> DaoTask<T> findById(final Class<T> table, final Object id) {
        return new DaoTask<T>() {

            @Override
            public T exec(Void aVoid) throws Exception {
                return BaseDb.this.get().findById(table, id);
            }
        };
    }

    /**
     * Builds an equality filter "fieldName = foreignId" on one column and returns every matching
     * row.
     */
    public <T> DaoTask<List<T>> findBy(final Class<T> table, final String fieldName, final Object foreignId) {
        return new DaoTask<List<T>>() {

            @Override
            public List<T> exec(Void aVoid) throws Exception {
                return BaseDb.this.get().selector(table).where(fieldName, "=", foreignId).findAll();
            }
        };
    }

    public <T> DaoTask<List<T>> findAll(final Class<T> table) {
        return new DaoTask<List<T>>() {

            @Override
            public List<T> exec(Void aVoid) throws Exception {
                return BaseDb.this.get().findAll(table);
            }
        };
    }

    /**
     * Runs caller-built SQL and returns untyped DbModel rows, for queries that do not map onto a
     * table class.
     */
    public DaoTask<List<DbModel>> findDbModelAll(final SqlInfo sqlInfo) {
        return new DaoTask<List<DbModel>>() {

            @Override
            public List<DbModel> exec(Void aVoid) throws Exception {
                return BaseDb.this.get().findDbModelAll(sqlInfo);
            }
        };
    }

    /**
     * Same as findDbModelAll, but returns only the first row of the result.
     */
    public DaoTask<DbModel> findDbModelFirst(final SqlInfo sqlInfo) {
        return new DaoTask<DbModel>() {

            @Override
            public DbModel exec(Void aVoid) throws Exception {
                return BaseDb.this.get().findDbModelFirst(sqlInfo);
            }
        };
    }

    /**
     * Maps the rows of an arbitrary SQL query onto the given model class.
     */
    public <T> DaoTask<List<T>> findModelAll(final Class<T> model, final SqlInfo sqlInfo) {
        return new DaoTask<List<T>>() {

            @Override
            public List<T> exec(Void aVoid) throws Exception {
                return BaseDb.this.get().findModelAll(model, sqlInfo);
            }
        };
    }

    public <T> DaoTask<T> findModelFirst(final Class<T> model, final SqlInfo sqlInfo) {
        return new DaoTask<T>() {

            @Override
            public T exec(Void aVoid) throws Exception {
                return BaseDb.this.get().findModelFirst(model, sqlInfo);
            }
        };
    }

    /**
     * For SQL statements that return no rows, such as updates or deletes. Any DbException reaches
     * the task's runner.
     */
    public DaoTask<Void> execNonQuery(final SqlInfo sqlInfo) {
        return new DaoTask<Void>() {

            @Override
            public Void exec(Void aVoid) throws Exception {
                BaseDb.this.get().execNonQuery(sqlInfo);
                return null;
            }
        };
    }

    /**
     * Plain insert with no signing. Db overrides this to sign VerifibleTable data first.
     */
    public DaoTask<Void> save(final Object data) {
        return new DaoTask<Void>() {

            @Override
            public Void exec(Void aVoid) throws Exception {
                BaseDb.this.get().save(data);
                return null;
            }
        };
    }

    /**
     * Insert-or-replace with no signing. Db overrides this as well.
     */
    public DaoTask<Void> saveOrUpdate(final Object data) {
        return new DaoTask<Void>() {

            @Override
            public Void exec(Void aVoid) throws Exception {
                BaseDb.this.get().saveOrUpdate(data);
                return null;
            }
        };
    }
    /**
     * The input type is fixed to Void, so every exec above ignores its argument and relies only on
     * the values it captured.
     */
    public static abstract class DaoTask<Result> extends Task<Void, Result> {}
}
