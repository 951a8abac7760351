/*
 * Stores the chosen auto-upload folders: it inserts lists of folder rows, deletes them all, and
 * reads them back with the most recent selection first as an RxJava Single. Writes run
 * synchronously on the calling thread inside a transaction. getAll only prepares the query, and
 * the read happens when the Single runs its Callable. The constructor creates the insertion
 * adapter and the delete statement once, and every call reuses them.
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
public final class AutoUploadFoldersDao_Impl implements AutoUploadFoldersDao {
  private final RoomDatabase __db;

  // INSERT OR REPLACE overwrites a row that conflicts on a key or unique column instead of failing
  // the insert.
  private final EntityInsertionAdapter<AutoUploadFolderDatabaseEntity> __insertionAdapterOfAutoUploadFolderDatabaseEntity;

  // One compiled DELETE shared across calls; each use must acquire it and then release it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AutoUploadFoldersDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAutoUploadFolderDatabaseEntity = new EntityInsertionAdapter<AutoUploadFolderDatabaseEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `AutoUploadFolderDatabaseEntity` (`folderUri`,`folderName`,`selectionDate`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AutoUploadFolderDatabaseEntity value) {
        // Placeholders 1 to 3 follow the column order in the INSERT text, and null strings are
        // bound as SQL NULL.
        if (value.getFolderUri() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFolderUri());
        }
        if (value.getFolderName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFolderName());
        }
        // selectionDate is a primitive long, so it is always bound and never NULL.
        stmt.bindLong(3, value.getSelectionDate());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM AutoUploadFolderDatabaseEntity";
        return _query;
      }
    };
  }

  @Override
  public void insert(List<AutoUploadFolderDatabaseEntity> entity) {
    __db.assertNotSuspendingTransaction();
    // The whole list goes in one transaction: if any row throws, setTransactionSuccessful is
    // skipped and none of the rows are committed; an empty list commits nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAutoUploadFolderDatabaseEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction starts and released in finally after endTransaction, so the
    // shared statement is returned even when the delete throws.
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
  public Single<List<AutoUploadFolderDatabaseEntity>> getAll() {
    // DESC on selectionDate puts the largest value first, for example 300 before 200 before 100.
    final String _sql = "select * from AutoUploadFolderDatabaseEntity ORDER BY selectionDate DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // RxRoom here is the project's class; the Callable does the query work each time it is invoked
    // for the Single.
    return RxRoom.createSingle(new Callable<List<AutoUploadFolderDatabaseEntity>>() {
      @Override
      public List<AutoUploadFolderDatabaseEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfFolderUri = CursorUtil.getColumnIndexOrThrow(_cursor, "folderUri");
          final int _cursorIndexOfFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "folderName");
          final int _cursorIndexOfSelectionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "selectionDate");
          // The list is sized to the cursor's row count, so it does not grow while rows are added;
          // no rows gives an empty list, not null.
          final List<AutoUploadFolderDatabaseEntity> _result = new ArrayList<AutoUploadFolderDatabaseEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AutoUploadFolderDatabaseEntity _item;
            final String _tmpFolderUri;
            _tmpFolderUri = _cursor.getString(_cursorIndexOfFolderUri);
            final String _tmpFolderName;
            _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
            final long _tmpSelectionDate;
            _tmpSelectionDate = _cursor.getLong(_cursorIndexOfSelectionDate);
            _item = new AutoUploadFolderDatabaseEntity(_tmpFolderUri,_tmpFolderName,_tmpSelectionDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a column lookup or read throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is released only when this Callable is garbage-collected, not when the
        // Single completes.
        _statement.release();
      }
    });
  }
}
