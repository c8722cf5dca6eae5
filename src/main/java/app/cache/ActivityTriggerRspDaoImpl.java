package app.cache;

import android.database.Cursor;
import android.os.CancellationSignal;

import com.veldato.ralnono.data.rsp.ActivityTriggerRsp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import o1.f_2;
import o1.j_2;
import o1.m0_2;
import o1.n0_2;
import o1.q0_2;
import o1.w0_2;
import q1.a_2;
import q1.b_2;

/**
 * SQLite access for cached activity triggers. Single rows are identified by id together with
 * msgType, so the same id may be stored once per message type.
 */
public final class ActivityTriggerRspDaoImpl implements ActivityTriggerRspDao {
  public final m0_2 __db;

  public final o1.k_2<ActivityTriggerRsp> __insertionAdapterOfActivityTriggerRsp;

  public final j_2<ActivityTriggerRsp> __deletionAdapterOfActivityTriggerRsp;

  public final j_2<ActivityTriggerRsp> __updateAdapterOfActivityTriggerRsp;

  public final w0_2 __preparedStmtOfClearTriggers;

  public final w0_2 __preparedStmtOfDeleteByMsgType;

  public ActivityTriggerRspDaoImpl(m0_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfActivityTriggerRsp = new o1.k_2<ActivityTriggerRsp>(__db) {
      @Override
      public String e() {
        // OR REPLACE means a row that clashes on a unique constraint is overwritten rather than
        // aborting the statement.
        return "INSERT OR REPLACE INTO `ActivityTriggerRsp` (`id`,`triggerPoint`,`msgType`,`remarks`,`triggerName`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void i(s1.p_2 statement, ActivityTriggerRsp entity) {
        statement.p(1, entity.getId());
        // triggerPoint, remarks and triggerName are nullable. The reading loop in
        // queryByTriggerPoint checks isNull for the same three columns, so both sides must change
        // together.
        if (entity.getTriggerPoint() == null) {
          statement.B(2);
        } else {
          statement.g(2, entity.getTriggerPoint());
        }
        statement.p(3, entity.getMsgType());
        if (entity.getRemarks() == null) {
          statement.B(4);
        } else {
          statement.g(4, entity.getRemarks());
        }
        if (entity.getTriggerName() == null) {
          statement.B(5);
        } else {
          statement.g(5, entity.getTriggerName());
        }
      }
    };
    this.__deletionAdapterOfActivityTriggerRsp = new j_2<ActivityTriggerRsp>(__db) {
      @Override
      public String e() {
        return "DELETE FROM `ActivityTriggerRsp` WHERE `id` = ? AND `msgType` = ?";
      }
    };
    this.__updateAdapterOfActivityTriggerRsp = new j_2<ActivityTriggerRsp>(__db) {
      @Override
      public String e() {
        return "UPDATE OR ABORT `ActivityTriggerRsp` SET `id` = ?,`triggerPoint` = ?,`msgType` = ?,`remarks` = ?,`triggerName` = ? WHERE `id` = ? AND `msgType` = ?";
      }
    };
    this.__preparedStmtOfClearTriggers = new w0_2(__db) {
      @Override
      public String e() {
        // There is no WHERE clause, so this clears every trigger regardless of msgType or
        // triggerPoint.
        final String _query = "DELETE FROM ActivityTriggerRsp";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByMsgType = new w0_2(__db) {
      @Override
      public String e() {
        final String _query = "DELETE FROM ActivityTriggerRsp WHERE msgType = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insertAll(final List<ActivityTriggerRsp> triggerRsps,
      Continuation<? super Unit> $completion) {
    return f_2.b(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.e();
        try {
          __insertionAdapterOfActivityTriggerRsp.j(triggerRsps);
          __db.E();
          return Unit.INSTANCE;
        } finally {
          __db.j();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAll(Continuation<? super Unit> $completion) {
    return f_2.b(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final s1.p_2 _stmt = __preparedStmtOfClearTriggers.b();
        __db.e();
        try {
          _stmt.i();
          __db.E();
          return Unit.INSTANCE;
        } finally {
          __db.j();
          __preparedStmtOfClearTriggers.h(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Removes all rows with this msgType, whatever their id or triggerPoint.
   */
  @Override
  public Object deleteByMsgType(final int msgType, Continuation<? super Unit> $completion) {
    return f_2.b(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final s1.p_2 _stmt = __preparedStmtOfDeleteByMsgType.b();
        int _argIndex = 1;
        _stmt.p(_argIndex, msgType);
        __db.e();
        try {
          _stmt.i();
          __db.E();
          return Unit.INSTANCE;
        } finally {
          __db.j();
          __preparedStmtOfDeleteByMsgType.h(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object insertTriggers(List<ActivityTriggerRsp> triggers,
      Continuation<? super Unit> $completion) {
    // Runs the interface's default implementation inside a database transaction.
    return n0_2.d(__db, (__cont) -> ActivityTriggerRspDao.Helper.insertAllInTransaction(ActivityTriggerRspDaoImpl.this, triggers, __cont), $completion);
  }

  @Override
  public Object queryByTriggerPoint(String triggerPoint,
      Continuation<? super List<ActivityTriggerRsp>> $completion) {
    // This is plain equality, and in SQL `triggerPoint = NULL` is never true. A null argument
    // therefore returns an empty list, not the rows whose triggerPoint is NULL. There is also no
    // ORDER BY, so row order is unspecified.
    final String _sql = "SELECT * FROM ActivityTriggerRsp WHERE triggerPoint=?";
    final q0_2 _statement = q0_2.h(_sql, 1);
    int _argIndex = 1;
    if (triggerPoint == null) {
      _statement.B(_argIndex);
    } else {
      _statement.g(_argIndex, triggerPoint);
    }
    final CancellationSignal _cancellationSignal = b_2.a();
    return f_2.a(__db, false, _cancellationSignal, new Callable<List<ActivityTriggerRsp>>() {
      @Override
      public List<ActivityTriggerRsp> call() throws Exception {
        final Cursor _cursor = b_2.c(__db, _statement, false, null);
        try {
          // Indices come from column names, so SELECT * still works if the table's column order
          // changes.
          final int _cursorIndexOfId = a_2.e(_cursor, "id");
          final int _cursorIndexOfTriggerPoint = a_2.e(_cursor, "triggerPoint");
          final int _cursorIndexOfMsgType = a_2.e(_cursor, "msgType");
          final int _cursorIndexOfRemarks = a_2.e(_cursor, "remarks");
          final int _cursorIndexOfTriggerName = a_2.e(_cursor, "triggerName");
          // Always a new list, so a query with no matches yields an empty list, never null.
          final List<ActivityTriggerRsp> _result = new ArrayList<ActivityTriggerRsp>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ActivityTriggerRsp _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTriggerPoint;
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
            // Arguments must keep the constructor's parameter order. The three String columns
            // could be swapped without any type error.
            _item = new ActivityTriggerRsp(_tmpId,_tmpTriggerPoint,_tmpMsgType,_tmpRemarks,_tmpTriggerName);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed on every path, including when reading a row throws.
          _cursor.close();
          _statement.o();
        }
      }
    }, $completion);
  }

  /**
   * No type converters are needed because every column is a number or a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
