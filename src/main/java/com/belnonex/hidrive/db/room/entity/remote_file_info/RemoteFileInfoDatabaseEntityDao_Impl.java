/*
 * Implements the remote-file DAO over a Room database, storing one RemoteFileInfoDatabaseEntity
 * per row across 21 columns. Writes use an insertion adapter, an update adapter or one of four
 * shared prepared statements, and each write method wraps its work in a begin, mark-successful,
 * end transaction, so an exception rolls the change back. Fixed reads bind a pooled
 * RoomSQLiteQuery when the method is called, then run it lazily inside an RxJava Single or Maybe
 * each time it is subscribed. Caller-built, paged and extension queries share one row mapper that
 * tolerates missing columns. The same 21 columns appear in the insert, the update and every
 * mapper, so a schema change must touch all of them.
 */
package com.belnonex.hidrive.db.room.entity.remote_file_info;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.belnonex.hidrive.db.room.entity.image_info.ImageInfoDatabaseEntity;

import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Holds the database handle plus adapters and statements built once in the constructor and reused
 * by every call. Each wrapper compiles its SQL only when first acquired.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RemoteFileInfoDatabaseEntityDao_Impl extends RemoteFileInfoDatabaseEntityDao {
  // Every transaction, cursor query and adapter in this class runs against this handle, so all
  // reads and writes share the same connection pool and invalidation tracking.
  private final RoomDatabase __db;

  // Binds all 21 entity columns into the INSERT OR IGNORE statement; saveEntity and saveEntities
  // are its only users here.
  private final EntityInsertionAdapter __insertionAdapterOfRemoteFileInfoDatabaseEntity;

  // Binds the 21 columns plus a trailing id for the WHERE clause of the UPDATE OR REPLACE
  // statement; used by updateEntities.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfRemoteFileInfoDatabaseEntity;

  // Statement that empties the whole table; it takes no arguments, so acquire and release are the
  // only handling it needs.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Single-argument delete keyed on path with the IS operator, so a null argument matches rows
  // whose path is NULL.
  private final SharedSQLiteStatement __preparedStmtOfDeleteEntityByPath;

  // Single-argument delete that removes descendants of a path prefix, but not the prefix row
  // itself.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllEntitiesThatStartWith;

  // Argument-free update that blanks decodedName on rows where it is set.
  private final SharedSQLiteStatement __preparedStmtOfClearEncryptionData;

  // Builds the adapters and shared statements once; their queries are created later, when a method
  // first acquires them.
  public RemoteFileInfoDatabaseEntityDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRemoteFileInfoDatabaseEntity = new EntityInsertionAdapter<RemoteFileInfoDatabaseEntity>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR IGNORE skips a row that would break a uniqueness constraint instead of failing
        // the batch. nullif(?, 0) turns an id of 0 into NULL, so an entity built with id 0 is
        // given a fresh rowid by SQLite instead of colliding on 0.
        return "INSERT OR IGNORE INTO `RemoteFileInfoDatabaseEntity`(`id`,`entityId`,`path`,`name`,`isDirectory`,`lastModified`,`creationTime`,`contentLength`,`sizeWasCalculated`,`isHidden`,`isReadOnly`,`membersCount`,`decodedName`,`exportedDirectoryKey`,`parentId`,`nameCollationKey`,`isWritable`,`isTeamfolder`,`mHash`,`image_width`,`image_height`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RemoteFileInfoDatabaseEntity value) {
        // Position 1 feeds the nullif above; passing 0 means "assign a new id", any other value is
        // stored as given.
        stmt.bindLong(1, value.getId());
        // Nullable strings get an explicit bindNull because the statement object is reused and a
        // bindString with null is not accepted.
        if (value.getEntityId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEntityId());
        }
        if (value.getPath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPath());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        // Booleans are stored as integers 1 and 0; the readers below turn any nonzero value back
        // into true.
        final int _tmp;
        _tmp = value.isDirectory() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        stmt.bindLong(6, value.getLastModified());
        stmt.bindLong(7, value.getCreationTime());
        stmt.bindLong(8, value.getContentLength());
        final int _tmp_1;
        _tmp_1 = value.getSizeWasCalculated() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isHidden() ? 1 : 0;
        stmt.bindLong(10, _tmp_2);
        final int _tmp_3;
        // isReadable is stored in the isReadOnly column, as in FavoritesDao_Impl.
        _tmp_3 = value.isReadable() ? 1 : 0;
        stmt.bindLong(11, _tmp_3);
        stmt.bindLong(12, value.getMembersCount());
        if (value.getDecodedName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getDecodedName());
        }
        final String _tmp_4;
        // The exported key object is turned into text by the converter; a null result is stored as
        // SQL NULL, and stringToObject reverses this when rows are read.
        _tmp_4 = RemoteFileInfoDatabaseEntityEncryptionKeyConverter.objectToString(value.getExportedDirectoryKey());
        if (_tmp_4 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_4);
        }
        // parentId is a primitive long and is bound as is; the findEntitiesByParentId queries
        // select on this value.
        stmt.bindLong(15, value.getParentId());
        if (value.getNameCollationKey() == null) {
          stmt.bindNull(16);
        } else {
          // The collation key is stored as a raw blob, so sorting by it compares bytes rather than
          // text.
          stmt.bindBlob(16, value.getNameCollationKey());
        }
        stmt.bindLong(17, value.isWritable() ? 1 : 0);
        stmt.bindLong(18, value.isTeamfolder() ? 1 : 0);
        // Unlike the other strings, mHash has no NULL branch, so entities passed in need a
        // non-null hash.
        stmt.bindString(19, value.getMHash());
        // A missing image info writes NULL to both columns, which the readers turn back into a
        // null ImageInfoDatabaseEntity.
        if (value.getImageInfo() == null) {
          stmt.bindNull(20);
          stmt.bindNull(21);
        } else {
          stmt.bindLong(20, value.getImageInfo().getWidth());
          stmt.bindLong(21, value.getImageInfo().getHeight());
        }
      }
    };
    this.__updateAdapterOfRemoteFileInfoDatabaseEntity = new EntityDeletionOrUpdateAdapter<RemoteFileInfoDatabaseEntity>(__db) {
      @Override
      public String createQuery() {
        // Matches the row by id and rewrites every column, including id itself; OR REPLACE means a
        // uniqueness clash deletes the other conflicting row instead of aborting. An entity whose
        // id is not in the table changes nothing.
        return "UPDATE OR REPLACE `RemoteFileInfoDatabaseEntity` SET `id` = ?,`entityId` = ?,`path` = ?,`name` = ?,`isDirectory` = ?,`lastModified` = ?,`creationTime` = ?,`contentLength` = ?,`sizeWasCalculated` = ?,`isHidden` = ?,`isReadOnly` = ?,`membersCount` = ?,`decodedName` = ?,`exportedDirectoryKey` = ?,`parentId` = ?,`nameCollationKey` = ?,`isWritable` = ?,`isTeamfolder` = ?,`mHash` = ?,`image_width` = ?,`image_height` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RemoteFileInfoDatabaseEntity value) {
        // Positions 1 to 21 follow the same order as the insert binding above; keep both in step
        // with the SQL column lists.
        stmt.bindLong(1, value.getId());
        if (value.getEntityId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEntityId());
        }
        if (value.getPath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPath());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        final int _tmp;
        _tmp = value.isDirectory() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        stmt.bindLong(6, value.getLastModified());
        stmt.bindLong(7, value.getCreationTime());
        stmt.bindLong(8, value.getContentLength());
        final int _tmp_1;
        _tmp_1 = value.getSizeWasCalculated() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isHidden() ? 1 : 0;
        stmt.bindLong(10, _tmp_2);
        final int _tmp_3;
        // isReadable is stored in the isReadOnly column, as in FavoritesDao_Impl.
        _tmp_3 = value.isReadable() ? 1 : 0;
        stmt.bindLong(11, _tmp_3);
        stmt.bindLong(12, value.getMembersCount());
        if (value.getDecodedName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getDecodedName());
        }
        final String _tmp_4;
        _tmp_4 = RemoteFileInfoDatabaseEntityEncryptionKeyConverter.objectToString(value.getExportedDirectoryKey());
        if (_tmp_4 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_4);
        }
        stmt.bindLong(15, value.getParentId());
        if (value.getNameCollationKey() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindBlob(16, value.getNameCollationKey());
        }
        stmt.bindLong(17, value.isWritable() ? 1 : 0);
        stmt.bindLong(18, value.isTeamfolder() ? 1 : 0);
        stmt.bindString(19, value.getMHash());
        if (value.getImageInfo() == null) {
          stmt.bindNull(20);
          stmt.bindNull(21);
        } else {
          stmt.bindLong(20, value.getImageInfo().getWidth());
          stmt.bindLong(21, value.getImageInfo().getHeight());
        }
        // Position 22 is the WHERE id value; it must stay the last binding. For an entity with id
        // 42, both position 1 and position 22 receive 42, so the row keeps its id.
        stmt.bindLong(22, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause: the statement removes every row of the table.
        final String _query = "delete from RemoteFileInfoDatabaseEntity";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteEntityByPath = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // IS compares like = but treats NULL as equal to NULL, so deleteEntityByPath(null) removes
        // rows whose path is NULL.
        final String _query = "delete from RemoteFileInfoDatabaseEntity where path is ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllEntitiesThatStartWith = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The prefix is joined with '/%', so prefix "/a" deletes "/a/b" and "/a/b/c" but keeps
        // "/a" and "/ab". SQLite LIKE ignores ASCII case by default, so "/A/b" is removed too.
        final String _query = "delete from RemoteFileInfoDatabaseEntity where path like ?||'/%'";
        return _query;
      }
    };
    this.__preparedStmtOfClearEncryptionData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only decodedName is blanked; other columns, including the exported key, are left
        // untouched. A NULL decodedName fails the != test and stays NULL.
        final String _query = "update RemoteFileInfoDatabaseEntity set decodedName=\"\" where decodedName!=\"\"";
        return _query;
      }
    };
  }

  @Override
  public Long saveEntity(final RemoteFileInfoDatabaseEntity entity) {
    // A single insert still runs in a transaction so it commits or rolls back as one unit with any
    // enclosing transaction.
    __db.beginTransaction();
    try {
      // Returns the new rowid; when OR IGNORE skips the row because of a conflict, Room reports -1
      // instead.
      final Long _result = __insertionAdapterOfRemoteFileInfoDatabaseEntity.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void saveEntities(final RemoteFileInfoDatabaseEntity... entities) {
    __db.beginTransaction();
    try {
      // Inserts the varargs in order within one transaction; conflicting entries are skipped one
      // by one, and an empty array commits nothing.
      __insertionAdapterOfRemoteFileInfoDatabaseEntity.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateEntities(final RemoteFileInfoDatabaseEntity... entities) {
    __db.beginTransaction();
    try {
      // Runs the update once per entity; the count of changed rows it returns is discarded, so
      // callers cannot tell which ids matched.
      __updateAdapterOfRemoteFileInfoDatabaseEntity.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteThenInsertThenUpdate(final List<RemoteFileInfoDatabaseEntity> entitiesToDelete,
      final List<RemoteFileInfoDatabaseEntity> entitiesToInsert,
      final List<RemoteFileInfoDatabaseEntity> entitiesToUpdate) {
    __db.beginTransaction();
    try {
      // The delete, insert and update steps come from the parent DAO; running them inside one
      // transaction here means a failure in any step undoes the earlier ones.
      super.deleteThenInsertThenUpdate(entitiesToDelete, entitiesToInsert, entitiesToUpdate);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The shared statement is taken before the transaction starts and handed back in the finally
    // block after it ends, so a second caller never binds into a statement still in use.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The number of affected rows is not returned to the caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteEntityByPath(final String path) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEntityByPath.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null path is bound as NULL, which the IS comparison in the statement can still match.
      if (path == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, path);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteEntityByPath.release(_stmt);
    }
  }

  @Override
  public void deleteAllEntitiesThatStartWith(final String prefix) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllEntitiesThatStartWith.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Null binds NULL; NULL joined with '/%' stays NULL, so LIKE matches no row and nothing is
      // deleted.
      if (prefix == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, prefix);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllEntitiesThatStartWith.release(_stmt);
    }
  }

  @Override
  public void clearEncryptionData() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearEncryptionData.acquire();
    __db.beginTransaction();
    try {
      // Runs in its own transaction like the other write statements, so a failure leaves every
      // decodedName unchanged.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearEncryptionData.release(_stmt);
    }
  }

  @Override
  public Single<List<RemoteFileInfoDatabaseEntity>> getEntities() {
    // Reads the whole table with no ORDER BY, so row order is whatever SQLite returns.
    final String _sql = "select * from RemoteFileInfoDatabaseEntity";
    // Acquires a pooled query with zero arguments; it is released only in finalize below, so a
    // Single held in memory keeps its statement.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Nothing runs until subscription; each subscription re-runs the query on the subscribing
    // thread and emits a fresh list, which is empty rather than null when the table is empty.
    return Single.fromCallable(new Callable<List<RemoteFileInfoDatabaseEntity>>() {
      @Override
      public List<RemoteFileInfoDatabaseEntity> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // Strict column lookup: a missing column makes getColumnIndexOrThrow throw
          // IllegalArgumentException, which reaches the subscriber as an error.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfEntityId = _cursor.getColumnIndexOrThrow("entityId");
          final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfIsDirectory = _cursor.getColumnIndexOrThrow("isDirectory");
          final int _cursorIndexOfLastModified = _cursor.getColumnIndexOrThrow("lastModified");
          final int _cursorIndexOfCreationTime = _cursor.getColumnIndexOrThrow("creationTime");
          final int _cursorIndexOfContentLength = _cursor.getColumnIndexOrThrow("contentLength");
          final int _cursorIndexOfSizeWasCalculated = _cursor.getColumnIndexOrThrow("sizeWasCalculated");
          final int _cursorIndexOfIsHidden = _cursor.getColumnIndexOrThrow("isHidden");
          final int _cursorIndexOfIsReadOnly = _cursor.getColumnIndexOrThrow("isReadOnly");
          final int _cursorIndexOfMembersCount = _cursor.getColumnIndexOrThrow("membersCount");
          final int _cursorIndexOfDecodedName = _cursor.getColumnIndexOrThrow("decodedName");
          final int _cursorIndexOfExportedDirectoryKey = _cursor.getColumnIndexOrThrow("exportedDirectoryKey");
          final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parentId");
          final int _cursorIndexOfNameCollationKey = _cursor.getColumnIndexOrThrow("nameCollationKey");
          final int _cursorIndexOfIsWritable = _cursor.getColumnIndexOrThrow("isWritable");
          final int _cursorIndexOfIsTeamfolder = _cursor.getColumnIndexOrThrow("isTeamfolder");
          final int _cursorIndexOfMHash = _cursor.getColumnIndexOrThrow("mHash");
          final int _cursorIndexOfImageWidth = _cursor.getColumnIndexOrThrow("image_width");
          final int _cursorIndexOfImageHeight = _cursor.getColumnIndexOrThrow("image_height");
          // The list is sized from the cursor count, so growing it during the loop is avoided.
          final List<RemoteFileInfoDatabaseEntity> _result = new ArrayList<RemoteFileInfoDatabaseEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RemoteFileInfoDatabaseEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpEntityId;
            _tmpEntityId = _cursor.getString(_cursorIndexOfEntityId);
            final String _tmpPath;
            _tmpPath = _cursor.getString(_cursorIndexOfPath);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final boolean _tmpIsDirectory;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsDirectory);
            // Any nonzero stored value, not only 1, reads back as true.
            _tmpIsDirectory = _tmp != 0;
            final long _tmpLastModified;
            _tmpLastModified = _cursor.getLong(_cursorIndexOfLastModified);
            final long _tmpCreationTime;
            _tmpCreationTime = _cursor.getLong(_cursorIndexOfCreationTime);
            final long _tmpContentLength;
            _tmpContentLength = _cursor.getLong(_cursorIndexOfContentLength);
            final boolean _tmpSizeWasCalculated;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSizeWasCalculated);
            _tmpSizeWasCalculated = _tmp_1 != 0;
            final boolean _tmpIsHidden;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsHidden);
            _tmpIsHidden = _tmp_2 != 0;
            final boolean _tmpIsReadOnly;
            final int _tmp_3;
            // The isReadOnly column is read into the flag passed on to the entity; its meaning
            // matches whatever the bind step wrote there.
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsReadOnly);
            _tmpIsReadOnly = _tmp_3 != 0;
            final int _tmpMembersCount;
            _tmpMembersCount = _cursor.getInt(_cursorIndexOfMembersCount);
            final String _tmpDecodedName;
            _tmpDecodedName = _cursor.getString(_cursorIndexOfDecodedName);
            final Object _tmpExportedDirectoryKey;
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfExportedDirectoryKey);
            // Reverses the conversion done on save; a NULL column reaches stringToObject as a null
            // string.
            _tmpExportedDirectoryKey = RemoteFileInfoDatabaseEntityEncryptionKeyConverter.stringToObject(_tmp_4);
            final long _tmpParentId;
            _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
            final byte[] _tmpNameCollationKey;
            _tmpNameCollationKey = _cursor.getBlob(_cursorIndexOfNameCollationKey);
            final boolean _tmpIsWritable = _cursor.getInt(_cursorIndexOfIsWritable) != 0;
            final boolean _tmpIsTeamfolder = _cursor.getInt(_cursorIndexOfIsTeamfolder) != 0;
            final String _tmpMHash = _cursor.getString(_cursorIndexOfMHash);
            // The embedded image info is null when both of its columns are NULL.
            final ImageInfoDatabaseEntity _tmpImageInfo = _cursor.isNull(_cursorIndexOfImageWidth) && _cursor.isNull(_cursorIndexOfImageHeight) ? null : new ImageInfoDatabaseEntity(_cursor.getInt(_cursorIndexOfImageWidth), _cursor.getInt(_cursorIndexOfImageHeight));
            // The constructor argument order differs from the column order (writable, teamfolder,
            // members count, hash and image info come before decodedName), so match arguments by
            // name when adding a column.
            _item = new RemoteFileInfoDatabaseEntity(_tmpId,_tmpEntityId,_tmpPath,_tmpName,_tmpIsDirectory,_tmpLastModified,_tmpCreationTime,_tmpContentLength,_tmpSizeWasCalculated,_tmpIsHidden,_tmpIsReadOnly,_tmpIsWritable,_tmpIsTeamfolder,_tmpMembersCount,_tmpMHash,_tmpImageInfo,_tmpDecodedName,_tmpExportedDirectoryKey,_tmpParentId,_tmpNameCollationKey);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even if mapping throws, so a failed subscription does not leak
          // it.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<RemoteFileInfoDatabaseEntity>> getHiddenFiles() {
    // Only rows whose isHidden was stored as exactly 1 match; the boolean binding never writes
    // another value.
    final String _sql = "select * from RemoteFileInfoDatabaseEntity where isHidden = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<List<RemoteFileInfoDatabaseEntity>>() {
      @Override
      public List<RemoteFileInfoDatabaseEntity> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfEntityId = _cursor.getColumnIndexOrThrow("entityId");
          final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfIsDirectory = _cursor.getColumnIndexOrThrow("isDirectory");
          final int _cursorIndexOfLastModified = _cursor.getColumnIndexOrThrow("lastModified");
          final int _cursorIndexOfCreationTime = _cursor.getColumnIndexOrThrow("creationTime");
          final int _cursorIndexOfContentLength = _cursor.getColumnIndexOrThrow("contentLength");
          final int _cursorIndexOfSizeWasCalculated = _cursor.getColumnIndexOrThrow("sizeWasCalculated");
          final int _cursorIndexOfIsHidden = _cursor.getColumnIndexOrThrow("isHidden");
          final int _cursorIndexOfIsReadOnly = _cursor.getColumnIndexOrThrow("isReadOnly");
          final int _cursorIndexOfMembersCount = _cursor.getColumnIndexOrThrow("membersCount");
          final int _cursorIndexOfDecodedName = _cursor.getColumnIndexOrThrow("decodedName");
          final int _cursorIndexOfExportedDirectoryKey = _cursor.getColumnIndexOrThrow("exportedDirectoryKey");
          final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parentId");
          final int _cursorIndexOfNameCollationKey = _cursor.getColumnIndexOrThrow("nameCollationKey");
          final int _cursorIndexOfIsWritable = _cursor.getColumnIndexOrThrow("isWritable");
          final int _cursorIndexOfIsTeamfolder = _cursor.getColumnIndexOrThrow("isTeamfolder");
          final int _cursorIndexOfMHash = _cursor.getColumnIndexOrThrow("mHash");
          final int _cursorIndexOfImageWidth = _cursor.getColumnIndexOrThrow("image_width");
          final int _cursorIndexOfImageHeight = _cursor.getColumnIndexOrThrow("image_height");
          final List<RemoteFileInfoDatabaseEntity> _result = new ArrayList<RemoteFileInfoDatabaseEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RemoteFileInfoDatabaseEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpEntityId;
            _tmpEntityId = _cursor.getString(_cursorIndexOfEntityId);
            final String _tmpPath;
            _tmpPath = _cursor.getString(_cursorIndexOfPath);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final boolean _tmpIsDirectory;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsDirectory);
            _tmpIsDirectory = _tmp != 0;
            final long _tmpLastModified;
            _tmpLastModified = _cursor.getLong(_cursorIndexOfLastModified);
            final long _tmpCreationTime;
            _tmpCreationTime = _cursor.getLong(_cursorIndexOfCreationTime);
            final long _tmpContentLength;
            _tmpContentLength = _cursor.getLong(_cursorIndexOfContentLength);
            final boolean _tmpSizeWasCalculated;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSizeWasCalculated);
            _tmpSizeWasCalculated = _tmp_1 != 0;
            final boolean _tmpIsHidden;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsHidden);
            _tmpIsHidden = _tmp_2 != 0;
            final boolean _tmpIsReadOnly;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsReadOnly);
            _tmpIsReadOnly = _tmp_3 != 0;
            final int _tmpMembersCount;
            _tmpMembersCount = _cursor.getInt(_cursorIndexOfMembersCount);
            final String _tmpDecodedName;
            _tmpDecodedName = _cursor.getString(_cursorIndexOfDecodedName);
            final Object _tmpExportedDirectoryKey;
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfExportedDirectoryKey);
            _tmpExportedDirectoryKey = RemoteFileInfoDatabaseEntityEncryptionKeyConverter.stringToObject(_tmp_4);
            final long _tmpParentId;
            _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
            final byte[] _tmpNameCollationKey;
            _tmpNameCollationKey = _cursor.getBlob(_cursorIndexOfNameCollationKey);
            final boolean _tmpIsWritable = _cursor.getInt(_cursorIndexOfIsWritable) != 0;
            final boolean _tmpIsTeamfolder = _cursor.getInt(_cursorIndexOfIsTeamfolder) != 0;
            final String _tmpMHash = _cursor.getString(_cursorIndexOfMHash);
            // The embedded image info is null when both of its columns are NULL.
            final ImageInfoDatabaseEntity _tmpImageInfo = _cursor.isNull(_cursorIndexOfImageWidth) && _cursor.isNull(_cursorIndexOfImageHeight) ? null : new ImageInfoDatabaseEntity(_cursor.getInt(_cursorIndexOfImageWidth), _cursor.getInt(_cursorIndexOfImageHeight));
            _item = new RemoteFileInfoDatabaseEntity(_tmpId,_tmpEntityId,_tmpPath,_tmpName,_tmpIsDirectory,_tmpLastModified,_tmpCreationTime,_tmpContentLength,_tmpSizeWasCalculated,_tmpIsHidden,_tmpIsReadOnly,_tmpIsWritable,_tmpIsTeamfolder,_tmpMembersCount,_tmpMHash,_tmpImageInfo,_tmpDecodedName,_tmpExportedDirectoryKey,_tmpParentId,_tmpNameCollationKey);
            _result.add(_item);
          }
          return _result;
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

  @Override
  public Maybe<RemoteFileInfoDatabaseEntity> findEntityById(final long id) {
    // Selects by primary key, so at most one row can come back.
    final String _sql = "select * from RemoteFileInfoDatabaseEntity where id=?";
    // One bound argument; the id is bound immediately, so later subscriptions reuse the same
    // value.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return Maybe.fromCallable(new Callable<RemoteFileInfoDatabaseEntity>() {
      @Override
      public RemoteFileInfoDatabaseEntity call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfEntityId = _cursor.getColumnIndexOrThrow("entityId");
          final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfIsDirectory = _cursor.getColumnIndexOrThrow("isDirectory");
          final int _cursorIndexOfLastModified = _cursor.getColumnIndexOrThrow("lastModified");
          final int _cursorIndexOfCreationTime = _cursor.getColumnIndexOrThrow("creationTime");
          final int _cursorIndexOfContentLength = _cursor.getColumnIndexOrThrow("contentLength");
          final int _cursorIndexOfSizeWasCalculated = _cursor.getColumnIndexOrThrow("sizeWasCalculated");
          final int _cursorIndexOfIsHidden = _cursor.getColumnIndexOrThrow("isHidden");
          final int _cursorIndexOfIsReadOnly = _cursor.getColumnIndexOrThrow("isReadOnly");
          final int _cursorIndexOfMembersCount = _cursor.getColumnIndexOrThrow("membersCount");
          final int _cursorIndexOfDecodedName = _cursor.getColumnIndexOrThrow("decodedName");
          final int _cursorIndexOfExportedDirectoryKey = _cursor.getColumnIndexOrThrow("exportedDirectoryKey");
          final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parentId");
          final int _cursorIndexOfNameCollationKey = _cursor.getColumnIndexOrThrow("nameCollationKey");
          final int _cursorIndexOfIsWritable = _cursor.getColumnIndexOrThrow("isWritable");
          final int _cursorIndexOfIsTeamfolder = _cursor.getColumnIndexOrThrow("isTeamfolder");
          final int _cursorIndexOfMHash = _cursor.getColumnIndexOrThrow("mHash");
          final int _cursorIndexOfImageWidth = _cursor.getColumnIndexOrThrow("image_width");
          final int _cursorIndexOfImageHeight = _cursor.getColumnIndexOrThrow("image_height");
          final RemoteFileInfoDatabaseEntity _result;
          // Only the first row is mapped; an empty cursor leaves the result null.
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpEntityId;
            _tmpEntityId = _cursor.getString(_cursorIndexOfEntityId);
            final String _tmpPath;
            _tmpPath = _cursor.getString(_cursorIndexOfPath);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final boolean _tmpIsDirectory;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsDirectory);
            _tmpIsDirectory = _tmp != 0;
            final long _tmpLastModified;
            _tmpLastModified = _cursor.getLong(_cursorIndexOfLastModified);
            final long _tmpCreationTime;
            _tmpCreationTime = _cursor.getLong(_cursorIndexOfCreationTime);
            final long _tmpContentLength;
            _tmpContentLength = _cursor.getLong(_cursorIndexOfContentLength);
            final boolean _tmpSizeWasCalculated;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSizeWasCalculated);
            _tmpSizeWasCalculated = _tmp_1 != 0;
            final boolean _tmpIsHidden;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsHidden);
            _tmpIsHidden = _tmp_2 != 0;
            final boolean _tmpIsReadOnly;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsReadOnly);
            _tmpIsReadOnly = _tmp_3 != 0;
            final int _tmpMembersCount;
            _tmpMembersCount = _cursor.getInt(_cursorIndexOfMembersCount);
            final String _tmpDecodedName;
            _tmpDecodedName = _cursor.getString(_cursorIndexOfDecodedName);
            final Object _tmpExportedDirectoryKey;
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfExportedDirectoryKey);
            _tmpExportedDirectoryKey = RemoteFileInfoDatabaseEntityEncryptionKeyConverter.stringToObject(_tmp_4);
            final long _tmpParentId;
            _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
            final byte[] _tmpNameCollationKey;
            _tmpNameCollationKey = _cursor.getBlob(_cursorIndexOfNameCollationKey);
            final boolean _tmpIsWritable = _cursor.getInt(_cursorIndexOfIsWritable) != 0;
            final boolean _tmpIsTeamfolder = _cursor.getInt(_cursorIndexOfIsTeamfolder) != 0;
            final String _tmpMHash = _cursor.getString(_cursorIndexOfMHash);
            // The embedded image info is null when both of its columns are NULL.
            final ImageInfoDatabaseEntity _tmpImageInfo = _cursor.isNull(_cursorIndexOfImageWidth) && _cursor.isNull(_cursorIndexOfImageHeight) ? null : new ImageInfoDatabaseEntity(_cursor.getInt(_cursorIndexOfImageWidth), _cursor.getInt(_cursorIndexOfImageHeight));
            _result = new RemoteFileInfoDatabaseEntity(_tmpId,_tmpEntityId,_tmpPath,_tmpName,_tmpIsDirectory,_tmpLastModified,_tmpCreationTime,_tmpContentLength,_tmpSizeWasCalculated,_tmpIsHidden,_tmpIsReadOnly,_tmpIsWritable,_tmpIsTeamfolder,_tmpMembersCount,_tmpMHash,_tmpImageInfo,_tmpDecodedName,_tmpExportedDirectoryKey,_tmpParentId,_tmpNameCollationKey);
          } else {
            // Returning null from the callable makes the Maybe complete without a value instead of
            // erroring.
            _result = null;
          }
          return _result;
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

  @Override
  public Single<List<RemoteFileInfoDatabaseEntity>> findEntitiesByParentId(final long parentId) {
    // Returns the direct children of a parent id; an id with no children yields an empty list, not
    // an error.
    final String _sql = "select * from RemoteFileInfoDatabaseEntity where parentId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, parentId);
    return Single.fromCallable(new Callable<List<RemoteFileInfoDatabaseEntity>>() {
      @Override
      public List<RemoteFileInfoDatabaseEntity> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfEntityId = _cursor.getColumnIndexOrThrow("entityId");
          final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfIsDirectory = _cursor.getColumnIndexOrThrow("isDirectory");
          final int _cursorIndexOfLastModified = _cursor.getColumnIndexOrThrow("lastModified");
          final int _cursorIndexOfCreationTime = _cursor.getColumnIndexOrThrow("creationTime");
          final int _cursorIndexOfContentLength = _cursor.getColumnIndexOrThrow("contentLength");
          final int _cursorIndexOfSizeWasCalculated = _cursor.getColumnIndexOrThrow("sizeWasCalculated");
          final int _cursorIndexOfIsHidden = _cursor.getColumnIndexOrThrow("isHidden");
          final int _cursorIndexOfIsReadOnly = _cursor.getColumnIndexOrThrow("isReadOnly");
          final int _cursorIndexOfMembersCount = _cursor.getColumnIndexOrThrow("membersCount");
          final int _cursorIndexOfDecodedName = _cursor.getColumnIndexOrThrow("decodedName");
          final int _cursorIndexOfExportedDirectoryKey = _cursor.getColumnIndexOrThrow("exportedDirectoryKey");
          final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parentId");
          final int _cursorIndexOfNameCollationKey = _cursor.getColumnIndexOrThrow("nameCollationKey");
          final int _cursorIndexOfIsWritable = _cursor.getColumnIndexOrThrow("isWritable");
          final int _cursorIndexOfIsTeamfolder = _cursor.getColumnIndexOrThrow("isTeamfolder");
          final int _cursorIndexOfMHash = _cursor.getColumnIndexOrThrow("mHash");
          final int _cursorIndexOfImageWidth = _cursor.getColumnIndexOrThrow("image_width");
          final int _cursorIndexOfImageHeight = _cursor.getColumnIndexOrThrow("image_height");
          final List<RemoteFileInfoDatabaseEntity> _result = new ArrayList<RemoteFileInfoDatabaseEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RemoteFileInfoDatabaseEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpEntityId;
            _tmpEntityId = _cursor.getString(_cursorIndexOfEntityId);
            final String _tmpPath;
            _tmpPath = _cursor.getString(_cursorIndexOfPath);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final boolean _tmpIsDirectory;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsDirectory);
            _tmpIsDirectory = _tmp != 0;
            final long _tmpLastModified;
            _tmpLastModified = _cursor.getLong(_cursorIndexOfLastModified);
            final long _tmpCreationTime;
            _tmpCreationTime = _cursor.getLong(_cursorIndexOfCreationTime);
            final long _tmpContentLength;
            _tmpContentLength = _cursor.getLong(_cursorIndexOfContentLength);
            final boolean _tmpSizeWasCalculated;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSizeWasCalculated);
            _tmpSizeWasCalculated = _tmp_1 != 0;
            final boolean _tmpIsHidden;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsHidden);
            _tmpIsHidden = _tmp_2 != 0;
            final boolean _tmpIsReadOnly;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsReadOnly);
            _tmpIsReadOnly = _tmp_3 != 0;
            final int _tmpMembersCount;
            _tmpMembersCount = _cursor.getInt(_cursorIndexOfMembersCount);
            final String _tmpDecodedName;
            _tmpDecodedName = _cursor.getString(_cursorIndexOfDecodedName);
            final Object _tmpExportedDirectoryKey;
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfExportedDirectoryKey);
            _tmpExportedDirectoryKey = RemoteFileInfoDatabaseEntityEncryptionKeyConverter.stringToObject(_tmp_4);
            final long _tmpParentId;
            _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
            final byte[] _tmpNameCollationKey;
            _tmpNameCollationKey = _cursor.getBlob(_cursorIndexOfNameCollationKey);
            final boolean _tmpIsWritable = _cursor.getInt(_cursorIndexOfIsWritable) != 0;
            final boolean _tmpIsTeamfolder = _cursor.getInt(_cursorIndexOfIsTeamfolder) != 0;
            final String _tmpMHash = _cursor.getString(_cursorIndexOfMHash);
            // The embedded image info is null when both of its columns are NULL.
            final ImageInfoDatabaseEntity _tmpImageInfo = _cursor.isNull(_cursorIndexOfImageWidth) && _cursor.isNull(_cursorIndexOfImageHeight) ? null : new ImageInfoDatabaseEntity(_cursor.getInt(_cursorIndexOfImageWidth), _cursor.getInt(_cursorIndexOfImageHeight));
            _item = new RemoteFileInfoDatabaseEntity(_tmpId,_tmpEntityId,_tmpPath,_tmpName,_tmpIsDirectory,_tmpLastModified,_tmpCreationTime,_tmpContentLength,_tmpSizeWasCalculated,_tmpIsHidden,_tmpIsReadOnly,_tmpIsWritable,_tmpIsTeamfolder,_tmpMembersCount,_tmpMHash,_tmpImageInfo,_tmpDecodedName,_tmpExportedDirectoryKey,_tmpParentId,_tmpNameCollationKey);
            _result.add(_item);
          }
          return _result;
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

  @Override
  public Maybe<RemoteFileInfoDatabaseEntity> findEntityByPath(final String path) {
    // Uses = rather than IS, so a null path binds NULL, matches nothing, and the Maybe completes
    // empty.
    final String _sql = "select * from RemoteFileInfoDatabaseEntity where path=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (path == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, path);
    }
    return Maybe.fromCallable(new Callable<RemoteFileInfoDatabaseEntity>() {
      @Override
      public RemoteFileInfoDatabaseEntity call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfEntityId = _cursor.getColumnIndexOrThrow("entityId");
          final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfIsDirectory = _cursor.getColumnIndexOrThrow("isDirectory");
          final int _cursorIndexOfLastModified = _cursor.getColumnIndexOrThrow("lastModified");
          final int _cursorIndexOfCreationTime = _cursor.getColumnIndexOrThrow("creationTime");
          final int _cursorIndexOfContentLength = _cursor.getColumnIndexOrThrow("contentLength");
          final int _cursorIndexOfSizeWasCalculated = _cursor.getColumnIndexOrThrow("sizeWasCalculated");
          final int _cursorIndexOfIsHidden = _cursor.getColumnIndexOrThrow("isHidden");
          final int _cursorIndexOfIsReadOnly = _cursor.getColumnIndexOrThrow("isReadOnly");
          final int _cursorIndexOfMembersCount = _cursor.getColumnIndexOrThrow("membersCount");
          final int _cursorIndexOfDecodedName = _cursor.getColumnIndexOrThrow("decodedName");
          final int _cursorIndexOfExportedDirectoryKey = _cursor.getColumnIndexOrThrow("exportedDirectoryKey");
          final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parentId");
          final int _cursorIndexOfNameCollationKey = _cursor.getColumnIndexOrThrow("nameCollationKey");
          final int _cursorIndexOfIsWritable = _cursor.getColumnIndexOrThrow("isWritable");
          final int _cursorIndexOfIsTeamfolder = _cursor.getColumnIndexOrThrow("isTeamfolder");
          final int _cursorIndexOfMHash = _cursor.getColumnIndexOrThrow("mHash");
          final int _cursorIndexOfImageWidth = _cursor.getColumnIndexOrThrow("image_width");
          final int _cursorIndexOfImageHeight = _cursor.getColumnIndexOrThrow("image_height");
          final RemoteFileInfoDatabaseEntity _result;
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpEntityId;
            _tmpEntityId = _cursor.getString(_cursorIndexOfEntityId);
            final String _tmpPath;
            _tmpPath = _cursor.getString(_cursorIndexOfPath);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final boolean _tmpIsDirectory;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsDirectory);
            _tmpIsDirectory = _tmp != 0;
            final long _tmpLastModified;
            _tmpLastModified = _cursor.getLong(_cursorIndexOfLastModified);
            final long _tmpCreationTime;
            _tmpCreationTime = _cursor.getLong(_cursorIndexOfCreationTime);
            final long _tmpContentLength;
            _tmpContentLength = _cursor.getLong(_cursorIndexOfContentLength);
            final boolean _tmpSizeWasCalculated;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSizeWasCalculated);
            _tmpSizeWasCalculated = _tmp_1 != 0;
            final boolean _tmpIsHidden;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsHidden);
            _tmpIsHidden = _tmp_2 != 0;
            final boolean _tmpIsReadOnly;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsReadOnly);
            _tmpIsReadOnly = _tmp_3 != 0;
            final int _tmpMembersCount;
            _tmpMembersCount = _cursor.getInt(_cursorIndexOfMembersCount);
            final String _tmpDecodedName;
            _tmpDecodedName = _cursor.getString(_cursorIndexOfDecodedName);
            final Object _tmpExportedDirectoryKey;
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfExportedDirectoryKey);
            _tmpExportedDirectoryKey = RemoteFileInfoDatabaseEntityEncryptionKeyConverter.stringToObject(_tmp_4);
            final long _tmpParentId;
            _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
            final byte[] _tmpNameCollationKey;
            _tmpNameCollationKey = _cursor.getBlob(_cursorIndexOfNameCollationKey);
            final boolean _tmpIsWritable = _cursor.getInt(_cursorIndexOfIsWritable) != 0;
            final boolean _tmpIsTeamfolder = _cursor.getInt(_cursorIndexOfIsTeamfolder) != 0;
            final String _tmpMHash = _cursor.getString(_cursorIndexOfMHash);
            // The embedded image info is null when both of its columns are NULL.
            final ImageInfoDatabaseEntity _tmpImageInfo = _cursor.isNull(_cursorIndexOfImageWidth) && _cursor.isNull(_cursorIndexOfImageHeight) ? null : new ImageInfoDatabaseEntity(_cursor.getInt(_cursorIndexOfImageWidth), _cursor.getInt(_cursorIndexOfImageHeight));
            // If several rows share the path, only the first one the cursor returns is mapped.
            _result = new RemoteFileInfoDatabaseEntity(_tmpId,_tmpEntityId,_tmpPath,_tmpName,_tmpIsDirectory,_tmpLastModified,_tmpCreationTime,_tmpContentLength,_tmpSizeWasCalculated,_tmpIsHidden,_tmpIsReadOnly,_tmpIsWritable,_tmpIsTeamfolder,_tmpMembersCount,_tmpMHash,_tmpImageInfo,_tmpDecodedName,_tmpExportedDirectoryKey,_tmpParentId,_tmpNameCollationKey);
          } else {
            _result = null;
          }
          return _result;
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

  @Override
  public Single<RemoteFileInfoDatabaseEntity> findEntityByPathAndName(final String path,
      final String name) {
    // Each row's own name or decodedName is appended to the bound path. With path "/docs/" and
    // name "a.txt", a row stored with path "/docs/a.txt" matches if its decodedName or name is
    // "a.txt". A null path makes both concatenations NULL, so only rows with a NULL path satisfy
    // the first test.
    final String _sql = "select * from RemoteFileInfoDatabaseEntity where (path is ?||name or path is ?||decodedName)  and (decodedName is ? or name is ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (path == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, path);
    }
    // The same path is bound to both of the first two placeholders, and the name to placeholders 3
    // and 4, because each value appears twice in the SQL.
    _argIndex = 2;
    if (path == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, path);
    }
    _argIndex = 3;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 4;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    return Single.fromCallable(new Callable<RemoteFileInfoDatabaseEntity>() {
      @Override
      public RemoteFileInfoDatabaseEntity call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfEntityId = _cursor.getColumnIndexOrThrow("entityId");
          final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfIsDirectory = _cursor.getColumnIndexOrThrow("isDirectory");
          final int _cursorIndexOfLastModified = _cursor.getColumnIndexOrThrow("lastModified");
          final int _cursorIndexOfCreationTime = _cursor.getColumnIndexOrThrow("creationTime");
          final int _cursorIndexOfContentLength = _cursor.getColumnIndexOrThrow("contentLength");
          final int _cursorIndexOfSizeWasCalculated = _cursor.getColumnIndexOrThrow("sizeWasCalculated");
          final int _cursorIndexOfIsHidden = _cursor.getColumnIndexOrThrow("isHidden");
          final int _cursorIndexOfIsReadOnly = _cursor.getColumnIndexOrThrow("isReadOnly");
          final int _cursorIndexOfMembersCount = _cursor.getColumnIndexOrThrow("membersCount");
          final int _cursorIndexOfDecodedName = _cursor.getColumnIndexOrThrow("decodedName");
          final int _cursorIndexOfExportedDirectoryKey = _cursor.getColumnIndexOrThrow("exportedDirectoryKey");
          final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parentId");
          final int _cursorIndexOfNameCollationKey = _cursor.getColumnIndexOrThrow("nameCollationKey");
          final int _cursorIndexOfIsWritable = _cursor.getColumnIndexOrThrow("isWritable");
          final int _cursorIndexOfIsTeamfolder = _cursor.getColumnIndexOrThrow("isTeamfolder");
          final int _cursorIndexOfMHash = _cursor.getColumnIndexOrThrow("mHash");
          final int _cursorIndexOfImageWidth = _cursor.getColumnIndexOrThrow("image_width");
          final int _cursorIndexOfImageHeight = _cursor.getColumnIndexOrThrow("image_height");
          final RemoteFileInfoDatabaseEntity _result;
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpEntityId;
            _tmpEntityId = _cursor.getString(_cursorIndexOfEntityId);
            final String _tmpPath;
            _tmpPath = _cursor.getString(_cursorIndexOfPath);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final boolean _tmpIsDirectory;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsDirectory);
            _tmpIsDirectory = _tmp != 0;
            final long _tmpLastModified;
            _tmpLastModified = _cursor.getLong(_cursorIndexOfLastModified);
            final long _tmpCreationTime;
            _tmpCreationTime = _cursor.getLong(_cursorIndexOfCreationTime);
            final long _tmpContentLength;
            _tmpContentLength = _cursor.getLong(_cursorIndexOfContentLength);
            final boolean _tmpSizeWasCalculated;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSizeWasCalculated);
            _tmpSizeWasCalculated = _tmp_1 != 0;
            final boolean _tmpIsHidden;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsHidden);
            _tmpIsHidden = _tmp_2 != 0;
            final boolean _tmpIsReadOnly;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsReadOnly);
            _tmpIsReadOnly = _tmp_3 != 0;
            final int _tmpMembersCount;
            _tmpMembersCount = _cursor.getInt(_cursorIndexOfMembersCount);
            final String _tmpDecodedName;
            _tmpDecodedName = _cursor.getString(_cursorIndexOfDecodedName);
            final Object _tmpExportedDirectoryKey;
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfExportedDirectoryKey);
            _tmpExportedDirectoryKey = RemoteFileInfoDatabaseEntityEncryptionKeyConverter.stringToObject(_tmp_4);
            final long _tmpParentId;
            _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
            final byte[] _tmpNameCollationKey;
            _tmpNameCollationKey = _cursor.getBlob(_cursorIndexOfNameCollationKey);
            final boolean _tmpIsWritable = _cursor.getInt(_cursorIndexOfIsWritable) != 0;
            final boolean _tmpIsTeamfolder = _cursor.getInt(_cursorIndexOfIsTeamfolder) != 0;
            final String _tmpMHash = _cursor.getString(_cursorIndexOfMHash);
            // The embedded image info is null when both of its columns are NULL.
            final ImageInfoDatabaseEntity _tmpImageInfo = _cursor.isNull(_cursorIndexOfImageWidth) && _cursor.isNull(_cursorIndexOfImageHeight) ? null : new ImageInfoDatabaseEntity(_cursor.getInt(_cursorIndexOfImageWidth), _cursor.getInt(_cursorIndexOfImageHeight));
            // Only the first matching row is used when several satisfy the conditions.
            _result = new RemoteFileInfoDatabaseEntity(_tmpId,_tmpEntityId,_tmpPath,_tmpName,_tmpIsDirectory,_tmpLastModified,_tmpCreationTime,_tmpContentLength,_tmpSizeWasCalculated,_tmpIsHidden,_tmpIsReadOnly,_tmpIsWritable,_tmpIsTeamfolder,_tmpMembersCount,_tmpMHash,_tmpImageInfo,_tmpDecodedName,_tmpExportedDirectoryKey,_tmpParentId,_tmpNameCollationKey);
          } else {
            _result = null;
          }
          // A Single cannot emit null, so a missing row is turned into EmptyResultSetException and
          // delivered to the subscriber as an error.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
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

  @Override
  public Single<Long> getEntitiesCount() {
    // Counts every row of the table; the total comes back as a Long.
    final String _sql = "select count(*) from RemoteFileInfoDatabaseEntity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final Long _result;
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getLong(0);
            }
          } else {
            _result = null;
          }
          // An empty cursor or a NULL first column ends in EmptyResultSetException carrying the
          // SQL text, delivered as the Single's error.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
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

  @Override
  public Single<Long> getEntitiesCountByMHash(final String mHash) {
    // Counts rows whose mHash equals the argument; a null hash binds NULL, which = never matches,
    // so the count is 0.
    return countEntities("select count(*) from RemoteFileInfoDatabaseEntity where mHash=?", mHash);
  }

  @Override
  public Single<Long> getEntitiesCountByPath(final String path) {
    // Same counting path as the hash version; a null path also yields 0 because = never matches
    // NULL.
    return countEntities("select count(*) from RemoteFileInfoDatabaseEntity where path=?", path);
  }

  // count(*) always yields one row, so the result is never empty.
  private Single<Long> countEntities(final String _sql, final String value) {
    // One placeholder, filled from value just below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (value == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, value);
    }
    return Single.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // Reads the single count column; the 0L fallback covers a cursor with no row.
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

  @Override
  public Single<List<RemoteFileInfoDatabaseEntity>> findEntitiesByParentIdAndFileExtension(
      final long parentId, final String fileExtension) {
    // The extension is matched as the end of the name; LIKE wildcards in it are escaped.
    final String _sql = "select * from RemoteFileInfoDatabaseEntity where parentId=? and name like ? escape '\\'";
    // Backslashes are doubled first so the escapes added next are not escaped again. ".txt"
    // becomes "%.txt"; "my_x" becomes "%my\_x", which matches only a literal underscore. A null
    // extension throws NullPointerException here, before any query is built.
    final String pattern = "%" + fileExtension.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, parentId);
    _statement.bindString(2, pattern);
    return Single.fromCallable(new Callable<List<RemoteFileInfoDatabaseEntity>>() {
      @Override
      public List<RemoteFileInfoDatabaseEntity> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final List<RemoteFileInfoDatabaseEntity> _result = new ArrayList<RemoteFileInfoDatabaseEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            // Rows go through the tolerant mapper, which defaults any column the cursor lacks.
            _result.add(__RemoteFileInfoDatabaseEntity_entityFromCursor(_cursor));
          }
          return _result;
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

  @Override
  public Maybe<Long> findEntityIdByPath(final String path) {
    // Fetches only the id column; the Maybe completes empty when no row matches or the path is
    // null.
    final String _sql = "select id from RemoteFileInfoDatabaseEntity where path=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (path == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, path);
    }
    return Maybe.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final Long _result;
          // With several rows sharing a path, the first id the cursor returns wins.
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getLong(0);
            }
          } else {
            _result = null;
          }
          return _result;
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

  @Override
  public DataSource.Factory<Integer, RemoteFileInfoDatabaseEntity> getEntitiesFactory(
      final SupportSQLiteQuery query) {
    return new DataSource.Factory<Integer, RemoteFileInfoDatabaseEntity>() {
      @Override
      public LimitOffsetDataSource<RemoteFileInfoDatabaseEntity> create() {
        // Room's limit-offset source pages the caller's query and invalidates itself when either
        // named table changes, which makes the paging list reload; false means pages are not
        // loaded inside a transaction.
        return new LimitOffsetDataSource<RemoteFileInfoDatabaseEntity>(__db, query, false, "RemoteFileInfoDatabaseEntity","ShareLinkDatabaseEntity") {
          @Override
          protected List<RemoteFileInfoDatabaseEntity> convertRows(Cursor cursor) {
            final List<RemoteFileInfoDatabaseEntity> _result = new ArrayList<RemoteFileInfoDatabaseEntity>(cursor.getCount());
            while(cursor.moveToNext()) {
              final RemoteFileInfoDatabaseEntity _item;
              _item = __RemoteFileInfoDatabaseEntity_entityFromCursor(cursor);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public Single<List<RemoteFileInfoDatabaseEntity>> getEntitiesByRawQuery(
      final SupportSQLiteQuery query) {
    return Single.fromCallable(new Callable<List<RemoteFileInfoDatabaseEntity>>() {
      @Override
      public List<RemoteFileInfoDatabaseEntity> call() throws Exception {
        // The caller's query runs as given; no statement is pooled here, so no finalize release is
        // needed.
        final Cursor _cursor = __db.query(query);
        try {
          final List<RemoteFileInfoDatabaseEntity> _result = new ArrayList<RemoteFileInfoDatabaseEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RemoteFileInfoDatabaseEntity _item;
            _item = __RemoteFileInfoDatabaseEntity_entityFromCursor(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public Single<Integer> performIntQuery(final SupportSQLiteQuery query) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // Returns the first column of the first row as an int, for caller-built scalar queries
        // such as counts.
        final Cursor _cursor = __db.query(query);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          // No row, or a NULL in the first column, becomes EmptyResultSetException with the
          // caller's SQL in the message.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + query.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  // Maps the cursor's current row without advancing it, for queries whose column set is not fixed.
  // Columns are looked up by name each call, so joins or projections work as long as the names
  // match.
  private RemoteFileInfoDatabaseEntity __RemoteFileInfoDatabaseEntity_entityFromCursor(
      Cursor cursor) {
    // getColumnIndex returns -1 for an absent column instead of throwing, and each field below
    // checks for that.
    final int _cursorIndexOfId = cursor.getColumnIndex("id");
    final int _cursorIndexOfEntityId = cursor.getColumnIndex("entityId");
    final int _cursorIndexOfPath = cursor.getColumnIndex("path");
    final int _cursorIndexOfName = cursor.getColumnIndex("name");
    final int _cursorIndexOfIsDirectory = cursor.getColumnIndex("isDirectory");
    final int _cursorIndexOfLastModified = cursor.getColumnIndex("lastModified");
    final int _cursorIndexOfCreationTime = cursor.getColumnIndex("creationTime");
    final int _cursorIndexOfContentLength = cursor.getColumnIndex("contentLength");
    final int _cursorIndexOfSizeWasCalculated = cursor.getColumnIndex("sizeWasCalculated");
    final int _cursorIndexOfIsHidden = cursor.getColumnIndex("isHidden");
    final int _cursorIndexOfIsReadOnly = cursor.getColumnIndex("isReadOnly");
    final int _cursorIndexOfMembersCount = cursor.getColumnIndex("membersCount");
    final int _cursorIndexOfDecodedName = cursor.getColumnIndex("decodedName");
    final int _cursorIndexOfExportedDirectoryKey = cursor.getColumnIndex("exportedDirectoryKey");
    final int _cursorIndexOfParentId = cursor.getColumnIndex("parentId");
    final int _cursorIndexOfNameCollationKey = cursor.getColumnIndex("nameCollationKey");
    final int _cursorIndexOfIsWritable = cursor.getColumnIndex("isWritable");
    final int _cursorIndexOfIsTeamfolder = cursor.getColumnIndex("isTeamfolder");
    final int _cursorIndexOfMHash = cursor.getColumnIndex("mHash");
    final int _cursorIndexOfImageWidth = cursor.getColumnIndex("image_width");
    final int _cursorIndexOfImageHeight = cursor.getColumnIndex("image_height");
    final RemoteFileInfoDatabaseEntity _item;
    final long _tmpId;
    // Absent numeric columns default to 0, absent strings and the key to null, absent flags to
    // false. "select id, name from ..." therefore gives entities with a null path, parentId 0 and
    // isDirectory false.
    if (_cursorIndexOfId == -1) {
      _tmpId = 0;
    } else {
      _tmpId = cursor.getLong(_cursorIndexOfId);
    }
    final String _tmpEntityId;
    if (_cursorIndexOfEntityId == -1) {
      _tmpEntityId = null;
    } else {
      _tmpEntityId = cursor.getString(_cursorIndexOfEntityId);
    }
    final String _tmpPath;
    if (_cursorIndexOfPath == -1) {
      _tmpPath = null;
    } else {
      _tmpPath = cursor.getString(_cursorIndexOfPath);
    }
    final String _tmpName;
    if (_cursorIndexOfName == -1) {
      _tmpName = null;
    } else {
      _tmpName = cursor.getString(_cursorIndexOfName);
    }
    final boolean _tmpIsDirectory;
    if (_cursorIndexOfIsDirectory == -1) {
      _tmpIsDirectory = false;
    } else {
      final int _tmp;
      _tmp = cursor.getInt(_cursorIndexOfIsDirectory);
      _tmpIsDirectory = _tmp != 0;
    }
    final long _tmpLastModified;
    if (_cursorIndexOfLastModified == -1) {
      _tmpLastModified = 0;
    } else {
      _tmpLastModified = cursor.getLong(_cursorIndexOfLastModified);
    }
    final long _tmpCreationTime;
    if (_cursorIndexOfCreationTime == -1) {
      _tmpCreationTime = 0;
    } else {
      _tmpCreationTime = cursor.getLong(_cursorIndexOfCreationTime);
    }
    final long _tmpContentLength;
    if (_cursorIndexOfContentLength == -1) {
      _tmpContentLength = 0;
    } else {
      _tmpContentLength = cursor.getLong(_cursorIndexOfContentLength);
    }
    final boolean _tmpSizeWasCalculated;
    if (_cursorIndexOfSizeWasCalculated == -1) {
      _tmpSizeWasCalculated = false;
    } else {
      final int _tmp_1;
      _tmp_1 = cursor.getInt(_cursorIndexOfSizeWasCalculated);
      _tmpSizeWasCalculated = _tmp_1 != 0;
    }
    final boolean _tmpIsHidden;
    if (_cursorIndexOfIsHidden == -1) {
      _tmpIsHidden = false;
    } else {
      final int _tmp_2;
      _tmp_2 = cursor.getInt(_cursorIndexOfIsHidden);
      _tmpIsHidden = _tmp_2 != 0;
    }
    final boolean _tmpIsReadOnly;
    if (_cursorIndexOfIsReadOnly == -1) {
      _tmpIsReadOnly = false;
    } else {
      final int _tmp_3;
      _tmp_3 = cursor.getInt(_cursorIndexOfIsReadOnly);
      _tmpIsReadOnly = _tmp_3 != 0;
    }
    final int _tmpMembersCount;
    if (_cursorIndexOfMembersCount == -1) {
      _tmpMembersCount = 0;
    } else {
      _tmpMembersCount = cursor.getInt(_cursorIndexOfMembersCount);
    }
    final String _tmpDecodedName;
    if (_cursorIndexOfDecodedName == -1) {
      _tmpDecodedName = null;
    } else {
      _tmpDecodedName = cursor.getString(_cursorIndexOfDecodedName);
    }
    final Object _tmpExportedDirectoryKey;
    if (_cursorIndexOfExportedDirectoryKey == -1) {
      _tmpExportedDirectoryKey = null;
    } else {
      final String _tmp_4;
      _tmp_4 = cursor.getString(_cursorIndexOfExportedDirectoryKey);
      // The converter runs only when the column exists; an absent column skips it and leaves the
      // key null.
      _tmpExportedDirectoryKey = RemoteFileInfoDatabaseEntityEncryptionKeyConverter.stringToObject(_tmp_4);
    }
    final long _tmpParentId;
    if (_cursorIndexOfParentId == -1) {
      _tmpParentId = 0;
    } else {
      _tmpParentId = cursor.getLong(_cursorIndexOfParentId);
    }
    final byte[] _tmpNameCollationKey;
    if (_cursorIndexOfNameCollationKey == -1) {
      _tmpNameCollationKey = null;
    } else {
      _tmpNameCollationKey = cursor.getBlob(_cursorIndexOfNameCollationKey);
    }
    // The short-circuit && keeps getInt from being called with index -1.
    final boolean _tmpIsWritable = _cursorIndexOfIsWritable != -1 && cursor.getInt(_cursorIndexOfIsWritable) != 0;
    final boolean _tmpIsTeamfolder = _cursorIndexOfIsTeamfolder != -1 && cursor.getInt(_cursorIndexOfIsTeamfolder) != 0;
    final String _tmpMHash = _cursorIndexOfMHash == -1 ? null : cursor.getString(_cursorIndexOfMHash);
    // Image info is null when either column is absent or both are NULL. If just one is NULL,
    // getInt reads it as 0, so width 120 with a NULL height gives 120 by 0.
    final ImageInfoDatabaseEntity _tmpImageInfo = _cursorIndexOfImageWidth == -1 || _cursorIndexOfImageHeight == -1 || (cursor.isNull(_cursorIndexOfImageWidth) && cursor.isNull(_cursorIndexOfImageHeight)) ? null : new ImageInfoDatabaseEntity(cursor.getInt(_cursorIndexOfImageWidth), cursor.getInt(_cursorIndexOfImageHeight));
    _item = new RemoteFileInfoDatabaseEntity(_tmpId,_tmpEntityId,_tmpPath,_tmpName,_tmpIsDirectory,_tmpLastModified,_tmpCreationTime,_tmpContentLength,_tmpSizeWasCalculated,_tmpIsHidden,_tmpIsReadOnly,_tmpIsWritable,_tmpIsTeamfolder,_tmpMembersCount,_tmpMHash,_tmpImageInfo,_tmpDecodedName,_tmpExportedDirectoryKey,_tmpParentId,_tmpNameCollationKey);
    return _item;
  }
}
