/*
 * Implements the EpisodeWatchHistoryDao contract on a Room database. Each method wraps its SQL in
 * a Callable and passes it to CoroutinesRoom.execute, and the suspend caller receives the result
 * through the Continuation. Writes use either the insertion adapter or one of four
 * SharedSQLiteStatement objects built once in the constructor, and each write runs between
 * beginTransaction and endTransaction. Reads acquire a pooled RoomSQLiteQuery, bind any arguments
 * before execution, and map each cursor row into an EpisodeWatchHistory. They close the cursor and
 * release the query in finally. Every adapter and statement shares the single RoomDatabase passed
 * in at construction.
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


/**
 * Database access for EpisodeWatchHistory. Shared statements are taken with acquire()
 * and handed back with release().
 */
@SuppressWarnings("unchecked")
public final class EpisodeWatchHistoryDaoImpl implements EpisodeWatchHistoryDao {
  /**
   * Every adapter and shared statement here is built against this database. Writes open and close
   * their transactions on it, and reads query it through DBUtil.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole EpisodeWatchHistory row; used by insert().
   */
  private final EntityInsertionAdapter<EpisodeWatchHistory> __insertionAdapterOfEpisodeWatchHistory;

  private final EntityDeletionOrUpdateAdapter<EpisodeWatchHistory> __deletionAdapterOfEpisodeWatchHistory;

  private final EntityDeletionOrUpdateAdapter<EpisodeWatchHistory> __updateAdapterOfEpisodeWatchHistory;

  /**
   * Sets totalDuration for one episodeNo; used by updateTotalDuration().
   */
  private final SharedSQLiteStatement __updateAdapterOfEpisodeWatchHistoryAsTotalDuration;

  /**
   * Deletes all rows of one videoType; used by deleteByVideoType().
   */
  private final SharedSQLiteStatement __updateAdapterOfEpisodeWatchHistoryAsClearByVideoType;

  /**
   * Deletes every row; used by deleteAll().
   */
  private final SharedSQLiteStatement __updateAdapterOfEpisodeWatchHistoryAsClearAll;

  /**
   * Deletes rows by episodeNo; used by deleteByEpisodeNo().
   */
  private final SharedSQLiteStatement __updateAdapterOfEpisodeWatchHistoryAsDeleteByEpisodeNo;

  /**
   * Only builds the adapters and statements; no SQL runs here. Each one keeps __db so that later
   * calls can compile and reuse its statement.
   */
  public EpisodeWatchHistoryDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEpisodeWatchHistory = new EntityInsertionAdapter<EpisodeWatchHistory>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means that when the new row conflicts on a unique key, SQLite removes
        // the old row and stores this one instead of failing. The seven placeholders follow the
        // column order that bind() fills below.
        return "INSERT OR REPLACE INTO `EpisodeWatchHistory` (`episodeNo`,`hisDuration`,`totalDuration`,`episodeNum`,`lastUpdateTime`,`episodeJsonContent`,`videoType`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final EpisodeWatchHistory entity) {
        // Positions 1 to 7 match the column list. Nullable String fields bind SQL NULL explicitly,
        // and the four numeric getters go through bindLong, which takes a long, so int values
        // widen without loss.
        if (entity.getEpisodeNo() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getEpisodeNo());
        }
        statement.bindLong(2, entity.getHisDuration());
        statement.bindLong(3, entity.getTotalDuration());
        statement.bindLong(4, entity.getEpisodeNum());
        statement.bindLong(5, entity.getLastUpdateTime());
        if (entity.getEpisodeJsonContent() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getEpisodeJsonContent());
        }
        if (entity.getVideoType() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getVideoType());
        }
      }
    };
    this.__deletionAdapterOfEpisodeWatchHistory = new EntityDeletionOrUpdateAdapter<EpisodeWatchHistory>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `EpisodeWatchHistory` WHERE `episodeNo` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final EpisodeWatchHistory entity) {
        if (entity.getEpisodeNo() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getEpisodeNo());
        }
      }
    };
    this.__updateAdapterOfEpisodeWatchHistory = new EntityDeletionOrUpdateAdapter<EpisodeWatchHistory>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `EpisodeWatchHistory` SET `episodeNo` = ?,`hisDuration` = ?,`totalDuration` = ?,`episodeNum` = ?,`lastUpdateTime` = ?,`episodeJsonContent` = ?,`videoType` = ? WHERE `episodeNo` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final EpisodeWatchHistory entity) {
        if (entity.getEpisodeNo() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getEpisodeNo());
        }
        statement.bindLong(2, entity.getHisDuration());
        statement.bindLong(3, entity.getTotalDuration());
        statement.bindLong(4, entity.getEpisodeNum());
        statement.bindLong(5, entity.getLastUpdateTime());
        if (entity.getEpisodeJsonContent() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getEpisodeJsonContent());
        }
        if (entity.getVideoType() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getVideoType());
        }
        if (entity.getEpisodeNo() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getEpisodeNo());
        }
      }
    };
    this.__updateAdapterOfEpisodeWatchHistoryAsTotalDuration = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Rewrites only totalDuration and leaves the other columns of the matched row as they
        // were; ?1 is the new duration and ?2 the episodeNo.
        final String _query = "UPDATE EpisodeWatchHistory SET totalDuration= ? WHERE episodeNo = ?";
        return _query;
      }
    };
    this.__updateAdapterOfEpisodeWatchHistoryAsClearByVideoType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row whose videoType equals the bound value.
        final String _query = "delete from EpisodeWatchHistory WHERE videoType = ?";
        return _query;
      }
    };
    this.__updateAdapterOfEpisodeWatchHistoryAsClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so it empties the whole table.
        final String _query = "delete from EpisodeWatchHistory";
        return _query;
      }
    };
    this.__updateAdapterOfEpisodeWatchHistoryAsDeleteByEpisodeNo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes the rows whose episodeNo equals the bound value.
        final String _query = "delete from EpisodeWatchHistory where episodeNo = ? ";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list because every column here is bound and read as a string or an integer,
   * so no type converter is required.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.<Class<?>>emptyList();
  }

  /**
   * Runs through Room's coroutine path with the transaction flag set. The Continuation receives
   * Unit once the row is written, or the exception if the insert throws.
   */
  @Override
  public Object insert(final EpisodeWatchHistory episodeWatchHistory,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // setTransactionSuccessful() is reached only when the insert returns normally, and endTransaction() in finally always ends the
        // transaction, so a thrown insert commits nothing.
        __db.beginTransaction();
        try {
          __insertionAdapterOfEpisodeWatchHistory.insert(episodeWatchHistory);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Deletes the rows whose episodeNo equals the argument and completes with Unit; zero matching
   * rows is not an error. A null episodeNo binds NULL, and episodeNo = NULL is never true in SQL,
   * so the call deletes nothing.
   */
  @Override
  public Object deleteByEpisodeNo(final String episodeNo,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is taken before the transaction and handed back with release() in finally
        // after endTransaction(), so it is returned even when execution throws.
        final SupportSQLiteStatement _stmt = __updateAdapterOfEpisodeWatchHistoryAsDeleteByEpisodeNo.acquire();
        if (episodeNo == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, episodeNo);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __updateAdapterOfEpisodeWatchHistoryAsDeleteByEpisodeNo.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Clears all history entries of one video type in a single statement inside a single
   * transaction, so either all matching rows go or none do. A null videoType matches no rows.
   */
  @Override
  public Object deleteByVideoType(final String videoType,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __updateAdapterOfEpisodeWatchHistoryAsClearByVideoType.acquire();
        if (videoType == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, videoType);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __updateAdapterOfEpisodeWatchHistoryAsClearByVideoType.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Removes every history row. On a table that is already empty it completes normally and changes
   * nothing.
   */
  @Override
  public Object deleteAll(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __updateAdapterOfEpisodeWatchHistoryAsClearAll.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __updateAdapterOfEpisodeWatchHistoryAsClearAll.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Example: updateTotalDuration(1800, "e1") binds ?1 = 1800 and ?2 = "e1" and sets totalDuration
   * to 1800 where episodeNo is "e1". If no row has that episodeNo, nothing changes, no error is
   * raised and no row is created. A null episodeNo matches nothing.
   */
  @Override
  public Object updateTotalDuration(final int totalDuration, final String episodeNo,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __updateAdapterOfEpisodeWatchHistoryAsTotalDuration.acquire();
        // The int is widened to long for binding, so any int value is stored unchanged.
        _stmt.bindLong(1, totalDuration);
        if (episodeNo == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindString(2, episodeNo);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __updateAdapterOfEpisodeWatchHistoryAsTotalDuration.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Reads the whole table newest first by lastUpdateTime and completes with the list; an empty
   * table yields an empty list, not null. The false flag tells Room that this read is not run in a
   * transaction.
   */
  @Override
  public Object getAll(final Continuation<? super List<EpisodeWatchHistory>> continuation) {
    final String _sql = "select * from EpisodeWatchHistory Order By lastUpdateTime Desc";
    // Takes zero bind arguments. The pooled query is acquired here, before the callable runs, and
    // is released in the callable's finally after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<EpisodeWatchHistory>>() {
      @Override
      public List<EpisodeWatchHistory> call() throws Exception {
        // The cursor is closed in finally before the query is released, on a normal return and on
        // an exception alike.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indices are looked up once by name before the loop, so the column order that
          // SELECT * returns does not matter; a missing column throws.
          final int _cursorIndexOfEpisodeNo = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeNo");
          final int _cursorIndexOfHisDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "hisDuration");
          final int _cursorIndexOfTotalDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "totalDuration");
          final int _cursorIndexOfEpisodeNum = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeNum");
          final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateTime");
          final int _cursorIndexOfEpisodeJsonContent = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeJsonContent");
          final int _cursorIndexOfVideoType = CursorUtil.getColumnIndexOrThrow(_cursor, "videoType");
          // The list is presized to the row count so that adding every row never makes it grow.
          final List<EpisodeWatchHistory> _result = new ArrayList<EpisodeWatchHistory>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final EpisodeWatchHistory _item;
            final String _tmpEpisodeNo;
            // Text columns turn SQL NULL into a Java null explicitly, while numeric columns are
            // read straight into primitives.
            if (_cursor.isNull(_cursorIndexOfEpisodeNo)) {
              _tmpEpisodeNo = null;
            } else {
              _tmpEpisodeNo = _cursor.getString(_cursorIndexOfEpisodeNo);
            }
            final int _tmpHisDuration;
            _tmpHisDuration = _cursor.getInt(_cursorIndexOfHisDuration);
            final int _tmpTotalDuration;
            _tmpTotalDuration = _cursor.getInt(_cursorIndexOfTotalDuration);
            final int _tmpEpisodeNum;
            _tmpEpisodeNum = _cursor.getInt(_cursorIndexOfEpisodeNum);
            final long _tmpLastUpdateTime;
            // lastUpdateTime is the only column read as a long; the other numeric columns use
            // getInt.
            _tmpLastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);
            final String _tmpEpisodeJsonContent;
            if (_cursor.isNull(_cursorIndexOfEpisodeJsonContent)) {
              _tmpEpisodeJsonContent = null;
            } else {
              _tmpEpisodeJsonContent = _cursor.getString(_cursorIndexOfEpisodeJsonContent);
            }
            final String _tmpVideoType;
            if (_cursor.isNull(_cursorIndexOfVideoType)) {
              _tmpVideoType = null;
            } else {
              _tmpVideoType = _cursor.getString(_cursorIndexOfVideoType);
            }
            // The constructor takes the seven values in the same order as the insert adapter's
            // column list.
            _item = new EpisodeWatchHistory(_tmpEpisodeNo,_tmpHisDuration,_tmpTotalDuration,_tmpEpisodeNum,_tmpLastUpdateTime,_tmpEpisodeJsonContent,_tmpVideoType);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Completes with one page of a single video type's history, newest first. All arguments are
   * bound before the callable is built, so the query is fully prepared when Room runs it. A null
   * videoType binds NULL and yields an empty list.
   */
  @Override
  public Object getByVideoType(final String videoType, final int offset, final int PageSize,
      final Continuation<? super List<EpisodeWatchHistory>> continuation) {
    final String _sql = "SELECT * FROM EpisodeWatchHistory WHERE videoType = ? Order By lastUpdateTime Desc LIMIT ? OFFSET ?";
    // Capacity 3 matches the three placeholders in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (videoType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, videoType);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    _argIndex = 3;
    _statement.bindLong(_argIndex, PageSize);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<EpisodeWatchHistory>>() {
      @Override
      public List<EpisodeWatchHistory> call() throws Exception {
        // This row mapping repeats the one in getAll and getByEpisodeNo, so a change to the
        // table's columns has to be made in all three readers.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfEpisodeNo = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeNo");
          final int _cursorIndexOfHisDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "hisDuration");
          final int _cursorIndexOfTotalDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "totalDuration");
          final int _cursorIndexOfEpisodeNum = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeNum");
          final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateTime");
          final int _cursorIndexOfEpisodeJsonContent = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeJsonContent");
          final int _cursorIndexOfVideoType = CursorUtil.getColumnIndexOrThrow(_cursor, "videoType");
          final List<EpisodeWatchHistory> _result = new ArrayList<EpisodeWatchHistory>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final EpisodeWatchHistory _item;
            final String _tmpEpisodeNo;
            if (_cursor.isNull(_cursorIndexOfEpisodeNo)) {
              _tmpEpisodeNo = null;
            } else {
              _tmpEpisodeNo = _cursor.getString(_cursorIndexOfEpisodeNo);
            }
            final int _tmpHisDuration;
            _tmpHisDuration = _cursor.getInt(_cursorIndexOfHisDuration);
            final int _tmpTotalDuration;
            _tmpTotalDuration = _cursor.getInt(_cursorIndexOfTotalDuration);
            final int _tmpEpisodeNum;
            _tmpEpisodeNum = _cursor.getInt(_cursorIndexOfEpisodeNum);
            final long _tmpLastUpdateTime;
            _tmpLastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);
            final String _tmpEpisodeJsonContent;
            if (_cursor.isNull(_cursorIndexOfEpisodeJsonContent)) {
              _tmpEpisodeJsonContent = null;
            } else {
              _tmpEpisodeJsonContent = _cursor.getString(_cursorIndexOfEpisodeJsonContent);
            }
            final String _tmpVideoType;
            if (_cursor.isNull(_cursorIndexOfVideoType)) {
              _tmpVideoType = null;
            } else {
              _tmpVideoType = _cursor.getString(_cursorIndexOfVideoType);
            }
            _item = new EpisodeWatchHistory(_tmpEpisodeNo,_tmpHisDuration,_tmpTotalDuration,_tmpEpisodeNum,_tmpLastUpdateTime,_tmpEpisodeJsonContent,_tmpVideoType);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Completes with the first matching row, or with null when none matches; if several rows share
   * an episodeNo, only the first one the cursor returns is mapped. A null episodeNo matches no row
   * and yields null.
   */
  @Override
  public Object getByEpisodeNo(final String episodeNo,
      final Continuation<? super EpisodeWatchHistory> continuation) {
    final String _sql = "select * from EpisodeWatchHistory where episodeNo = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (episodeNo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, episodeNo);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<EpisodeWatchHistory>() {
      @Override
      public EpisodeWatchHistory call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfEpisodeNo = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeNo");
          final int _cursorIndexOfHisDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "hisDuration");
          final int _cursorIndexOfTotalDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "totalDuration");
          final int _cursorIndexOfEpisodeNum = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeNum");
          final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateTime");
          final int _cursorIndexOfEpisodeJsonContent = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeJsonContent");
          final int _cursorIndexOfVideoType = CursorUtil.getColumnIndexOrThrow(_cursor, "videoType");
          final EpisodeWatchHistory _result;
          // moveToFirst returns false on an empty result, which selects the null branch below.
          if (_cursor.moveToFirst()) {
            final String _tmpEpisodeNo;
            if (_cursor.isNull(_cursorIndexOfEpisodeNo)) {
              _tmpEpisodeNo = null;
            } else {
              _tmpEpisodeNo = _cursor.getString(_cursorIndexOfEpisodeNo);
            }
            final int _tmpHisDuration;
            _tmpHisDuration = _cursor.getInt(_cursorIndexOfHisDuration);
            final int _tmpTotalDuration;
            _tmpTotalDuration = _cursor.getInt(_cursorIndexOfTotalDuration);
            final int _tmpEpisodeNum;
            _tmpEpisodeNum = _cursor.getInt(_cursorIndexOfEpisodeNum);
            final long _tmpLastUpdateTime;
            _tmpLastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);
            final String _tmpEpisodeJsonContent;
            if (_cursor.isNull(_cursorIndexOfEpisodeJsonContent)) {
              _tmpEpisodeJsonContent = null;
            } else {
              _tmpEpisodeJsonContent = _cursor.getString(_cursorIndexOfEpisodeJsonContent);
            }
            final String _tmpVideoType;
            if (_cursor.isNull(_cursorIndexOfVideoType)) {
              _tmpVideoType = null;
            } else {
              _tmpVideoType = _cursor.getString(_cursorIndexOfVideoType);
            }
            _result = new EpisodeWatchHistory(_tmpEpisodeNo,_tmpHisDuration,_tmpTotalDuration,_tmpEpisodeNum,_tmpLastUpdateTime,_tmpEpisodeJsonContent,_tmpVideoType);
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

  /**
   * Counts the rows of one videoType. count(*) always yields exactly one row, so moveToFirst
   * succeeds and a type with no rows gives 0.
   */
  @Override
  public Object countByVideoType(final String videoType,
      final Continuation<? super Integer> continuation) {
    final String _sql = "select count(*) from EpisodeWatchHistory WHERE videoType = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (videoType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, videoType);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            // Column 0 is the only column, the count, and it is read by index because it has no
            // table column name.
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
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
