/*
 * Stores and reads ActivityTriggerRsp rows in a five-column Room table backed by SQLite. The write
 * methods go through CoroutinesRoom.execute with the transaction flag set, and each wraps its
 * statement in begin, setTransactionSuccessful and end calls, so a thrown exception rolls the
 * write back. queryByTriggerPoint reads without a transaction and takes a cancellation signal. The
 * constructor builds the statement objects once against one RoomDatabase, and each method borrows
 * them per call. insertTriggers instead hands this instance to a helper inside withTransaction, so
 * any writes the helper makes through it commit or roll back together.
 */
package app.cache;

import android.database.Cursor;
import android.os.CancellationSignal;

import com.veldato.ralnono.data.rsp.ActivityTriggerRsp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;
import kotlin.coroutines.Continuation;


public final class ActivityTriggerRspDaoImpl implements ActivityTriggerRspDao {
  /**
   * Every adapter, shared statement and query in this class runs against this one database, so its
   * transactions are the ones they all join.
   */
  public final RoomDatabase __db;

  /**
   * insertAll uses this for each element of its list, binding all five columns per entity.
   */
  public final EntityInsertionAdapter<ActivityTriggerRsp> __insertionAdapterOfActivityTriggerRsp;

  public final EntityDeletionOrUpdateAdapter<ActivityTriggerRsp> __deletionAdapterOfActivityTriggerRsp;

  public final EntityDeletionOrUpdateAdapter<ActivityTriggerRsp> __updateAdapterOfActivityTriggerRsp;

  /**
   * deleteAll acquires and releases this per call, so a compiled statement is reused while it is
   * free.
   */
  public final SharedSQLiteStatement __preparedStmtOfClearTriggers;

  /**
   * This holds one placeholder for msgType, which deleteByMsgType binds as argument 1 before each
   * run.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteByMsgType;

  public ActivityTriggerRspDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Each adapter and shared statement created in this constructor only compiles its SQL when it
    // is first acquired, so building the DAO does no database work.
    this.__insertionAdapterOfActivityTriggerRsp = new EntityInsertionAdapter<ActivityTriggerRsp>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that clashes on a key or unique constraint is deleted and this
        // one written in its place, so re-inserting the same keys overwrites the row instead of
        // failing.
        return "INSERT OR REPLACE INTO `ActivityTriggerRsp` (`id`,`triggerPoint`,`msgType`,`remarks`,`triggerName`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ActivityTriggerRsp entity) {
        statement.bindLong(1, entity.getId());
        // Nullable text fields are bound with an explicit bindNull when absent, while id and
        // msgType are bound with no null check and always receive a value.
        if (entity.getTriggerPoint() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getTriggerPoint());
        }
        statement.bindLong(3, entity.getMsgType());
        if (entity.getRemarks() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getRemarks());
        }
        if (entity.getTriggerName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getTriggerName());
        }
      }
    };
    this.__deletionAdapterOfActivityTriggerRsp = new EntityDeletionOrUpdateAdapter<ActivityTriggerRsp>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ActivityTriggerRsp` WHERE `id` = ? AND `msgType` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final ActivityTriggerRsp entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getMsgType());
      }
    };
    this.__updateAdapterOfActivityTriggerRsp = new EntityDeletionOrUpdateAdapter<ActivityTriggerRsp>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `ActivityTriggerRsp` SET `id` = ?,`triggerPoint` = ?,`msgType` = ?,`remarks` = ?,`triggerName` = ? WHERE `id` = ? AND `msgType` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final ActivityTriggerRsp entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getTriggerPoint() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getTriggerPoint());
        }
        statement.bindLong(3, entity.getMsgType());
        if (entity.getRemarks() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getRemarks());
        }
        if (entity.getTriggerName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getTriggerName());
        }
        statement.bindLong(6, entity.getId());
        statement.bindLong(7, entity.getMsgType());
      }
    };
    this.__preparedStmtOfClearTriggers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ActivityTriggerRsp";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByMsgType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ActivityTriggerRsp WHERE msgType = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insertAll(final List<ActivityTriggerRsp> triggerRsps,
      Continuation<? super Unit> $completion) {
    // The true flag runs the callable as a write in a transaction context. The explicit
    // transaction inside commits the whole list as one unit, so a failure on any element leaves
    // none of them inserted.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfActivityTriggerRsp.insert(triggerRsps);
          // This line is reached only after every insert has succeeded. Skipping it on an
          // exception makes endTransaction roll back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAll(Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction begins and released in the finally
        // after the transaction ends, so it goes back to the shared holder even when the delete
        // throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearTriggers.acquire();
        __db.beginTransaction();
        try {
          // This removes every row in the table. On an empty table it affects zero rows and still
          // commits.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfClearTriggers.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteByMsgType(final int msgType, Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByMsgType.acquire();
        int _argIndex = 1;
        // msgType is bound before beginTransaction. A value that matches no rows deletes nothing
        // and the transaction still commits.
        _stmt.bindLong(_argIndex, msgType);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteByMsgType.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Unlike insertAll, this passes the whole DAO to a helper, so every method the helper calls on
   * it runs within the single transaction that withTransaction opens.
   */
  @Override
  public Object insertTriggers(List<ActivityTriggerRsp> triggers,
      Continuation<? super Unit> $completion) {
    // Runs the interface's default implementation inside a database transaction.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> ActivityTriggerRspDao.Helper.insertAllInTransaction(ActivityTriggerRspDaoImpl.this, triggers, __cont), $completion);
  }

  @Override
  public Object queryByTriggerPoint(String triggerPoint,
      Continuation<? super List<ActivityTriggerRsp>> $completion) {
    // A null triggerPoint is bound as NULL, and SQL never treats NULL as equal to anything. A null
    // argument therefore yields an empty list, not the rows whose triggerPoint is null.
    final String _sql = "SELECT * FROM ActivityTriggerRsp WHERE triggerPoint=?";
    // The query is taken from Room's pool, sized for one argument. It is released only in the
    // inner finally, after the cursor closes, so its lifetime follows the callable rather than
    // this method.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (triggerPoint == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, triggerPoint);
    }
    // The signal lets the running query be cancelled together with the calling coroutine. The
    // false flag means no transaction is opened for this read.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ActivityTriggerRsp>>() {
      @Override
      public List<ActivityTriggerRsp> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are resolved by name once, before the loop. If a column is missing,
          // this throws instead of reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTriggerPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerPoint");
          final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgType");
          final int _cursorIndexOfRemarks = CursorUtil.getColumnIndexOrThrow(_cursor, "remarks");
          final int _cursorIndexOfTriggerName = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerName");
          // The list is presized to the cursor's row count. No matching rows gives an empty list,
          // never null.
          final List<ActivityTriggerRsp> _result = new ArrayList<ActivityTriggerRsp>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ActivityTriggerRsp _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTriggerPoint;
            // The isNull checks keep SQL NULL as Java null for the three text columns. id and
            // msgType are read as numbers with no such check.
            if (_cursor.isNull(_cursorIndexOfTriggerPoint)) {
              _tmpTriggerPoint = null;
            } else {
              _tmpTriggerPoint = _cursor.getString(_cursorIndexOfTriggerPoint);
            }
            final int _tmpMsgType;
            _tmpMsgType = _cursor.getInt(_cursorIndexOfMsgType);
            final String _tmpRemarks;
            if (_cursor.isNull(_cursorIndexOfRemarks)) {
              _tmpRemarks = null;
            } else {
              _tmpRemarks = _cursor.getString(_cursorIndexOfRemarks);
            }
            final String _tmpTriggerName;
            if (_cursor.isNull(_cursorIndexOfTriggerName)) {
              _tmpTriggerName = null;
            } else {
              _tmpTriggerName = _cursor.getString(_cursorIndexOfTriggerName);
            }
            // The constructor arguments follow the same order as the columns in the INSERT
            // statement above: id, triggerPoint, msgType, remarks, triggerName.
            _item = new ActivityTriggerRsp(_tmpId,_tmpTriggerPoint,_tmpMsgType,_tmpRemarks,_tmpTriggerName);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed before the pooled query is released, so the query returns to the
          // pool only once nothing reads from it.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * The list is empty because every column maps directly to long, int or String and needs no type
   * converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
