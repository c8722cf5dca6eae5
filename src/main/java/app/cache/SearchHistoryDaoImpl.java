package app.cache;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import o1.f_2;
import o1.j_2;
import o1.m0_2;
import o1.q0_2;
import o1.w0_2;
import q1.a_2;
import q1.b_2;

/**
 * SQLite access for search history. The delete and update statements match rows by searchKeyWord
 * alone.
 */
public final class SearchHistoryDaoImpl implements SearchHistoryDao {
  public final m0_2 __db;

  public final o1.k_2<SearchHistory> __insertionAdapterOfSearchHistory;

  public final j_2<SearchHistory> __deletionAdapterOfSearchHistory;

  public final j_2<SearchHistory> __updateAdapterOfSearchHistory;

  public final w0_2 __preparedStmtOfClear;

  public SearchHistoryDaoImpl(m0_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchHistory = new o1.k_2<SearchHistory>(__db) {
      @Override
      public String e() {
        // OR REPLACE: if searchKeyWord is the unique key, searching the same word again overwrites
        // its row with the new lastUpdateTime instead of adding a duplicate. That moves the word
        // to the front of getPage.
        return "INSERT OR REPLACE INTO `SearchHistory` (`searchKeyWord`,`lastUpdateTime`) VALUES (?,?)";
      }

      @Override
      public void i(s1.p_2 statement, SearchHistory entity) {
        if (entity.getSearchKeyWord() == null) {
          statement.B(1);
        } else {
          statement.g(1, entity.getSearchKeyWord());
        }
        statement.p(2, entity.getLastUpdateTime());
      }
    };
    this.__deletionAdapterOfSearchHistory = new j_2<SearchHistory>(__db) {
      @Override
      public String e() {
        return "DELETE FROM `SearchHistory` WHERE `searchKeyWord` = ?";
      }
    };
    this.__updateAdapterOfSearchHistory = new j_2<SearchHistory>(__db) {
      @Override
      public String e() {
        return "UPDATE OR ABORT `SearchHistory` SET `searchKeyWord` = ?,`lastUpdateTime` = ? WHERE `searchKeyWord` = ?";
      }
    };
    this.__preparedStmtOfClear = new w0_2(__db) {
      @Override
      public String e() {
        final String _query = "delete from SearchHistory";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final SearchHistory searchHistory,
      Continuation<? super Unit> $completion) {
    return f_2.b(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.e();
        try {
          __insertionAdapterOfSearchHistory.k(searchHistory);
          __db.E();
          return Unit.INSTANCE;
        } finally {
          __db.j();
        }
      }
    }, $completion);
  }

  /**
   * Empties the whole table in one statement, with no condition.
   */
  @Override
  public Object deleteAll(Continuation<? super Unit> $completion) {
    return f_2.b(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final s1.p_2 _stmt = __preparedStmtOfClear.b();
        __db.e();
        try {
          _stmt.i();
          __db.E();
          return Unit.INSTANCE;
        } finally {
          __db.j();
          __preparedStmtOfClear.h(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object getPage(int limit, int offset, Continuation<? super List<SearchHistory>> $completion) {
    // Newest first. For example, limit 10 with offset 20 returns the 21st to 30th most recent
    // searches. Rows with equal lastUpdateTime have no fixed order, so they may shift between
    // pages. In SQLite a negative limit means no limit.
    final String _sql = "SELECT * FROM SearchHistory Order By lastUpdateTime Desc LIMIT ? OFFSET ?";
    final q0_2 _statement = q0_2.h(_sql, 2);
    int _argIndex = 1;
    _statement.p(_argIndex, limit);
    _argIndex = 2;
    _statement.p(_argIndex, offset);
    final CancellationSignal _cancellationSignal = b_2.a();
    return f_2.a(__db, false, _cancellationSignal, new Callable<List<SearchHistory>>() {
      @Override
      public List<SearchHistory> call() throws Exception {
        final Cursor _cursor = b_2.c(__db, _statement, false, null);
        try {
          final int _cursorIndexOfSearchKeyWord = a_2.e(_cursor, "searchKeyWord");
          final int _cursorIndexOfLastUpdateTime = a_2.e(_cursor, "lastUpdateTime");
          final List<SearchHistory> _result = new ArrayList<SearchHistory>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SearchHistory _item;
            final String _tmpSearchKeyWord;
            // searchKeyWord may be NULL in the table and is passed on to the entity as null.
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
          _statement.o();
        }
      }
    }, $completion);
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
