/*
 * Persists Material rows, grouped by an integer putPosition, in a ten-column Room table and reads
 * them back by that position. insertAll and deleteByPosition each commit as their own transaction
 * through CoroutinesRoom.execute. getByPosition reads without a transaction and can be cancelled
 * along with its coroutine. insertAds passes this DAO to a helper inside withTransaction, so any
 * writes the helper makes through it land together or not at all. Every statement object is built
 * once in the constructor, and each method borrows it per call.
 */
package app.cache;

import android.database.Cursor;
import android.os.CancellationSignal;

import com.veldato.ralnono.data.rsp.Material;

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


public final class MaterialDaoImpl implements AdMaterialDao {
  /**
   * All adapters, shared statements and queries below run against this database, so transactions
   * opened through it cover each of them.
   */
  public final RoomDatabase __db;

  /**
   * insertAll uses this for each list element, binding all ten columns in the order the INSERT
   * lists them.
   */
  public final EntityInsertionAdapter<Material> __insertionAdapterOfMaterial;

  public final EntityDeletionOrUpdateAdapter<Material> __deletionAdapterOfMaterial;

  public final EntityDeletionOrUpdateAdapter<Material> __updateAdapterOfMaterial;

  /**
   * deleteByPosition binds its single putPosition placeholder on a statement acquired from here
   * and releases it after every call.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteByPosition;

  public MaterialDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // The adapters and the shared statement compile their SQL on first acquire, not here, so
    // constructing this DAO touches no database.
    this.__insertionAdapterOfMaterial = new EntityInsertionAdapter<Material>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a new row that clashes on a key or unique constraint replaces the
        // stored one instead of aborting the batch.
        return "INSERT OR REPLACE INTO `Material` (`id`,`putPosition`,`adId`,`duration`,`materialName`,`materialType`,`pageType`,`pageUrl`,`seq`,`url`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Material entity) {
        // Placeholders are numbered from 1 and follow the column list exactly. Moving a column in
        // the SQL without moving its bind here would write values into the wrong columns.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getPutPosition());
        statement.bindLong(3, entity.getAdId());
        statement.bindLong(4, entity.getDuration());
        // Only the three text fields, materialName, pageUrl and url, get a null check. Every
        // numeric field is bound directly.
        if (entity.getMaterialName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getMaterialName());
        }
        statement.bindLong(6, entity.getMaterialType());
        statement.bindLong(7, entity.getPageType());
        if (entity.getPageUrl() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getPageUrl());
        }
        statement.bindLong(9, entity.getSeq());
        if (entity.getUrl() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getUrl());
        }
      }
    };
    this.__deletionAdapterOfMaterial = new EntityDeletionOrUpdateAdapter<Material>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Material` WHERE `id` = ? AND `putPosition` = ? AND `pageType` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Material entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getPutPosition());
        statement.bindLong(3, entity.getPageType());
      }
    };
    this.__updateAdapterOfMaterial = new EntityDeletionOrUpdateAdapter<Material>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Material` SET `id` = ?,`putPosition` = ?,`adId` = ?,`duration` = ?,`materialName` = ?,`materialType` = ?,`pageType` = ?,`pageUrl` = ?,`seq` = ?,`url` = ? WHERE `id` = ? AND `putPosition` = ? AND `pageType` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Material entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getPutPosition());
        statement.bindLong(3, entity.getAdId());
        statement.bindLong(4, entity.getDuration());
        if (entity.getMaterialName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getMaterialName());
        }
        statement.bindLong(6, entity.getMaterialType());
        statement.bindLong(7, entity.getPageType());
        if (entity.getPageUrl() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getPageUrl());
        }
        statement.bindLong(9, entity.getSeq());
        if (entity.getUrl() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getUrl());
        }
        statement.bindLong(11, entity.getId());
        statement.bindLong(12, entity.getPutPosition());
        statement.bindLong(13, entity.getPageType());
      }
    };
    this.__preparedStmtOfDeleteByPosition = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // This deletes every row whose putPosition equals the bound value, whatever their id or
        // pageType.
        final String _query = "DELETE FROM Material WHERE putPosition=?";
        return _query;
      }
    };
  }

  @Override
  public Object insertAll(final List<Material> materials, Continuation<? super Unit> $completion) {
    // The true flag marks this as a write run in a transaction context. The inner begin and end
    // commit the whole list as one unit, and an exception rolls it all back.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfMaterial.insert(materials);
          // setTransactionSuccessful is skipped when insert throws, which makes endTransaction
          // discard every row written so far.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * The helper receives this same instance, so each DAO method it calls on it runs inside the one
   * transaction that withTransaction opens.
   */
  @Override
  public Object insertAds(int position, List<Material> materials,
      Continuation<? super Unit> $completion) {
    // Runs the interface's default implementation inside a database transaction.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> AdMaterialDao.Helper.replaceAds(MaterialDaoImpl.this, position, materials, __cont), $completion);
  }

  @Override
  public Object deleteByPosition(final int position, Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction and released in the finally after
        // endTransaction, so the shared statement is returned even when the delete fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByPosition.acquire();
        // position is bound before the transaction begins. A position with no rows deletes nothing
        // and the transaction still commits.
        _stmt.bindLong(1, position);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteByPosition.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object getByPosition(int position, Continuation<? super List<Material>> $completion) {
    // Only putPosition filters the rows. Rows at that position that differ in id or pageType are
    // all returned, in whatever order SQLite yields them.
    final String _sql = "SELECT * FROM Material WHERE putPosition=?";
    // The query is taken from Room's pool with room for one argument and returned to it in the
    // inner finally, once the cursor has closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, position);
    // The signal lets the query stop when the calling coroutine is cancelled. The false flag means
    // no transaction is opened for this read.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Material>>() {
      @Override
      public List<Material> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // All ten indexes are looked up by name once, before the loop. A missing column throws
          // here rather than producing mixed-up fields.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPutPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "putPosition");
          final int _cursorIndexOfAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "adId");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfMaterialName = CursorUtil.getColumnIndexOrThrow(_cursor, "materialName");
          final int _cursorIndexOfMaterialType = CursorUtil.getColumnIndexOrThrow(_cursor, "materialType");
          final int _cursorIndexOfPageType = CursorUtil.getColumnIndexOrThrow(_cursor, "pageType");
          final int _cursorIndexOfPageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pageUrl");
          final int _cursorIndexOfSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "seq");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          // The list is presized to the row count. An unknown position returns an empty list, not
          // null.
          final List<Material> _result = new ArrayList<Material>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Material _item;
            final long _tmpId;
            // id and adId are read as long. putPosition, duration, materialType, pageType and seq
            // are read as int, matching the types the constructor below takes.
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final int _tmpPutPosition;
            _tmpPutPosition = _cursor.getInt(_cursorIndexOfPutPosition);
            final long _tmpAdId;
            _tmpAdId = _cursor.getLong(_cursorIndexOfAdId);
            final int _tmpDuration;
            _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
            final String _tmpMaterialName;
            // Text columns keep SQL NULL as Java null through isNull. Numeric columns are read
            // with no null check.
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
            // The constructor arguments follow the same column order used by the INSERT statement,
            // from id through url.
            _item = new Material(_tmpId,_tmpPutPosition,_tmpAdId,_tmpDuration,_tmpMaterialName,_tmpMaterialType,_tmpPageType,_tmpPageUrl,_tmpSeq,_tmpUrl);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed before the pooled query is released, so the query is not reused
          // while rows are still being read.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * No type converters are needed, since every column is a plain long, int or String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
