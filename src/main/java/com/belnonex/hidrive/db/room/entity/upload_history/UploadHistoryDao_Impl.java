/*
 * Implements the upload history DAO over a RoomDatabase. Single-row insert, update and delete go
 * through Room entity adapters, and the whole-table and oldest-rows deletes go through shared
 * prepared statements. Each write runs in its own transaction. Insert and update share bindAll, so
 * parameters 1 to 4 follow the column order. readAll emits again on every table change; getCount
 * emits once per subscription.
 */
package com.belnonex.hidrive.db.room.entity.upload_history;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.belnonex.hidrive.db.dal.UploadHistoryFile;
import com.belnonex.hidrive.db.room.converter.DateConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * Room DAO for the UploadHistoryFile table (id, path, name, date), written in the form Room
 * generates. Dates are stored as epoch milliseconds through DateConverter.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UploadHistoryDao_Impl implements UploadHistoryDao {
  // Every adapter and shared statement below is built on this database and compiles its SQL
  // against it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UploadHistoryFile> __insertionAdapterOfUploadHistoryFile;

  private final EntityDeletionOrUpdateAdapter<UploadHistoryFile> __deletionAdapterOfUploadHistoryFile;

  private final EntityDeletionOrUpdateAdapter<UploadHistoryFile> __updateAdapterOfUploadHistoryFile;

  // Shared statements are compiled once and reused; each acquire must be paired with a release, as
  // the finally blocks below do.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteFirst;

  public UploadHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR ABORT throws on a constraint conflict. create then skips setTransactionSuccessful,
    // so its transaction rolls back.
    this.__insertionAdapterOfUploadHistoryFile = new EntityInsertionAdapter<UploadHistoryFile>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL, so SQLite assigns the next id.
        return "INSERT OR ABORT INTO `UploadHistoryFile` (`id`,`path`,`name`,`date`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UploadHistoryFile value) {
        bindAll(stmt, value);
      }
    };
    this.__deletionAdapterOfUploadHistoryFile = new EntityDeletionOrUpdateAdapter<UploadHistoryFile>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `UploadHistoryFile` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UploadHistoryFile value) {
        // Only the primary key is bound, so the entity's other fields need not match the stored
        // row.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfUploadHistoryFile = new EntityDeletionOrUpdateAdapter<UploadHistoryFile>(__db) {
      @Override
      public String createQuery() {
        // The id appears twice: parameter 1 writes it back unchanged and parameter 5, bound below,
        // picks the row. For example, an entity with id 7 rewrites row 7 only.
        return "UPDATE OR ABORT `UploadHistoryFile` SET `id` = ?,`path` = ?,`name` = ?,`date` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UploadHistoryFile value) {
        bindAll(stmt, value);
        stmt.bindLong(5, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM UploadHistoryFile";
      }
    };
    // The bound count fills LIMIT. With ids 3, 5 and 9 and a count of 2, rows 3 and 5 go. A
    // negative count removes every row, since SQLite reads a negative LIMIT as no limit.
    this.__preparedStmtOfDeleteFirst = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The oldest rows are those with the lowest ids.
        return "DELETE FROM UploadHistoryFile WHERE id IN (SELECT id FROM UploadHistoryFile ORDER BY id ASC LIMIT ?)";
      }
    };
  }

  // A null path, name or date binds SQL NULL, because bindString and bindLong need a value.
  private static void bindAll(SupportSQLiteStatement stmt, UploadHistoryFile value) {
    stmt.bindLong(1, value.getId());
    if (value.getPath() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getPath());
    }
    if (value.getName() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getName());
    }
    final Long _tmp = DateConverter.fromDate(value.getDate());
    if (_tmp == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindLong(4, _tmp);
    }
  }

  @Override
  public void create(final UploadHistoryFile entity) {
    // assertNotSuspendingTransaction rejects this blocking call inside a suspending Room
    // transaction. endTransaction in finally rolls back if the insert threw before
    // setTransactionSuccessful.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUploadHistoryFile.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final UploadHistoryFile entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfUploadHistoryFile.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final UploadHistoryFile entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfUploadHistoryFile.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released after it ends, so it is
    // returned even when the delete throws.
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
  public void deleteFirst(final long count) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFirst.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, count);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteFirst.release(_stmt);
    }
  }

  @Override
  public Observable<List<UploadHistoryFile>> readAll() {
    final String _sql = "SELECT * FROM UploadHistoryFile ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room runs the callable again whenever UploadHistoryFile is invalidated, so subscribers get a
    // full fresh list after any write. Every run reuses the one acquired statement.
    return RxRoom.createObservable(__db, new String[]{"UploadHistoryFile"}, new Callable<List<UploadHistoryFile>>() {
      @Override
      public List<UploadHistoryFile> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name on each run, so SELECT * works in any column
          // order; a missing column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final List<UploadHistoryFile> _result = new ArrayList<UploadHistoryFile>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UploadHistoryFile _item = new UploadHistoryFile();
            _item.setId(_cursor.getLong(_cursorIndexOfId));
            _item.setPath(_cursor.getString(_cursorIndexOfPath));
            _item.setName(_cursor.getString(_cursorIndexOfName));
            // A NULL date column stays a null Long instead of getLong's 0, so DateConverter is
            // given no date.
            final Long _tmp = _cursor.isNull(_cursorIndexOfDate) ? null : _cursor.getLong(_cursorIndexOfDate);
            final Date _tmpDate = DateConverter.toDate(_tmp);
            _item.setDate(_tmpDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query goes back to RoomSQLiteQuery's pool only when the callable is garbage
      // collected, because every run needs it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<Long> getCount() {
    final String _sql = "SELECT COUNT(*) FROM UploadHistoryFile";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Uses the app's own RxRoom.createSingle. Each subscription runs the count once, and a thrown
    // exception becomes the Single's error.
    return com.belnonex.hidrive.db.room.RxRoom.createSingle(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // COUNT(*) returns one row even for an empty table, holding 0.
          return _cursor.moveToFirst() ? _cursor.getLong(0) : 0L;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
