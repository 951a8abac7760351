/*
 * Records the files auto-upload has already handled, each as a uri with an mHash string: one row
 * is inserted per call, all rows can be deleted, and they are read back unordered as an RxJava
 * Single. Inserts and the delete run synchronously in their own transaction. The Single defers the
 * cursor read to its Callable. The insertion adapter and the shared DELETE statement are built
 * once per DAO.
 */
package com.belnonex.hidrive.db.room.entity.auto_upload;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import com.belnonex.hidrive.db.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AutoUploadLoadedFileDao_Impl implements AutoUploadLoadedFileDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AutoUploadLoadedFileDatabaseEntity> __insertionAdapterOfAutoUploadLoadedFileDatabaseEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AutoUploadLoadedFileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAutoUploadLoadedFileDatabaseEntity = new EntityInsertionAdapter<AutoUploadLoadedFileDatabaseEntity>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, saving a row that conflicts with an existing key replaces the stored
        // row.
        return "INSERT OR REPLACE INTO `AutoUploadLoadedFileDatabaseEntity` (`uri`,`mHash`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AutoUploadLoadedFileDatabaseEntity value) {
        // Placeholder 1 is uri and 2 is mHash, matching the column list; either one may be NULL.
        if (value.getUri() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUri());
        }
        if (value.getMHash() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMHash());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM AutoUploadLoadedFileDatabaseEntity";
        return _query;
      }
    };
  }

  @Override
  public void insert(AutoUploadLoadedFileDatabaseEntity entity) {
    __db.assertNotSuspendingTransaction();
    // The single insert is committed only if it returns normally; a thrown error skips
    // setTransactionSuccessful and endTransaction rolls it back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAutoUploadLoadedFileDatabaseEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before beginTransaction and handed back last in finally, so a failed
    // delete still releases it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Single<List<AutoUploadLoadedFileDatabaseEntity>> getAll() {
    // No ORDER BY, so callers must not rely on the order of the rows.
    final String _sql = "select * from AutoUploadLoadedFileDatabaseEntity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<AutoUploadLoadedFileDatabaseEntity>>() {
      @Override
      public List<AutoUploadLoadedFileDatabaseEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
          final int _cursorIndexOfMHash = CursorUtil.getColumnIndexOrThrow(_cursor, "mHash");
          // Capacity comes from the row count; an empty table gives an empty list.
          final List<AutoUploadLoadedFileDatabaseEntity> _result = new ArrayList<AutoUploadLoadedFileDatabaseEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AutoUploadLoadedFileDatabaseEntity _item;
            final String _tmpUri;
            _tmpUri = _cursor.getString(_cursorIndexOfUri);
            final String _tmpMHash;
            _tmpMHash = _cursor.getString(_cursorIndexOfMHash);
            // Each row becomes a new entity built from its uri and mHash in constructor order.
            _item = new AutoUploadLoadedFileDatabaseEntity(_tmpUri,_tmpMHash);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed whether the loop finishes or throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returning the pooled query depends on garbage collection of this Callable, not on when
        // the Single is consumed.
        _statement.release();
      }
    });
  }
}
