package app.cache;

import android.database.Cursor;
import android.os.CancellationSignal;

import com.veldato.ralnono.data.rsp.Material;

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
 * SQLite access for cached Material rows. The delete and update statements identify a row by id,
 * putPosition and pageType together, so one id can be stored once for each position and page type.
 */
public final class MaterialDaoImpl implements AdMaterialDao {
  public final m0_2 __db;

  public final o1.k_2<Material> __insertionAdapterOfMaterial;

  public final j_2<Material> __deletionAdapterOfMaterial;

  public final j_2<Material> __updateAdapterOfMaterial;

  public final w0_2 __preparedStmtOfDeleteByPosition;

  public MaterialDaoImpl(m0_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfMaterial = new o1.k_2<Material>(__db) {
      @Override
      public String e() {
        // OR REPLACE means a new row that clashes with an existing one on a unique constraint
        // overwrites the old row instead of failing. The placeholder order must match this column
        // list and the index numbers used when binding below.
        return "INSERT OR REPLACE INTO `Material` (`id`,`putPosition`,`adId`,`duration`,`materialName`,`materialType`,`pageType`,`pageUrl`,`seq`,`url`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void i(s1.p_2 statement, Material entity) {
        statement.p(1, entity.getId());
        statement.p(2, entity.getPutPosition());
        statement.p(3, entity.getAdId());
        statement.p(4, entity.getDuration());
        // materialName, pageUrl and url are the only nullable columns. getByPosition checks isNull
        // for exactly these three, so a new nullable field needs a branch in both places.
        if (entity.getMaterialName() == null) {
          statement.B(5);
        } else {
          statement.g(5, entity.getMaterialName());
        }
        statement.p(6, entity.getMaterialType());
        statement.p(7, entity.getPageType());
        if (entity.getPageUrl() == null) {
          statement.B(8);
        } else {
          statement.g(8, entity.getPageUrl());
        }
        statement.p(9, entity.getSeq());
        if (entity.getUrl() == null) {
          statement.B(10);
        } else {
          statement.g(10, entity.getUrl());
        }
      }
    };
    this.__deletionAdapterOfMaterial = new j_2<Material>(__db) {
      @Override
      public String e() {
        return "DELETE FROM `Material` WHERE `id` = ? AND `putPosition` = ? AND `pageType` = ?";
      }
    };
    this.__updateAdapterOfMaterial = new j_2<Material>(__db) {
      @Override
      public String e() {
        return "UPDATE OR ABORT `Material` SET `id` = ?,`putPosition` = ?,`adId` = ?,`duration` = ?,`materialName` = ?,`materialType` = ?,`pageType` = ?,`pageUrl` = ?,`seq` = ?,`url` = ? WHERE `id` = ? AND `putPosition` = ? AND `pageType` = ?";
      }
    };
    this.__preparedStmtOfDeleteByPosition = new w0_2(__db) {
      @Override
      public String e() {
        final String _query = "DELETE FROM Material WHERE putPosition=?";
        return _query;
      }
    };
  }

  @Override
  public Object insertAll(final List<Material> materials, Continuation<? super Unit> $completion) {
    return f_2.b(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.e();
        try {
          __insertionAdapterOfMaterial.j(materials);
          __db.E();
          return Unit.INSTANCE;
        } finally {
          __db.j();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertAds(int position, List<Material> materials,
      Continuation<? super Unit> $completion) {
    // Runs the interface's default implementation inside a database transaction.
    return n0_2.d(__db, (__cont) -> AdMaterialDao.Helper.replaceAds(MaterialDaoImpl.this, position, materials, __cont), $completion);
  }

  /**
   * Removes every material at this position, whatever its id or page type. The single-row delete,
   * by contrast, needs all three key columns.
   */
  @Override
  public Object deleteByPosition(final int position, Continuation<? super Unit> $completion) {
    return f_2.b(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final s1.p_2 _stmt = __preparedStmtOfDeleteByPosition.b();
        _stmt.p(1, position);
        __db.e();
        try {
          _stmt.i();
          __db.E();
          return Unit.INSTANCE;
        } finally {
          __db.j();
          __preparedStmtOfDeleteByPosition.h(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object getByPosition(int position, Continuation<? super List<Material>> $completion) {
    // There is no ORDER BY, so row order is unspecified. Callers that need the rows in seq order
    // must sort the list themselves.
    final String _sql = "SELECT * FROM Material WHERE putPosition=?";
    final q0_2 _statement = q0_2.h(_sql, 1);
    int _argIndex = 1;
    _statement.p(_argIndex, position);
    final CancellationSignal _cancellationSignal = b_2.a();
    return f_2.a(__db, false, _cancellationSignal, new Callable<List<Material>>() {
      @Override
      public List<Material> call() throws Exception {
        final Cursor _cursor = b_2.c(__db, _statement, false, null);
        try {
          // Column indices are resolved from names, so SELECT * keeps working if the table's
          // column order changes.
          final int _cursorIndexOfId = a_2.e(_cursor, "id");
          final int _cursorIndexOfPutPosition = a_2.e(_cursor, "putPosition");
          final int _cursorIndexOfAdId = a_2.e(_cursor, "adId");
          final int _cursorIndexOfDuration = a_2.e(_cursor, "duration");
          final int _cursorIndexOfMaterialName = a_2.e(_cursor, "materialName");
          final int _cursorIndexOfMaterialType = a_2.e(_cursor, "materialType");
          final int _cursorIndexOfPageType = a_2.e(_cursor, "pageType");
          final int _cursorIndexOfPageUrl = a_2.e(_cursor, "pageUrl");
          final int _cursorIndexOfSeq = a_2.e(_cursor, "seq");
          final int _cursorIndexOfUrl = a_2.e(_cursor, "url");
          // getCount only pre-sizes the list. An empty result gives an empty list, never null.
          final List<Material> _result = new ArrayList<Material>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Material _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final int _tmpPutPosition;
            _tmpPutPosition = _cursor.getInt(_cursorIndexOfPutPosition);
            final long _tmpAdId;
            _tmpAdId = _cursor.getLong(_cursorIndexOfAdId);
            final int _tmpDuration;
            _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
            final String _tmpMaterialName;
            if (_cursor.isNull(_cursorIndexOfMaterialName)) {
              _tmpMaterialName = null;
            } else {
              _tmpMaterialName = _cursor.getString(_cursorIndexOfMaterialName);
            }
            final int _tmpMaterialType;
            _tmpMaterialType = _cursor.getInt(_cursorIndexOfMaterialType);
            final int _tmpPageType;
            _tmpPageType = _cursor.getInt(_cursorIndexOfPageType);
            final String _tmpPageUrl;
            if (_cursor.isNull(_cursorIndexOfPageUrl)) {
              _tmpPageUrl = null;
            } else {
              _tmpPageUrl = _cursor.getString(_cursorIndexOfPageUrl);
            }
            final int _tmpSeq;
            _tmpSeq = _cursor.getInt(_cursorIndexOfSeq);
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            // Arguments must stay in the constructor's parameter order. The types alone would not
            // catch swapping two int columns such as duration and seq.
            _item = new Material(_tmpId,_tmpPutPosition,_tmpAdId,_tmpDuration,_tmpMaterialName,_tmpMaterialType,_tmpPageType,_tmpPageUrl,_tmpSeq,_tmpUrl);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed on every path, including when a row fails to read.
          _cursor.close();
          _statement.o();
        }
      }
    }, $completion);
  }

  /**
   * No type converters are needed because every column is bound and read as a number or a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
