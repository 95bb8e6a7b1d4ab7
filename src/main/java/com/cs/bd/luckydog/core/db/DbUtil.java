/*
 * Helpers that apply a signer to VerifibleTable records before they are written, and that check
 * signatures while reading. signAll stamps a signer onto a single record or a list and re-signs
 * it. forEachValid walks a cursor, verifies each row with the given signer, passes clones of the
 * rows that pass to a callback, and counts the rows that fail.
 */
package com.cs.bd.luckydog.core.db;

import com.cs.bd.luckydog.core.util.Callback;
import com.cs.bd.luckydog.core.util.DataUtil;
import com.cs.bd.luckydog.core.util.IOUtil;
import com.cs.bd.luckydog.core.util.SimpleCallback;

import core.xmate.db.DbException;
import core.xmate.db.sqlite.CursorIterator;

import java.util.List;

/**
 * <br>Description: 与数据库操作相关的工具类
 */
public class DbUtil {

    public static final String TAG = "DbUtil";

    public static void signAll(VerifibleTable.ISigner signer, Object data) {
        if(data instanceof List) {
            List<?> list = (List<?>) data;
            Object first = DataUtil.getFirst(list);
            // Only the first element decides whether the list is signed. Once it is a
            // VerifibleTable, every element is cast to VerifibleTable, so mixed lists are not
            // supported.
            if(first instanceof VerifibleTable) {
                int len = DataUtil.getSize(list);
                for(int i = 0; i < len; i++) {
                    VerifibleTable v = (VerifibleTable) list.get(i);
                    // The signer must be set before signSelf, because the record signs itself with
                    // it.
                    v.setSigner(signer);
                    v.signSelf();
                }
            }
        }else if (data instanceof VerifibleTable) {
            VerifibleTable verifibleTable = (VerifibleTable) data;
            verifibleTable.setSigner(signer);
            verifibleTable.signSelf();
        }
    }

    /**
     * 遍历有效数据（如果存在无效数据则会被忽略且不触发回调）
     *
     * @param iterator 数据游标，遍历结束后会被关闭
     *
     * @return 无效数据数量
     */
    public static int forEachValid(VerifibleTable.ISigner signer, CursorIterator iterator, Callback<VerifibleTable> callback) throws DbException {
        try {
            int invalidCount = 0;
            VerifibleTable v;
            while((v = (VerifibleTable) iterator.moveToNext()) != null) {
                // Rows loaded from the cursor carry no signer, so one is set before verify can
                // check the signature.
                v.setSigner(signer);
                if(v.verify()) {
                    // The callback gets a clone rather than the instance the iterator returned.
                    SimpleCallback.call(callback, v.clone());
                }else{
                    invalidCount++;
                }
            }
            return invalidCount;
        }catch(RuntimeException e) {
            // A DbException wrapped in a RuntimeException during iteration is rethrown as the
            // checked DbException, so callers handle one exception type.
            if(e.getCause() instanceof DbException) {
                throw (DbException) e.getCause();
            }else{
                throw e;
            }
        }finally{
            // The finally block closes the cursor on success and on any exception, including a
            // callback failure.
            IOUtil.close(iterator);
        }
    }


}
