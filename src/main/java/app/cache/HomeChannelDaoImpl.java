package app.cache;

import android.database.Cursor;
import android.os.CancellationSignal;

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
import s1.p_2;

/**
 * Database access for HomeChannel. On the database, e(), E() and j() begin a
 * transaction, mark it successful and end it; shared statements are taken with b()
 * and handed back with h().
 */
@SuppressWarnings("unchecked")
public final class HomeChannelDaoImpl implements HomeChannelDao {
  private final m0_2 __db;

  private final o1.k_2<HomeChannel> __insertionAdapterOfHomeChannel;

  private final j_2<HomeChannel> __deletionAdapterOfHomeChannel;

  private final j_2<HomeChannel> __updateAdapterOfHomeChannel;

  private final w0_2 __updateAdapterOfHomeChannelAsClearAll;

  public HomeChannelDaoImpl(final m0_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfHomeChannel = new o1.k_2<HomeChannel>(__db) {
      @Override
      public String e() {
        // OR REPLACE: a channel that clashes with an existing row on a unique key replaces that
        // row, including currPage and totalPage, instead of failing.
        return "INSERT OR REPLACE INTO `HomeChannel` (`cId`,`currPage`,`totalPage`,`channelContent`) VALUES (?,?,?,?)";
      }

      // Indexes 1 to 4 follow the column list: cId, currPage, totalPage, channelContent. Null
      // strings bind as SQL NULL; the page numbers bind directly.
      @Override
      public void i(final p_2 statement, final HomeChannel entity) {
        if (entity.getCId() == null) {
          statement.B(1);
        } else {
          statement.g(1, entity.getCId());
        }
        statement.p(2, entity.getCurrPage());
        statement.p(3, entity.getTotalPage());
        if (entity.getChannelContent() == null) {
          statement.B(4);
        } else {
          statement.g(4, entity.getChannelContent());
        }
      }
    };
    this.__deletionAdapterOfHomeChannel = new j_2<HomeChannel>(__db) {
      @Override
      public String e() {
        return "DELETE FROM `HomeChannel` WHERE `cId` = ?";
      }
    };
    this.__updateAdapterOfHomeChannel = new j_2<HomeChannel>(__db) {
      @Override
      public String e() {
        return "UPDATE OR ABORT `HomeChannel` SET `cId` = ?,`currPage` = ?,`totalPage` = ?,`channelContent` = ? WHERE `cId` = ?";
      }
    };
    this.__updateAdapterOfHomeChannelAsClearAll = new w0_2(__db) {
      @Override
      public String e() {
        final String _query = "delete from HomeChannel";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.<Class<?>>emptyList();
  }

  @Override
  public Object insertChannel(final HomeChannel channel,
      final Continuation<? super Unit> continuation) {
    return f_2.b(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // j() in finally always ends the transaction; E() runs only after the insert returns, so a
        // failed insert commits nothing.
        __db.e();
        try {
          __insertionAdapterOfHomeChannel.k(channel);
          __db.E();
          return Unit.INSTANCE;
        } finally {
          __db.j();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> continuation) {
    return f_2.b(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is taken before the transaction and handed back after j() in finally, so
        // it returns on every path. With no arguments, all channels are removed.
        final p_2 _stmt = __updateAdapterOfHomeChannelAsClearAll.b();
        __db.e();
        try {
          _stmt.i();
          __db.E();
          return Unit.INSTANCE;
        } finally {
          __db.j();
          __updateAdapterOfHomeChannelAsClearAll.h(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object getByCId(final String cId, final Continuation<? super HomeChannel> continuation) {
    // A null cId matches no row, since cId = NULL is never true, and the lookup yields null.
    final String _sql = "select * from HomeChannel where cId = ?";
    final q0_2 _statement = q0_2.h(_sql, 1);
    int _argIndex = 1;
    if (cId == null) {
      _statement.B(_argIndex);
    } else {
      _statement.g(_argIndex, cId);
    }
    final CancellationSignal _cancellationSignal = q1.b_2.a();
    return f_2.a(__db, false, _cancellationSignal, new Callable<HomeChannel>() {
      @Override
      public HomeChannel call() throws Exception {
        final Cursor _cursor = q1.b_2.c(__db, _statement, false, null);
        try {
          // Indexes are found by name, so SELECT * column order does not matter.
          final int _cursorIndexOfCId = q1.a_2.e(_cursor, "cId");
          final int _cursorIndexOfCurrPage = q1.a_2.e(_cursor, "currPage");
          final int _cursorIndexOfTotalPage = q1.a_2.e(_cursor, "totalPage");
          final int _cursorIndexOfChannelContent = q1.a_2.e(_cursor, "channelContent");
          final HomeChannel _result;
          // Only the first row is mapped; no matching row gives null.
          if (_cursor.moveToFirst()) {
            final String _tmpCId;
            if (_cursor.isNull(_cursorIndexOfCId)) {
              _tmpCId = null;
            } else {
              _tmpCId = _cursor.getString(_cursorIndexOfCId);
            }
            final int _tmpCurrPage;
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
          // Both run in finally, so they happen even when mapping throws.
          _cursor.close();
          _statement.o();
        }
      }
    }, continuation);
  }
}
