/*
 * Stores and fetches HomeChannel rows in a Room database through the HomeChannelDao contract; each
 * row holds a cId, a currPage, a totalPage and a channelContent string. insert and deleteAll run
 * as transactional writes through CoroutinesRoom.execute, insert through the insertion adapter and
 * deleteAll through one shared statement. getByCId performs a one-row read: it binds its argument
 * before Room executes the query and releases the pooled query after the cursor closes. All three
 * methods share the RoomDatabase given to the constructor.
 */
package app.cache;

import android.database.Cursor;
import android.os.CancellationSignal;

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


/**
 * Database access for HomeChannel. Shared statements are taken with acquire()
 * and handed back with release().
 */
@SuppressWarnings("unchecked")
public final class HomeChannelDaoImpl implements HomeChannelDao {
  /**
   * Every adapter and statement here is built against this database.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole HomeChannel rows; used by insert().
   */
  private final EntityInsertionAdapter<HomeChannel> __insertionAdapterOfHomeChannel;

  private final EntityDeletionOrUpdateAdapter<HomeChannel> __deletionAdapterOfHomeChannel;

  private final EntityDeletionOrUpdateAdapter<HomeChannel> __updateAdapterOfHomeChannel;

  /**
   * Empties the HomeChannel table; used by deleteAll().
   */
  private final SharedSQLiteStatement __updateAdapterOfHomeChannelAsClearAll;

  /**
   * Builds the adapters and the shared statement only; nothing runs against the database until a
   * DAO method is called.
   */
  public HomeChannelDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHomeChannel = new EntityInsertionAdapter<HomeChannel>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means that when the new row conflicts on a unique key, SQLite removes
        // the old row and stores this one, so inserting a channel whose key already exists
        // replaces that row instead of failing.
        return "INSERT OR REPLACE INTO `HomeChannel` (`cId`,`currPage`,`totalPage`,`channelContent`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final HomeChannel entity) {
        // Positions follow the column list: 1 is cId, 2 currPage, 3 totalPage and 4
        // channelContent. The two strings bind NULL when absent.
        if (entity.getCId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getCId());
        }
        statement.bindLong(2, entity.getCurrPage());
        statement.bindLong(3, entity.getTotalPage());
        if (entity.getChannelContent() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getChannelContent());
        }
      }
    };
    this.__deletionAdapterOfHomeChannel = new EntityDeletionOrUpdateAdapter<HomeChannel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `HomeChannel` WHERE `cId` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final HomeChannel entity) {
        if (entity.getCId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getCId());
        }
      }
    };
    this.__updateAdapterOfHomeChannel = new EntityDeletionOrUpdateAdapter<HomeChannel>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `HomeChannel` SET `cId` = ?,`currPage` = ?,`totalPage` = ?,`channelContent` = ? WHERE `cId` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final HomeChannel entity) {
        if (entity.getCId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getCId());
        }
        statement.bindLong(2, entity.getCurrPage());
        statement.bindLong(3, entity.getTotalPage());
        if (entity.getChannelContent() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getChannelContent());
        }
        if (entity.getCId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getCId());
        }
      }
    };
    this.__updateAdapterOfHomeChannelAsClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from HomeChannel";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list because every column is bound and read as a string or an integer, so no
   * converter is required.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.<Class<?>>emptyList();
  }

  /**
   * Completes with Unit after the row is stored; an exception from the insert reaches the caller
   * through the Continuation.
   */
  @Override
  public Object insert(final HomeChannel channel,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // endTransaction() in finally always ends the transaction; setTransactionSuccessful() runs only after the insert returns, so a
        // failed insert commits nothing.
        __db.beginTransaction();
        try {
          __insertionAdapterOfHomeChannel.insert(channel);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Completes normally on a table that is already empty, changing nothing.
   */
  @Override
  public Object deleteAll(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is taken before the transaction and handed back after endTransaction() in finally, so
        // it returns on every path. With no arguments, all channels are removed.
        final SupportSQLiteStatement _stmt = __updateAdapterOfHomeChannelAsClearAll.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __updateAdapterOfHomeChannelAsClearAll.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Completes with the row whose cId equals the argument, or with null when none matches. A null
   * cId binds NULL, which equality never matches, so that call also yields null.
   */
  @Override
  public Object getByCId(final String cId, final Continuation<? super HomeChannel> continuation) {
    final String _sql = "select * from HomeChannel where cId = ?";
    // This pooled query has one argument. It is acquired and bound here, before the callable
    // exists, and released in the callable's finally once the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (cId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<HomeChannel>() {
      @Override
      public HomeChannel call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indices are resolved by name, so the code works whatever order SELECT * returns the
          // columns in; a missing column throws.
          final int _cursorIndexOfCId = CursorUtil.getColumnIndexOrThrow(_cursor, "cId");
          final int _cursorIndexOfCurrPage = CursorUtil.getColumnIndexOrThrow(_cursor, "currPage");
          final int _cursorIndexOfTotalPage = CursorUtil.getColumnIndexOrThrow(_cursor, "totalPage");
          final int _cursorIndexOfChannelContent = CursorUtil.getColumnIndexOrThrow(_cursor, "channelContent");
          final HomeChannel _result;
          // Only the first row is mapped. moveToFirst returns false on an empty result, which
          // gives null.
          if (_cursor.moveToFirst()) {
            final String _tmpCId;
            if (_cursor.isNull(_cursorIndexOfCId)) {
              _tmpCId = null;
            } else {
              _tmpCId = _cursor.getString(_cursorIndexOfCId);
            }
            final int _tmpCurrPage;
            // currPage and totalPage are read as int, and channelContent turns SQL NULL into null.
            _tmpCurrPage = _cursor.getInt(_cursorIndexOfCurrPage);
            final int _tmpTotalPage;
            _tmpTotalPage = _cursor.getInt(_cursorIndexOfTotalPage);
            final String _tmpChannelContent;
            if (_cursor.isNull(_cursorIndexOfChannelContent)) {
              _tmpChannelContent = null;
            } else {
              _tmpChannelContent = _cursor.getString(_cursorIndexOfChannelContent);
            }
            _result = new HomeChannel(_tmpCId,_tmpCurrPage,_tmpTotalPage,_tmpChannelContent);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }
}
