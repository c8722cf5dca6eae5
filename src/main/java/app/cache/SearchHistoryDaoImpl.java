/*
 * Keeps a history of search keywords with their last update time in a two-column Room table and
 * pages through it newest first. insert and deleteAll each commit as one transaction via
 * CoroutinesRoom.execute. getPage runs a cancellable read outside any transaction. When a keyword
 * clashes with an existing row's key, INSERT OR REPLACE overwrites that row. Re-saving a keyword
 * with a fresh lastUpdateTime therefore moves it to the front of getPage's ordering instead of
 * adding a duplicate.
 */
package app.cache;

import android.database.Cursor;
import android.os.CancellationSignal;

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


public final class SearchHistoryDaoImpl implements SearchHistoryDao {
  /**
   * The adapters, the shared clear statement and the paged query all run against this one
   * database.
   */
  public final RoomDatabase __db;

  /**
   * insert uses this adapter for a single entity, binding the keyword and then the timestamp.
   */
  public final EntityInsertionAdapter<SearchHistory> __insertionAdapterOfSearchHistory;

  public final EntityDeletionOrUpdateAdapter<SearchHistory> __deletionAdapterOfSearchHistory;

  public final EntityDeletionOrUpdateAdapter<SearchHistory> __updateAdapterOfSearchHistory;

  /**
   * deleteAll acquires this unconditional delete per call and releases it afterwards, so a
   * compiled statement is reused while it is free.
   */
  public final SharedSQLiteStatement __preparedStmtOfClear;

  public SearchHistoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchHistory = new EntityInsertionAdapter<SearchHistory>(__db) {
      @Override
      public String createQuery() {
        // On a key clash, OR REPLACE deletes the old row and writes this one, so the stored
        // lastUpdateTime becomes the new value.
        return "INSERT OR REPLACE INTO `SearchHistory` (`searchKeyWord`,`lastUpdateTime`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, SearchHistory entity) {
        // A null keyword is bound as SQL NULL. lastUpdateTime is bound with no null check and
        // always receives a value.
        if (entity.getSearchKeyWord() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getSearchKeyWord());
        }
        statement.bindLong(2, entity.getLastUpdateTime());
      }
    };
    this.__deletionAdapterOfSearchHistory = new EntityDeletionOrUpdateAdapter<SearchHistory>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `SearchHistory` WHERE `searchKeyWord` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final SearchHistory entity) {
        if (entity.getSearchKeyWord() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getSearchKeyWord());
        }
      }
    };
    this.__updateAdapterOfSearchHistory = new EntityDeletionOrUpdateAdapter<SearchHistory>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `SearchHistory` SET `searchKeyWord` = ?,`lastUpdateTime` = ? WHERE `searchKeyWord` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final SearchHistory entity) {
        if (entity.getSearchKeyWord() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getSearchKeyWord());
        }
        statement.bindLong(2, entity.getLastUpdateTime());
        if (entity.getSearchKeyWord() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getSearchKeyWord());
        }
      }
    };
    // The clear statement compiles on first acquire, like the adapters above, so constructing the
    // DAO performs no database work.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from SearchHistory";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final SearchHistory searchHistory,
      Continuation<? super Unit> $completion) {
    // The true flag marks this as a write in a transaction context. If the insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls the insert back.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfSearchHistory.insert(searchHistory);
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
        // The statement is acquired before the transaction and released in the finally after
        // endTransaction, so it is returned even if the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
        __db.beginTransaction();
        try {
          // This removes all history rows. On an empty table it affects zero rows and still
          // commits.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfClear.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object getPage(int limit, int offset, Continuation<? super List<SearchHistory>> $completion) {
    // Rows are sorted newest first before skipping and taking. With limit 10 and offset 20, the
    // call returns the 21st to 30th most recent keywords. Rows that share a lastUpdateTime have no
    // fixed order among themselves.
    final String _sql = "SELECT * FROM SearchHistory Order By lastUpdateTime Desc LIMIT ? OFFSET ?";
    // The query is pooled with two argument slots, limit then offset, and released in the inner
    // finally once the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    // The signal lets the query stop when the calling coroutine is cancelled. The false flag opens
    // no transaction for this read.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SearchHistory>>() {
      @Override
      public List<SearchHistory> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfSearchKeyWord = CursorUtil.getColumnIndexOrThrow(_cursor, "searchKeyWord");
          final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateTime");
          // The list is presized to the row count. An offset past the last row gives an empty
          // list, not null.
          final List<SearchHistory> _result = new ArrayList<SearchHistory>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SearchHistory _item;
            final String _tmpSearchKeyWord;
            // A NULL keyword comes back as Java null. lastUpdateTime is read as a long with no
            // null check.
            if (_cursor.isNull(_cursorIndexOfSearchKeyWord)) {
              _tmpSearchKeyWord = null;
            } else {
              _tmpSearchKeyWord = _cursor.getString(_cursorIndexOfSearchKeyWord);
            }
            final long _tmpLastUpdateTime;
            _tmpLastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);
            _item = new SearchHistory(_tmpSearchKeyWord,_tmpLastUpdateTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * No converters are needed, since the columns are a String and a long.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
